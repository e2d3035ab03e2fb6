/*
 * Shows the leaderboard in a RecyclerView through ListAdapter, which diffs each submitted list
 * with TopRatingDiffCallback and updates only the rows that changed. Every view holder gets the
 * current player's uid so it can mark that player's row.
 */
package com.mellaria.tictactoe.topRating.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.mellaria.tictactoe.databinding.ItemTopRatingBinding
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer

class TopRatingAdapter(
    private val uidPlayer: String,
    private val topRatingClickListener: (player: TopRatingPlayer) -> Unit,
) : ListAdapter<TopRatingPlayer, TopRatingViewHolder>(TopRatingDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopRatingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemTopRatingBinding.inflate(inflater, parent, false)
        return TopRatingViewHolder(binding, uidPlayer)
    }

    override fun onBindViewHolder(holder: TopRatingViewHolder, position: Int) {
        val topRatingPlayer = getItem(position)
        holder.bind(topRatingPlayer, topRatingClickListener, position)
    }

    @Synchronized
    fun swap(topRatingList: List<TopRatingPlayer>, listener: ((listSize: Int) -> Unit)? = null) {
        try {
            // The listener runs after the submitted list is applied and receives that list's size.
            submitList(topRatingList) {
                listener?.invoke(topRatingList.size)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "swap: $e")
        }
    }

    companion object {
        private const val TAG = "TopRatingAdapter"
    }
}
