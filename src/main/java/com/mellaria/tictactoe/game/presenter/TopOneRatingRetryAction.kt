/*
 * Retry callback that asks the presenter to fetch the top-rated player again.
 */
package com.mellaria.tictactoe.game.presenter

class TopOneRatingRetryAction(val action: TopOneRatingFailureAction) : () -> Unit {
    override fun invoke() {
        action.presenter.getTopOneRatingPlayer()
    }
}
