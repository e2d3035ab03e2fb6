/*
 * Maps each rank to a small drawable. The view holder picks an entry by ordinal from
 * indexMiniImage, so reordering entries changes which image a stored index shows.
 */
package com.mellaria.tictactoe.chat

import androidx.annotation.DrawableRes
import com.mellaria.tictactoe.R

enum class RankMiniImageType(@DrawableRes val resId: Int) {
  SHEPHERD(R.drawable.shepherd_mini),
  ESQUIRE(R.drawable.esquire_mini),
  KNIGHT(R.drawable.knight_wbw_mini),
  BARON(R.drawable.baron_mini),
  VISCOUNT(R.drawable.viscount_mini),
  EARL(R.drawable.earl_mini),
  MARQUIS(R.drawable.marquis_mini),
  DUKE(R.drawable.duke_mini),
  PRINCE(R.drawable.prince_mini),
  KING(R.drawable.king_mini),
  NIGHTMARE(R.drawable.nightmare_mini)
}
