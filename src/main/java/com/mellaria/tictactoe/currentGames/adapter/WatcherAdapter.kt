/*
 * Lists the players watching a game, one WatcherViewHolder row per PlayerParcelable, matched by
 * WatcherDiffCallback. swap hands a new list to ListAdapter.submitList, which computes the
 * difference off the main thread and updates only the rows that changed.
 */
package com.mellaria.tictactoe.currentGames.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.mellaria.tictactoe.databinding.ItemWatcherDialogBinding
import com.mellaria.tictactoe.model.PlayerParcelable

class WatcherAdapter : ListAdapter<PlayerParcelable, WatcherViewHolder>(WatcherDiffCallback()) {

    companion object {
        private const val TAG = "WatcherAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatcherViewHolder {

        val binding =
            ItemWatcherDialogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WatcherViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WatcherViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Synchronized serialises concurrent swap calls on this adapter, and any exception thrown by
     * submitList is logged instead of being passed to the caller.
     */
    @Synchronized
    fun swap(watcherList: List<PlayerParcelable>) {
        try {
            submitList(watcherList)
        } catch (e: Throwable) {
            Log.e(TAG, "swap: $e")
        }
    }

}
