/*
 * Shows chat messages through a ListAdapter. Each row is inflated from the item binding and filled
 * by ChatMessageViewHolder, which gets the player id and the long-click callback. New data arrives
 * through swap, which sorts it by timestamp before submitting it, so DiffUtil compares ordered
 * lists.
 */
package com.mellaria.tictactoe.chat.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.mellaria.tictactoe.chat.ChatMessageType
import com.mellaria.tictactoe.chat.model.ChatMessage
import com.mellaria.tictactoe.databinding.ItemChatMessageBinding

class ChatMessageAdapter(
  private val uidPlayer: String,
  private val chatMessageClickListener: (View, Int, ChatMessageType, String, String) -> Unit
) : ListAdapter<ChatMessage, ChatMessageViewHolder>(ChatMessagesDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        val binding = ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatMessageViewHolder(binding, uidPlayer)
    }

    override fun onBindViewHolder(holder: ChatMessageViewHolder, position: Int) {
        holder.bind(getItem(position), chatMessageClickListener)
    }

  /**
   * Synchronized on the adapter instance. Any Throwable from submitList is logged, not rethrown.
   * The listener receives the size of the list passed in and runs only after the diff is
   * committed.
   */
  @Synchronized
  fun swap(chatMessageList: List<ChatMessage>, listener: ((count: Int) -> Unit)? = null) {
    try {
      // sortedBy builds a new list, so the caller's list keeps its order.
      submitList(chatMessageList.sortedBy { it.timestamp }) {
        listener?.invoke(chatMessageList.size)
      }
    } catch (e: Throwable) {
      Log.e(TAG, "swap: $e")
    }
  }

  companion object {
    private const val TAG = "ChatMessageAdapter"
  }
}
