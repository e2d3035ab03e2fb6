/*
 * Jumps the players list to its first item, and logs any failure from the scroll instead of
 * rethrowing it.
 */
package com.mellaria.tictactoe.lobby

import android.util.Log
import com.mellaria.tictactoe.databinding.ActivityLobbyBinding

internal fun scrollPlayersToStart(binding: ActivityLobbyBinding) {
    try {
        binding.playersRecyclerView.scrollToPosition(0)
    } catch (exception: Throwable) {
        Log.e("LobbyActivity", "setStartPositionRecyclerView: $exception")
    }
}
