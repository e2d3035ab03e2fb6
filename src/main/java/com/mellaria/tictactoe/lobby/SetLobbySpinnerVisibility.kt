/*
 * Shows the lobby spinner for true, and for false hides it as GONE so it also leaves the layout.
 */
package com.mellaria.tictactoe.lobby

import android.view.View
import com.mellaria.tictactoe.databinding.ActivityLobbyBinding

internal fun setLobbySpinnerVisibility(binding: ActivityLobbyBinding, value: Boolean) {
    binding.lobbySpinner.visibility = if (value) {
        View.VISIBLE
    } else {
        View.GONE
    }
}
