/*
 * Replays and follows the moves stored under presenter.indexesRef once the first read succeeds.
 * The child count from that read marks how many onChildAdded calls are history: until that many
 * have arrived, cells are filled without sound, and a watcher's bounding box of moves is grown.
 * After each move the turn flag and countdown timer are updated through the presenter. The
 * listener is kept in presenter.indexesChildEventListener and attached only after it is built.
 */
package com.mellaria.tictactoe.game.presenter

import android.graphics.Rect
import android.view.View

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.GenericTypeIndicator

class IndexesSnapshotSuccessListener(private val presenter: GamePresenter) : OnSuccessListener<DataSnapshot> {

  override fun onSuccess(dataSnapshot: DataSnapshot) {
    // Only children present at read time are counted, so later moves push countAdded above this
    // value.
    val childrenCount: Int = dataSnapshot.childrenCount.toInt()
    var countAdded = 0

    // Bounding box of the filled cells, started inverted so the first cell sets it
    val rect = Rect().apply {
      // Right and bottom stay 0, so the first cell lowers left and top to its own coordinates, and
      // raises right and bottom only if its coordinate is positive.
      left = 29
      top = 29
    }

    presenter.indexesChildEventListener = object : ChildEventListener {
      override fun onChildAdded(dataSnapshot: DataSnapshot, previousChild: String?) {
        countAdded++
        val key = dataSnapshot.key
        val value = dataSnapshot.getValue(object : GenericTypeIndicator<Int?>() {})
        if (key != null && value != null) {
          val playerNumber = value
          // Keys are cell indexes and values are player numbers. A player's own moves are drawn
          // only when watching; in a bot game, an entry with the player's own number makes the bot
          // answer instead.
          if (playerNumber == presenter.opponentPlayerNumber || presenter.isWatcher) {
            val index = key.toInt()
            val cell = presenter.game.cellsMap.values.firstOrNull { it.index == index }
            if (cell != null) {
              val view = presenter.tableLayout.rootView.findViewById<View>(cell.id)
              val shapeType = when (playerNumber) {
                presenter.myPlayerNumber -> presenter.game.myShape
                else -> presenter.game.opponentShape
              }
              if (presenter.isWatcher && childrenCount != 0) {
                if (cell.x < rect.left) rect.left = cell.x
                if (cell.x > rect.right) rect.right = cell.x
                if (cell.y < rect.top) rect.top = cell.y
                if (cell.y > rect.bottom) rect.bottom = cell.y
                // Example: replayed cells with x from 10 to 17 give right − left = 7, so after the
                // last replayed cell the view zooms out to its minimum.
                if (countAdded == childrenCount &&
                  (rect.right - rect.left >= 7 || rect.bottom - rect.top >= 7)
                ) {
                  presenter.view?.setMinZoom()
                }
              }
              // isPlaySound is true when there was no history, or once the replay has reached its
              // end.
              presenter.game.fillCell(
                v = view,
                shape = shapeType,
                isMyClick = false,
                isBotClick = presenter.isBot,
                isPlaySound = childrenCount == 0 || countAdded >= childrenCount,
              )

              // One-shot flag: only the first drawn move on opening the screen clears it, and only
              // a watcher is then moved to the last turn.
              if (presenter.isOpenScreen) {
                presenter.isOpenScreen = false
                if (presenter.isWatcher) {
                  presenter.view?.moveToLastTurn(false)
                }
              }
            }
            // Set even for a watcher, after any drawn move.
            presenter.game.isMyTurn = true
          } else if (presenter.isBot) {
            presenter.game.turnOfBot()
          }

          if (!presenter.isGameEnd()) {
            // After a disconnect, an existing timer is updated when it is this player's turn, not
            // restarted; clearing the timestamp makes later moves start fresh timers.
            if (presenter.myDisconnectTimeStamp > 0 && presenter.game.isMyTurn) {
              presenter.updateCountDownTimer(presenter.getPlayerNumber(presenter.game.isMyTurn))
            } else {
              presenter.startCountDownTimer(presenter.getPlayerNumber(presenter.game.isMyTurn))
            }
            presenter.myDisconnectTimeStamp = 0L
          }
        }
      }

      override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
      override fun onChildChanged(dataSnapshot: DataSnapshot, previousChild: String?) {}
      override fun onChildMoved(dataSnapshot: DataSnapshot, previousChild: String?) {}
      override fun onCancelled(databaseError: DatabaseError) {}
    }

    // The property is nullable, so it is read back through let before attaching.
    presenter.indexesChildEventListener?.let {
      presenter.indexesRef.addChildEventListener(it)
    }
  }
}
