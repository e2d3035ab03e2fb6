/*
 * Fills one leaderboard row with the rank number, the rank image and its description, the
 * nickname, the points, and the images set by Utils.updateCompanyLogoAtAdmin. A heart appears only
 * on the current player's row, and clicking the row passes that player to the adapter's listener.
 */
package com.mellaria.tictactoe.topRating.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.databinding.ItemTopRatingBinding
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Utils
import com.mellaria.tictactoe.utils.toPx

class TopRatingViewHolder(
    private val binding: ItemTopRatingBinding,
    private val uidPlayer: String
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
        topRatingPlayer: TopRatingPlayer,
        topRatingClickListener: (player: TopRatingPlayer) -> Unit,
        position: Int
    ) {
        binding.apply {
            // Position is zero-based, so position 0 shows "1.".
            topRatingListItemNumber.text = "${position + 1}."
            // Both visibility states are set because holders are reused; without this, a recycled
            // row would keep the heart from the current player's row.
            topRatingListItemHeart.visibility =
                if (topRatingPlayer.id == uidPlayer) View.VISIBLE else View.GONE
            topRatingListItemImage.apply {
                setImageResource(topRatingPlayer.rank.resMiniId)
                contentDescription =
                    itemView.resources.getString(topRatingPlayer.rank.descriptionId)
            }
            topRatingListItemNickname.text = topRatingPlayer.nickname
            Utils.updateCompanyLogoAtAdmin(binding.emoji,
                binding.ivCompanyLogoMini,
                topRatingPlayer.id,
                topRatingPlayer.countryCode)
            topRatingListItemPoints.text = topRatingPlayer.points.toString()

            // Each bind replaces the listener, so a recycled row reports the player it now shows.
            itemView.setOnClickListener {
                topRatingClickListener(topRatingPlayer)
            }

            //smaller start margin for two-digit positions
            val layoutParams: ConstraintLayout.LayoutParams =
                topRatingListItemNumber.layoutParams as ConstraintLayout.LayoutParams
            if (absoluteAdapterPosition >= 9) { //from the tenth item on
                layoutParams.marginStart = 16.toPx
            } else {
                layoutParams.marginStart = 24.toPx
            }
            // Reassigning the params applies the new margin. Both branches set a margin, so a
            // reused holder never keeps the width from its previous position.
            topRatingListItemNumber.layoutParams = layoutParams
        }
    }
}
