/*
 * After the current room's snapshot loads, resets the added counter, records the child count and
 * registers a fresh child listener on currentRoomRef.
 */
package com.mellaria.tictactoe.lobby

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot

internal class CurrentRoomSuccessListener(
    val presenter: LobbyPresenter
) : OnSuccessListener<DataSnapshot> {
    override fun onSuccess(dataSnapshot: DataSnapshot) {
        // Both fields must be set before attaching, because onChildAdded compares against them.
        presenter.countAdded = 0
        presenter.childrenCount = dataSnapshot.childrenCount.toInt()
        presenter.currentRoomChildEventListener = CurrentRoomChildEventListener(this)
        presenter.currentRoomChildEventListener?.let {
            presenter.currentRoomRef.addChildEventListener(it)
        }
    }
}
