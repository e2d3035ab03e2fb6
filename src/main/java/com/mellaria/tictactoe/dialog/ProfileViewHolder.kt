/*
 * Fills one profile row from a Player. It sets the nickname, the emoji and logo views through
 * Utils, the rank image with its description, the rank name, the game total, the wins text and a
 * points score whose format depends on the rank.
 */
package com.mellaria.tictactoe.dialog

import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.databinding.ItemAlertDialogProfileBinding
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.Rank
import com.mellaria.tictactoe.utils.Utils

class ProfileViewHolder(private val binding: ItemAlertDialogProfileBinding) :
  RecyclerView.ViewHolder(binding.root) {

  fun bind(player: Player) {
    binding.alertDialogProfileNickname.text = player.nickname
    Utils.updateCompanyLogoAtAdmin(
      binding.emoji,
      binding.ivCompanyLogoMini,
      player.id,
      player.countryCode
    )
    binding.alertDialogProfileRankImage
      .setImageResource(player.rank.resId)
    // Gives screen readers a spoken rank name for the image.
    binding.alertDialogProfileRankImage
      .contentDescription = itemView.resources.getString(player.rank.descriptionId)
    binding.alertDialogProfileRank.text = itemView.resources.getString(player.rank.strId)
    binding.alertDialogProfileTotalGames.text = player.getTotalFormat()
    binding.alertDialogProfileWins.text = player.perWins
    // From KING's lower point bound upward, only the raw points are shown. Below it,
    // current_delimiter_max is formatted with the points and the upper bound of the rank's range,
    // so 150 points in a range ending at 300 gets 150 and 300.
    if (player.points >= Rank.RankType.KING.rangeOfPoints.first)
      binding.alertDialogProfileScore.text = player.points.toString()
    else {
      binding.alertDialogProfileScore.text = itemView.resources.getString(
        R.string.current_delimiter_max,
        player.points,
        player.rank.rankType.rangeOfPoints.second
      )
    }
  }
}
