/*
 * Tells DiffUtil how chat messages compare. The key decides identity, and an item is reported as
 * changed only when one of six fields differs.
 */
package com.mellaria.tictactoe.chat.adapter

import androidx.recyclerview.widget.DiffUtil
import com.mellaria.tictactoe.chat.model.ChatMessage

class ChatMessagesDiffCallback : DiffUtil.ItemCallback<ChatMessage>() {

    override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
        return oldItem.key == newItem.key
    }

    override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
        // The key is left out here because areItemsTheSame has already matched it. Two null keys
        // count as equal there.
        return  oldItem.playerId == newItem.playerId &&
                oldItem.nickname == newItem.nickname &&
                oldItem.indexMiniImage == newItem.indexMiniImage &&
                oldItem.text == newItem.text &&
                oldItem.countryCode == newItem.countryCode &&
                oldItem.timestamp == newItem.timestamp
    }
}
