/*
 * Plays the click sound and moves the player pager one page back.
 */
package com.mellaria.tictactoe.dialog

import android.view.View
import com.mellaria.tictactoe.databinding.AlertDialogBinding
import com.mellaria.tictactoe.sound.RawResIdType

internal class PreviousPlayerClickListener(
    private val binding: AlertDialogBinding,
    private val fragment: AlertDialogFragment,
    private val sealedDialog: SealedDialog,
    private val inlinedBinding: AlertDialogBinding
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        fragment.alertDialogPresenter.playSound(RawResIdType.BUTTON_CLICK.id)

        // Example: with 3 players, pages 0 to 2 pass the guard, so page 0 asks for page -1. A page
        // past the list end is not moved.
        if (binding.viewPager.currentItem <= fragment.playerList.size - 1) binding.viewPager.setCurrentItem(
            binding.viewPager.currentItem - 1
        )
    }
}
