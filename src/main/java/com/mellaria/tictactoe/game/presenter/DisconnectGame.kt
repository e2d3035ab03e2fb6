/*
 * Immutable bundle of point, loss, win and premium-game counts; any omitted argument defaults to
 * zero or false.
 */
package com.mellaria.tictactoe.game.presenter

class DisconnectGame(
    val myPoints: Int = 0,
    val opponentPoints: Int = 0,
    val myLosses: Int = 0,
    val opponentWins: Int = 0,
    val countPremiumGames: Int = 0,
    val isPremiumGame: Boolean = false
)
