/*
 * Binds one watcher row from a PlayerParcelable: the nickname and rank mini image are set
 * directly, and the emoji and mini logo views are passed to Utils.updateCompanyLogoAtAdmin with
 * the player's id and country code. Unlike the game row, there is no null branch or click handling
 * here.
 */
package com.mellaria.tictactoe.currentGames.adapter

import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.databinding.ItemWatcherDialogBinding
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.utils.Utils

class WatcherViewHolder(private val binding: ItemWatcherDialogBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(playerParcelable: PlayerParcelable) {
        binding.apply {
            itemPlayerNickname.text = playerParcelable.nickname
            itemPlayerImage.setImageResource(
                playerParcelable.rank.resMiniId
            )
            Utils.updateCompanyLogoAtAdmin(
                binding.itemPlayerEmoji,
                binding.itemPlayerCompanyLogoMini,
                playerParcelable.id,
                playerParcelable.countryCode
            )
        }
    }
}
