/*
 * Snackbar action that repeats getTopRatingPlayerInfo for the failed listener's stored playerId.
 */
package com.mellaria.tictactoe.lobby

internal class TopRatingPlayerRetryAction(private val listener: TopRatingPlayerFailureListener) : () -> Unit {
    override fun invoke() {
        listener.presenter.getTopRatingPlayerInfo(listener.playerId)
    }
}
