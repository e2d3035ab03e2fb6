/*
 * Values held by Checker's two direction fields, which both start at ALL.
 */
package com.mellaria.tictactoe.game.game

enum class DirectionType {
  ZERO,
  LEFT,
  RIGHT,
  ALL
}
