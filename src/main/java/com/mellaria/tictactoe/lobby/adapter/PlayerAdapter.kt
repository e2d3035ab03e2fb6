package com.mellaria.tictactoe.lobby.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.baseAdapter.BaseListAdapter
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.utils.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class PlayerAdapter(
    private val uidPlayer: String,
    private val playerClickListener: (Player) -> Unit
) : BaseListAdapter<Player, PlayerPayload, PlayerViewHolder>(PlayersDiffCallback()) {

    /**
     * Full sorted list, kept unfiltered so a new search query is applied to all players.
     */
    internal var playersSort = emptyList<Player>()

    // 1 sorts and shows players by points, any other value by win percentage
    var filterCondition = Constants.CONDITION_FILTER_POINTS

    @Volatile
    private var searchText: CharSequence? = null

    /** Runs the sorts and filters one at a time, in the order they were asked for. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dispatcher = Dispatchers.Default.limitedParallelism(1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val listItem = LayoutInflater.from(parent.context).inflate(R.layout.item_player_lobby, parent, false)
        // filterCondition is copied at creation, so a holder keeps the value it was built with.
        return PlayerViewHolder(listItem, uidPlayer, filterCondition, playerClickListener)
    }

    @Synchronized
    fun swap(players: List<Player>, listener: ((count: Int) -> Unit)? = null) {
        // Sorting and filtering run on Dispatchers.Default, one request after another, so the list
        // of the latest request is submitted last; errors are only logged, never thrown.
        CoroutineScope(Job() + dispatcher).launch {
            try {
                // Descending, so the highest score comes first; equal scores keep their input
                // order.
                playersSort = if (filterCondition != Constants.CONDITION_FILTER_POINTS)
                    players.sortedByDescending { player -> player.perWinsInt }
                else
                    players.sortedByDescending { player -> player.points }
                // An active search is re-applied to the new list instead of showing every player.
                if (searchText.isNullOrEmpty()) {
                    submitList(playersSort) { listener?.invoke(playersSort.size) }
                } else {
                    filter(searchText, listener)
                }
            } catch (t: Throwable) {
                Log.e(TAG, "swap: $t")
            }
        }
    }

    @Synchronized
    fun filter(query: CharSequence?, listener: ((count: Int) -> Unit)? = null) {
        // Stored at once so a later swap keeps this query applied.
        searchText = query
        CoroutineScope(Job() + dispatcher).launch {
            try {
                val filteredPlayers: MutableList<Player> = mutableListOf()
                if (query.isNullOrEmpty()) {
                    filteredPlayers.addAll(playersSort)
                } else {
                    // Case-insensitive substring match on nickname; "ann" matches "Joanna".
                    filteredPlayers.addAll(playersSort.filter { it.nickname.lowercase(Locale.getDefault()).contains(query.toString().lowercase(Locale.getDefault())) })
                }
                // Captured here so the callback reports this list's size.
                val counter = filteredPlayers.size
                submitList(filteredPlayers) { listener?.invoke(counter) }
            } catch (t: Throwable) {
                Log.e(TAG, "swap: $t")
            }
        }
    }

    companion object {
        private const val TAG = "PlayerAdapter"
    }
}
