/*
 * Reacts to draw-offer entries keyed by player number. An added key for the opponent shows the
 * offer dialog. An added key for this player shows a waiting dialog, and in bot games it schedules
 * an automatic decline. Changed values show a decline or cancel dialog for the matching side, and
 * a yes value from either side ends the game as a draw.
 */
package com.mellaria.tictactoe.game.presenter

import android.os.Handler
import android.os.Looper

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.GenericTypeIndicator
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.utils.Utils

class OfferDrawChildListener(private val presenter: GamePresenter) : ChildEventListener {

  override fun onChildAdded(dataSnapshot: DataSnapshot, previousChild: String?) {
    dataSnapshot.key?.let {
      when (it) {
        presenter.opponentPlayerNumber.toString() -> presenter.showAlertDialog(DialogType.OFFER_DRAW)
        presenter.myPlayerNumber.toString() -> {
          presenter.showAlertDialog(DialogType.WAITING_OPPONENT_OFFER_DRAW)
          if (presenter.isBot) {
            // The bot's reply delay comes from Utils.getRandomTime with bounds of 1000 and 2000
            // ms.
            val millis = Utils.getRandomTime(
              start = 1000L,
              end = 2000L,
            )
            // Reset before posting, so a cancel from an earlier offer does not suppress this
            // decline.
            presenter.isCancelOfferDraw = false
            Handler(Looper.getMainLooper()).postDelayed(
              {
                // Checked when the delay fires, so cancelling within the delay stops the automatic
                // decline.
                if (!presenter.isCancelOfferDraw) {
                  presenter.sendOfferDraw(
                    playerNumber = presenter.myPlayerNumber,
                    status = TransferType.RESPONSE_NO.status,
                  )
                }
              },
              millis,
            )
          }
        }
      }
    }
  }

  override fun onChildChanged(dataSnapshot: DataSnapshot, previousChild: String?) {
    val key = dataSnapshot.key
    val value = dataSnapshot.getValue(object : GenericTypeIndicator<Int?>() {})
    if (key != null && value != null) {
      if (key == presenter.myPlayerNumber.toString() &&
        value == TransferType.RESPONSE_NO.status
      ) {
        presenter.showAlertDialog(DialogType.NOT_ACCEPT_OFFER_DRAW)
      }

      if (key == presenter.opponentPlayerNumber.toString() &&
          value == TransferType.CANCEL.status) {
        presenter.showAlertDialog(DialogType.OPPONENT_CANCEL_OFFER_DRAW)
      }

      // No key check: a yes under either player's key ends the game.
      if (value == TransferType.RESPONSE_YES.status) {
        presenter.sendGameEndTypeStatus(GameEndType.DRAW.status)
      }
    }
  }

  override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
  override fun onChildMoved(dataSnapshot: DataSnapshot, previousChild: String?) {}
  override fun onCancelled(databaseError: DatabaseError) {}
}
