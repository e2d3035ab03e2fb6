/*
 * Shows the current games in a RecyclerView through a ListAdapter that matches rows by game id via
 * CurrentGamesDiffCallback. Callers push each new snapshot through swap, which sorts it by id and
 * submits it. After the new list is committed, swap reports the game count and total watchers to
 * an optional listener. Row taps go to the lambda given at construction.
 */
package com.mellaria.tictactoe.currentGames.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.mellaria.tictactoe.currentGames.model.CurrentGame
import com.mellaria.tictactoe.databinding.ItemCurrentGamesBinding

class CurrentGamesAdapter(
    private val currentGamesClickListener: (CurrentGame) -> Unit,
) :
    ListAdapter<CurrentGame, CurrentGameViewHolder>(CurrentGamesDiffCallback()) {

    companion object {
        private const val TAG = "CurrentGamesAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrentGameViewHolder {
        val binding =
            ItemCurrentGamesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CurrentGameViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CurrentGameViewHolder, position: Int) {
        holder.bind(getItem(position), currentGamesClickListener)
    }

    /**
     * Sums the watcher entries across all games, so games with 2 and 3 watchers give 5.
     */
    private fun countWatchers(currentGameList: List<CurrentGame>): Int {
        val watchers = currentGameList.map { it.watchersList }.flatten()
        return watchers.size
    }

    /**
     * Synchronized serialises swap calls on this adapter, and sorting by id keeps the row order
     * stable whatever order the games arrive in.
     */
    @Synchronized
    fun swap(currentGameList: List<CurrentGame>, listener: ((Int, Int) -> Unit)? = null) {
        try {
            submitList(
                currentGameList.sortedBy { it.id },
            ) {
                // Runs only after the list is committed. The size passed equals the sorted list's
                // size, and notifyDataSetChanged then rebinds every row.
                listener?.invoke(currentGameList.size, countWatchers(currentGameList))
                notifyDataSetChanged()
            }
        } catch (e: Throwable) {
            Log.e(TAG, "swap: $e")
        }
    }

}
