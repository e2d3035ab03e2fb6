/*
 * Snackbar action that re-runs getSinglePremiumGames with the arguments stored on the failed
 * listener.
 */
package com.mellaria.tictactoe.lobby

internal class SinglePremiumGamesRetryAction(private val listener: SinglePremiumGamesFailureListener) : () -> Unit {
    override fun invoke() {
        listener.presenter.getSinglePremiumGames(listener.typeFunc, listener.premiumGames, listener.count)
    }
}
