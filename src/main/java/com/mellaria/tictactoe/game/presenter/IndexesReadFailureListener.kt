/*
 * On a failed read, shows a server-data error snackbar whose repeat action calls
 * presenter.attachIndexesChildEventReadListener() again, so the read can be retried from the
 * snackbar.
 */
package com.mellaria.tictactoe.game.presenter

import com.google.android.gms.tasks.OnFailureListener
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType

class IndexesReadFailureListener(private val presenter: GamePresenter) : OnFailureListener {

  override fun onFailure(exception: Exception) {
    presenter.view?.showSnackbar(
      errorMessageRes = MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
      actionRes = ActionType.REPEAT.res,
    ) { presenter.attachIndexesChildEventReadListener() }
  }
}
