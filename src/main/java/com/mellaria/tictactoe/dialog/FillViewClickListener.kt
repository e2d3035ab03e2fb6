/*
 * Clears the current game through the presenter, passing its name or null when the dialog has no
 * game, then clears the fragment, with no click sound.
 */
package com.mellaria.tictactoe.dialog

import android.view.View
import com.mellaria.tictactoe.databinding.AlertDialogBinding

internal class FillViewClickListener(
    private val binding: AlertDialogBinding,
    private val fragment: AlertDialogFragment,
    private val myUid: String?,
    private val sealedDialog: SealedDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.alertDialogPresenter.onClearCurrentGame(sealedDialog.currentGameParcelable?.gameName)
        fragment.clear()
    }
}
