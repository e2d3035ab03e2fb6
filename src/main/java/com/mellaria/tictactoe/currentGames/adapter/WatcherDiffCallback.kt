/*
 * Lets DiffUtil match watcher rows by player id and redraw a row only when its nickname, rank or
 * country code changed.
 */
package com.mellaria.tictactoe.currentGames.adapter

import androidx.recyclerview.widget.DiffUtil
import com.mellaria.tictactoe.model.PlayerParcelable

class WatcherDiffCallback : DiffUtil.ItemCallback<PlayerParcelable>() {

    override fun areItemsTheSame(oldItem: PlayerParcelable, newItem: PlayerParcelable): Boolean {
        return oldItem.id == newItem.id
    }

    // The fields a watcher row shows.
    override fun areContentsTheSame(oldItem: PlayerParcelable, newItem: PlayerParcelable): Boolean {
        // Rank values are single objects, so a change in points counts only when it crosses a rank
        // boundary.
        return oldItem.nickname == newItem.nickname &&
                oldItem.rank == newItem.rank &&
                oldItem.countryCode == newItem.countryCode
    }
}
