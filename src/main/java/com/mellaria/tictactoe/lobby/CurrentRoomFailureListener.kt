/*
 * When a current-room read fails, shows a snackbar whose repeat action retries the read through
 * CurrentRoomRetryAction; with no view, nothing appears.
 */
package com.mellaria.tictactoe.lobby

import com.google.android.gms.tasks.OnFailureListener
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType

internal class CurrentRoomFailureListener(val presenter: LobbyPresenter) : OnFailureListener {
    override fun onFailure(e: Exception) {
        presenter.view?.showSnackbar(
            MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
            ActionType.REPEAT.res,
            CurrentRoomRetryAction(this)
        )
    }
}
