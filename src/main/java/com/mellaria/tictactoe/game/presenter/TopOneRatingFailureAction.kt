/*
 * Failure callback for the top-rated player lookup: when a view is attached, it shows a snackbar
 * whose repeat action fetches again.
 */
package com.mellaria.tictactoe.game.presenter

import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType

class TopOneRatingFailureAction(val presenter: GamePresenter): () -> Unit {

    override fun invoke() {
        presenter.view?.showSnackbar(
            MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
            ActionType.REPEAT.res,
            TopOneRatingRetryAction(this)
        )
    }
}
