/*
 * Reacts to each edit of the lobby search text by toggling the clear icon and filtering the
 * players list through its adapter. The adapter's callback receives the filtered item count, shows
 * or hides the no-results message, and scrolls the list back to its start.
 */
package com.mellaria.tictactoe.lobby

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.mellaria.tictactoe.databinding.ActivityLobbyBinding
import com.mellaria.tictactoe.lobby.adapter.PlayerAdapter

class LobbySearchInputWatcher(
    private val binding: ActivityLobbyBinding,
    private val activity: LobbyActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(editable: CharSequence?, start: Int, before: Int, count: Int) {
        // A null text leaves the clear icon as it is; empty text hides it, and any character shows
        // it.
        editable?.let {
            if (editable.isNotEmpty()) {
                binding.ivClear.visibility = View.VISIBLE
            } else {
                binding.ivClear.visibility = View.GONE
            }
        }
        // A failure, such as a missing adapter or one that is not a PlayerAdapter, is logged
        // instead of thrown.
        try {
            (binding.playersRecyclerView.adapter as PlayerAdapter).filter(
                editable
            ) { itemCount ->
                if (itemCount == 0) {
                    binding.noResultsPlayerSearch.visibility = View.VISIBLE
                } else {
                    binding.noResultsPlayerSearch.visibility = View.GONE
                }
                activity.setStartPositionRecyclerView()
            }
        } catch (exception: Throwable) {
            Log.e(
                "LobbyActivity",
                "initLobbySearchInput: $exception"
            )
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
