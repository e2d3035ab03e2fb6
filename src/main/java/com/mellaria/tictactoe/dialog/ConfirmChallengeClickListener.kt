/*
 * Cancel-button handler. For an incoming challenge with several players, it removes the player on
 * the current page, resubmits the list and keeps the dialog open. Otherwise it clears the
 * fragment. The dialog then goes to the presenter's cancel handler.
 */
package com.mellaria.tictactoe.dialog

import android.view.View
import com.mellaria.tictactoe.databinding.AlertDialogBinding
import com.mellaria.tictactoe.sound.RawResIdType

internal class ConfirmChallengeClickListener(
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
                if (fragment.playerList.size > 1) {
                    val index = binding.viewPager.currentItem
                    // Example: with 3 players, page 2 passes (2 >= 2). Page 3 would clear instead
                    // and leave opponentUid as it was.
                    if (fragment.playerList.size - 1 >= index) {
                        val player = fragment.playerList[index]
                        fragment.removePlayer(player)
                        fragment.profileAdapter?.submitList(fragment.playerList)

                        sealedDialog.opponentUid = player.id
                    } else fragment.clear()
                } else {
                    // With one player, that player is rejected; with none, no uid is set.
                    if (fragment.playerList.isNotEmpty()) {
                        val player = fragment.playerList[0]
                        sealedDialog.opponentUid = player.id
                    }
                    fragment.clear()
                }
            } catch (e: Throwable) {
                fragment.clear()
            }
        } else fragment.clear()
        fragment.alertDialogPresenter.onCancelClickedListener(sealedDialog)
    }
}
