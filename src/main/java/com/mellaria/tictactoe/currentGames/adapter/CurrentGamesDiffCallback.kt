/*
 * Tells DiffUtil how to match CurrentGame rows: an equal id means the same game, and its row is
 * rebound only when the score, either player or the watcher list differs.
 */
package com.mellaria.tictactoe.currentGames.adapter

import androidx.recyclerview.widget.DiffUtil
import com.mellaria.tictactoe.currentGames.model.CurrentGame

class CurrentGamesDiffCallback : DiffUtil.ItemCallback<CurrentGame>() {
    override fun areItemsTheSame(oldItem: CurrentGame, newItem: CurrentGame): Boolean {
        return (oldItem.id == newItem.id)
    }

    /**
     * The checks use each field's equals and stop at the first mismatch, so the indexed score
     * checks run only when the whole gameScore values already match.
     */
    override fun areContentsTheSame(oldItem: CurrentGame, newItem: CurrentGame): Boolean {
        return (
                oldItem.gameScore == newItem.gameScore &&
                        oldItem.playerFirst == newItem.playerFirst &&
                        oldItem.playerSecond == newItem.playerSecond &&
                        oldItem.gameScore[0] == newItem.gameScore[0] &&
                        oldItem.gameScore[1] == newItem.gameScore[1] &&
                        oldItem.watchersList == newItem.watchersList
                )
    }
}
