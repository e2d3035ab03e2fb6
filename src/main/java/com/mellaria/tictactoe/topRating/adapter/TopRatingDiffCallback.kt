/*
 * Tells DiffUtil that rows match by player id and change only when nickname, points, top-one flag
 * or country code differ.
 */
package com.mellaria.tictactoe.topRating.adapter

import androidx.recyclerview.widget.DiffUtil
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer

class TopRatingDiffCallback : DiffUtil.ItemCallback<TopRatingPlayer>() {

    override fun areItemsTheSame(oldItem: TopRatingPlayer, newItem: TopRatingPlayer): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * A change in any other field leaves a matched row as it is.
     */
    override fun areContentsTheSame(oldItem: TopRatingPlayer, newItem: TopRatingPlayer): Boolean {
        return oldItem.nickname == newItem.nickname &&
                oldItem.points == newItem.points &&
                oldItem.isTopOne == newItem.isTopOne &&
                oldItem.countryCode == newItem.countryCode
    }
}
