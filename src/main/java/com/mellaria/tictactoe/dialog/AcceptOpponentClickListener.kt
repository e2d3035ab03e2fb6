/*
 * Action-button handler: plays the click sound. For an incoming challenge it takes the uid of the
 * player on the pager's current page. It then clears the fragment and passes the dialog to the
 * presenter's action handler.
 */
package com.mellaria.tictactoe.dialog

import android.view.View
import com.mellaria.tictactoe.databinding.AlertDialogBinding
import com.mellaria.tictactoe.sound.RawResIdType

internal class AcceptOpponentClickListener(
    private val binding: AlertDialogBinding,
    private val fragment: AlertDialogFragment,
    private val sealedDialog: SealedDialog,
    private val inlinedBinding: AlertDialogBinding
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        fragment.alertDialogPresenter.playSound(RawResIdType.BUTTON_CLICK.id)

        if (sealedDialog is SealedDialog.AcceptChallengeFromAnOpponent) {
            try {
                // An index past the list lands in the catch, which nulls the uid so nothing is
                // accepted.
                val index = binding.viewPager.currentItem
                val player = fragment.playerList[index]
                // The presenter passes this uid to the model's accept-challenge setter; a null uid
                // makes it skip that call.
                sealedDialog.opponentUid = player.id
            } catch (e: Throwable) {
                sealedDialog.opponentUid = null
                fragment.alertDialogPresenter.showAlertDialogOpponentCancelChallenge()
            }
        }
        // The uid is read from the list before clearing, so the order of these steps matters.
        fragment.clear()
        fragment.alertDialogPresenter.onActionClickedListener(sealedDialog)
    }
}
