/*
 * Shows rooms in a RecyclerView. Each row has the room number, the player count against the room
 * capacity, and a heart on the room that matches currentRoomNumber. Rows are sorted by room number
 * when the adapter is built, so the order the presenter collected them in does not matter. Taps go
 * to the Listener with that row's Room.
 */
package com.mellaria.tictactoe.rooms.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.databinding.ItemRoomBinding
import com.mellaria.tictactoe.model.Room
import com.mellaria.tictactoe.utils.Constants

class RoomAdapter(roomList: List<Room>, private val currentRoomNumber: Int, private val listener: Listener): RecyclerView.Adapter<RoomAdapter.ItemHolder>() {

    interface Listener {
        fun onClick(room: Room)
    }

    /**
     * This is the adapter's own copy, so later changes to the list passed in are not seen.
     */
    private val rooms: MutableList<Room> = mutableListOf()

    init {
        rooms.addAll(roomList.sortedBy { it.number })
    }



    class ItemHolder(private val binding: ItemRoomBinding, private val currentRoomNumber: Int, private val listener: Listener): RecyclerView.ViewHolder(binding.root) {

        fun bind(room: Room) = with(binding) {
            listItemRoomName.text = itemView.resources.getString(R.string.current_room, room.number)
            // players in the room out of the room's capacity
            listItemRoomNumbers.text = itemView.resources.getString(
                R.string.current_delimiter_max,
                room.numberOfPlayers,
                Constants.MAX_NUMBER_OF_PLAYERS_IN_ROOM
            )
            // This sets isMyRoom on the Room instance itself. The else branch is needed because
            // holders are recycled and would otherwise keep the heart from an earlier row.
            if (room.number == currentRoomNumber) {
                room.isMyRoom = true
                topRatingListItemHeart.visibility = View.VISIBLE
            } else topRatingListItemHeart.visibility = View.GONE

            // The listener is set again on every bind so that a recycled holder reports the room
            // it shows now, not an earlier one.
            itemView.setOnClickListener{
                listener.onClick(room)
            }
        }


    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row view itself.
        val binding = ItemRoomBinding.inflate(inflater, parent, false)
        return ItemHolder(binding, currentRoomNumber, listener)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Positions index the sorted list, so position 0 is the lowest room number.
        holder.bind(rooms[position])
    }

    override fun getItemCount(): Int {
        return rooms.size
    }

}
