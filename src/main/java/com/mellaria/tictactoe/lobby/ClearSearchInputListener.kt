/*
 * On each tap of the clear control, plays the click sound when the activity has a presenter, then
 * empties the lobby search field.
 */
package com.mellaria.tictactoe.lobby

import android.view.View
import com.mellaria.tictactoe.databinding.ActivityLobbyBinding
import com.mellaria.tictactoe.sound.RawResIdType

internal class ClearSearchInputListener(
    private val binding: ActivityLobbyBinding,
    private val activity: LobbyActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
        binding.etLobbySearchInput.setText("")
    }
}
