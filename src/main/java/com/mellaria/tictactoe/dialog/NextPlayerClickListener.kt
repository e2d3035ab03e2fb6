/*
 * Plays the click sound and moves the player pager one page forward.
 */
package com.mellaria.tictactoe.dialog

import android.view.View
import com.mellaria.tictactoe.databinding.AlertDialogBinding
import com.mellaria.tictactoe.sound.RawResIdType

internal class NextPlayerClickListener(
    private val binding: AlertDialogBinding,
    private val fragment: AlertDialogFragment,
    private val sealedDialog: SealedDialog,
    private val inlinedBinding: AlertDialogBinding
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        fragment.alertDialogPresenter.playSound(RawResIdType.BUTTON_CLICK.id)

        // The guard only rules out negative pages; an index past the last player is passed
        // straight to the pager.
        if (binding.viewPager.currentItem >= 0) binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1)
    }
}
