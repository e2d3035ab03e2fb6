/*
 * One board square with its tile; index is row-major, so rows of 3 with x=1, y=2 give 7.
 */
package com.mellaria.tictactoe.game.game

class Cell(tableRowLength: Int, val x: Int, val y: Int, val id: Int) {
  val index: Int = y * tableRowLength + x
  var tileType: TileType = TileType.EMPTY
}
