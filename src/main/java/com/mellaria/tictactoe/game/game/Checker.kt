/*
 * Holds a run of tiles counted from one start index. The counts begin at 1 because slot 0 already
 * holds that start.
 */
package com.mellaria.tictactoe.game.game

data class Checker(val index: Int, val tileType: TileType) {
  var directionPossible: DirectionType = DirectionType.ALL
  var directionPerspective: DirectionType = DirectionType.ALL
  var count = 1
  var winIndexCount = 1
  val winIndexArray: IntArray = IntArray(5)

  init {
    winIndexArray[0] = index
  }
}
