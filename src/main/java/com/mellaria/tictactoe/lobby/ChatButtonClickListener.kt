/*
 * Handles taps on the lobby chat button: it plays the click sound, then either asks the presenter
 * to open chat or shows or hides an existing chat fragment.
 */
package com.mellaria.tictactoe.lobby

import android.view.View
import com.mellaria.tictactoe.databinding.ActivityLobbyBinding
import com.mellaria.tictactoe.sound.RawResIdType

internal class ChatButtonClickListener(
    private val binding: ActivityLobbyBinding,
    private val activity: LobbyActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
        // Opening is requested only when no settings, rating, rooms, premium or chat fragment
        // exists; with another fragment open and no chat, the tap does nothing beyond the sound.
        if (activity.settingsFragment == null && activity.topRatingFragment == null && activity.roomsFragment == null && activity.premiumFragment == null && activity.chatFragment == null) {
            activity.lobbyPresenter?.onLobbyChatClicked()
        } else if (activity.chatFragment != null) {
            if (binding.fragmentContainerThird.visibility == View.VISIBLE) {
                activity.updateChatFragmentVisibility(false)
            } else {
                activity.updateChatFragmentVisibility(true)
            }
        }
    }
}
