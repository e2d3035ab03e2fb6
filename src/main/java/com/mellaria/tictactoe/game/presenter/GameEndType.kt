/*
 * Lists game end outcomes, each paired with a distinct integer status running from 0 to 5.
 */
package com.mellaria.tictactoe.game.presenter

enum class GameEndType(val status: Int) {
    NEW_GAME(0),
    WINNER(1),
    LOSER(2),
    DRAW(3),
    EXIT(4),
    SURRENDER(5)
}
