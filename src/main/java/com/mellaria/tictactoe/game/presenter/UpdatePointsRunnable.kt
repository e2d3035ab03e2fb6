/*
 * Runnable that, when run, sends the bot back to the lobby if the presenter reports that the game
 * has ended; otherwise it does nothing.
 */
package com.mellaria.tictactoe.game.presenter

import com.mellaria.tictactoe.model.PlayerParcelable

class UpdatePointsRunnable(
    val mppNew: PlayerParcelable,
    val presenter: GamePresenter,
    val isWinner: Boolean,
    val myScore: Score,
    val myPremiumGames: Int,
    val oppScore: Score,
    val oppPremiumGames: Int
) : Runnable {
    override fun run() {
        if (presenter.isGameEnd()) {
            presenter.returnBotToLobby()
        }
    }
}
