/*
 * Keeps the presenter's lobby player list in step with the current room node. Added and changed
 * children are decoded as User and pushed into the list, and removed ones are taken out. It shares
 * countAdded and childrenCount with CurrentRoomSuccessListener, which zeroes the counter and
 * records the initial child count before registering this listener.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError

internal class CurrentRoomChildEventListener(
    private val successListener: CurrentRoomSuccessListener
) : ChildEventListener {
    override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
        // The count rises before decoding, so children that fail to decode still advance the
        // initial-load count.
        successListener.presenter.countAdded += 1
        val user = dataSnapshot.getValue(CurrentRoomChildAddedTypeIndicator())
        val key = dataSnapshot.key
        // The third argument is true once countAdded reaches childrenCount or the room was empty.
        // For example, with childrenCount 3, the first two adds pass false and the third passes
        // true.
        if (user != null && key != null) {
            // Animate only once the initial batch of children has been loaded
            successListener.presenter.addNewPlayerToPlayerList(key, user,
                    !(successListener.presenter.countAdded < successListener.presenter.childrenCount && successListener.presenter.childrenCount != 0))
        }
    }

    override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
        val user = dataSnapshot.getValue(CurrentRoomChildChangedTypeIndicator())
        val key = dataSnapshot.key
        if (user != null && key != null) {
            successListener.presenter.addNewPlayerToPlayerList(key, user, isChanged = true)
        }
    }

    override fun onChildRemoved(dataSnapshot: DataSnapshot) {
        // The counter drops even when the removed child has no key.
        successListener.presenter.countAdded -= 1
        val keyChild = dataSnapshot.key

        if (keyChild != null) {
            // If the removed child is the signed-in user's own entry while connected and not
            // signing out, the user is added back to the lobby before the entry leaves the list.
            if (keyChild == successListener.presenter.userAuth?.uid && successListener.presenter.isServerConnection) {
                val user = dataSnapshot.getValue(CurrentRoomSpecialUserTypeIndicator())
                if (user != null && !successListener.presenter.isSignOut) {
                    successListener.presenter.addUserToLobby(user)
                }
            }
            successListener.presenter.removeOldPlayerFromPlayerList(keyChild)
        }
    }

    /**
     * Moved children and cancellation are ignored.
     */
    override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
    override fun onCancelled(databaseError: DatabaseError) {}
}
