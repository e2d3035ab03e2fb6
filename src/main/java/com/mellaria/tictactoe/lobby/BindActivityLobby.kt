/*
 * Exposes the generated lobby binding's bind call as a function value that maps an inflated View
 * to its binding.
 */
package com.mellaria.tictactoe.lobby

import android.view.View
import com.mellaria.tictactoe.databinding.ActivityLobbyBinding

internal object BindActivityLobby : (View) -> ActivityLobbyBinding {
    override fun invoke(view: View): ActivityLobbyBinding = ActivityLobbyBinding.bind(view)
}
