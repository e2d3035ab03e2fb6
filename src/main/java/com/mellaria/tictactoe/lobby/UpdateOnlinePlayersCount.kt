/*
 * Writes the online player count as decimal text into the left counter of the secondary header.
 */
package com.mellaria.tictactoe.lobby

import com.mellaria.tictactoe.databinding.ActivityLobbyBinding

internal fun updateOnlinePlayersCount(binding: ActivityLobbyBinding, players: Int) {
    binding.rootHeaderSecondaryLayout.tvHeaderSecondaryLeftCount.text = players.toString()
}
