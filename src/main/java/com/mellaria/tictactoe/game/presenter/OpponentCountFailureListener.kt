/*
 * Handles a failed fetch of the opponent's premium-game count by showing a snackbar whose repeat
 * action requests that count again for the same opponent.
 */
package com.mellaria.tictactoe.game.presenter

import com.google.android.gms.tasks.OnFailureListener
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType
import com.mellaria.tictactoe.model.PlayerParcelable

class OpponentCountFailureListener(val presenter: GamePresenter, val opp: PlayerParcelable) : OnFailureListener {
    /**
     * When no view is attached, the call does nothing and returns Unit.
     */
    override fun onFailure(exception: Exception) = presenter.view?.showSnackbar(
        MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
        ActionType.REPEAT.res,
        OpponentCountRetryAction(this)
    ) ?: Unit
}
