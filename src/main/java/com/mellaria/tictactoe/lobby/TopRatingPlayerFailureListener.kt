/*
 * When a failure is reported, shows a snackbar whose repeat action calls getTopRatingPlayerInfo
 * again for the stored playerId; with no view, nothing appears.
 */
package com.mellaria.tictactoe.lobby

import com.google.android.gms.tasks.OnFailureListener
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType

internal class TopRatingPlayerFailureListener(
    val presenter: LobbyPresenter, val playerId: String
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        presenter.view?.showSnackbar(
            MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
            ActionType.REPEAT.res,
            TopRatingPlayerRetryAction(this)
        )
    }
}
