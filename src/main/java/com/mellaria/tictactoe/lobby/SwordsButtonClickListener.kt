/*
 * Handles taps on the swords button: after the click sound, it opens the current games fragment or
 * toggles an open one, and it swaps the button icon to match.
 */
package com.mellaria.tictactoe.lobby

import android.view.View
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.databinding.ActivityLobbyBinding
import com.mellaria.tictactoe.sound.RawResIdType

internal class SwordsButtonClickListener(
    private val binding: ActivityLobbyBinding,
    private val activity: LobbyActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
        // Opening is requested only when no settings, rating, rooms, premium or current games
        // fragment exists; with another of those open, nothing more happens.
        if (activity.settingsFragment == null && activity.topRatingFragment == null && activity.roomsFragment == null && activity.premiumFragment == null && activity.currentGamesFragment == null) {
            activity.lobbyPresenter?.onLobbyCurrentGamesClicked()
        } else if (activity.currentGamesFragment != null) {
            // Hiding restores the swords icon and showing sets the fanfare icon, so the icon
            // follows the secondary container state.
            if (activity.isFragmentContainerSecondaryVisible()) {
                activity.updateCurrentGamesFragmentVisibility(false)
                binding.ibSwords.setImageResource(R.drawable.v_swords)
            } else {
                activity.updateCurrentGamesFragmentVisibility(true)
                binding.ibSwords.setImageResource(R.drawable.v_fanfare)
            }
        }
    }
}
