/*
 * Retry callback that requests the opponent's premium-game count again, using the listener's
 * presenter and player.
 */
package com.mellaria.tictactoe.game.presenter

class OpponentCountRetryAction(val listener: OpponentCountFailureListener): () -> Unit {
    override fun invoke() {
        listener.presenter.getOpponentCountPremiumGamesRef(listener.opp)
    }
}
