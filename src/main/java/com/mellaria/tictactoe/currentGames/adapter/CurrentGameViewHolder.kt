/*
 * Fills one row of the current-games list from a CurrentGame: each player present gets a rank
 * image, nickname and emoji/logo views on their side, the watcher count appears only when someone
 * is watching, and the score is built from the first two gameScore entries. The adapter calls bind
 * for each position and passes in its click lambda, so a tap hands the whole game back to whoever
 * created the adapter.
 */
package com.mellaria.tictactoe.currentGames.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.currentGames.model.CurrentGame
import com.mellaria.tictactoe.databinding.ItemCurrentGamesBinding
import com.mellaria.tictactoe.utils.Utils

class CurrentGameViewHolder(private val binding: ItemCurrentGamesBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        private const val TAG = "CurrentGameViewHolder"
    }

    fun bind(currentGame: CurrentGame, currentGameClickListener: (CurrentGame) -> Unit) {
        binding.apply {
            // When playerFirst is null this block is skipped, so the left-side views keep whatever
            // a recycled row last showed; the same holds for playerSecond on the right.
            currentGame.playerFirst?.let {
                currentGamesListItemImageLeft.setImageResource(
                    it.rank.resMiniId
                )
                currentGamesListItemNicknameLeft.text = it.nickname

                Utils.updateCompanyLogoAtAdmin(
                    binding.emojiLeft,
                    binding.ivCompanyLogoMiniLeft,
                    it.id,
                    it.countryCode
                )
            }

            currentGame.playerSecond?.let {
                currentGamesListItemImageRight.setImageResource(
                    it.rank.resMiniId
                )
                currentGamesListItemNicknameRight.text = it.nickname

                Utils.updateCompanyLogoAtAdmin(
                    binding.emojiRight,
                    binding.ivCompanyLogoMiniRight,
                    it.id,
                    it.countryCode
                )
            }

            // With three watchers the eye icon and "3" are shown; with none both are GONE, so they
            // take no layout space.
            if (currentGame.watchersList.isNotEmpty()) {
                binding.tvWatchersCount.text = currentGame.watchersList.size.toString()
                binding.ivWatchers.visibility = View.VISIBLE
                binding.tvWatchersCount.visibility = View.VISIBLE
            } else {
                binding.ivWatchers.visibility = View.GONE
                binding.tvWatchersCount.visibility = View.GONE
            }

            // gameScore [2, 1] gives "2 : 1"; the list must hold at least two entries or indexing
            // throws.
            val score = "${currentGame.gameScore[0]} : ${currentGame.gameScore[1]}"
            binding.tvScoringCurrentGames.text = score

            // The listener is set again on every bind so a recycled row reports the game it now
            // shows.
            itemView.setOnClickListener {
                currentGameClickListener.invoke(currentGame)
            }
        }
    }
}
