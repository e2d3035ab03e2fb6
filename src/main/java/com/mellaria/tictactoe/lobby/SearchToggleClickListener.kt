/*
 * On each tap, plays the click sound and toggles the lobby search field based on the field's
 * current visibility.
 */
package com.mellaria.tictactoe.lobby

import android.view.View
import com.mellaria.tictactoe.databinding.ActivityLobbyBinding
import com.mellaria.tictactoe.sound.RawResIdType

internal class SearchToggleClickListener(
    private val binding: ActivityLobbyBinding,
    private val activity: LobbyActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
        // Only VISIBLE counts as shown, so an INVISIBLE or GONE field is asked to become visible.
        if (binding.etLobbySearchInput.visibility == View.VISIBLE) {
            activity.changeVisibilityLobbySearchInput(false)
        } else {
            activity.changeVisibilityLobbySearchInput(true)
        }
    }
}
