/*
 * Each tile state carries the drawable resource shown for it, not a game id. X and O each have a
 * plain form plus select, horizontal, vertical, left and right forms.
 */
package com.mellaria.tictactoe.game.game

import com.mellaria.tictactoe.R

enum class TileType(val id: Int) {
  EMPTY(R.drawable.v_tile),
  X(R.drawable.v_tile_x),
  X_SELECT(R.drawable.v_tile_x_select),
  X_HOR(R.drawable.v_tile_x_hor),
  X_VER(R.drawable.v_tile_x_ver),
  X_LEFT(R.drawable.v_tile_x_left),
  X_RIGHT(R.drawable.v_tile_x_right),
  O(R.drawable.v_tile_o),
  O_SELECT(R.drawable.v_tile_o_select),
  O_HOR(R.drawable.v_tile_o_hor),
  O_VER(R.drawable.v_tile_o_ver),
  O_LEFT(R.drawable.v_tile_o_left),
  O_RIGHT(R.drawable.v_tile_o_right),
}
