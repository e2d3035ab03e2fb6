/*
 * A callable that shows a server-data error snackbar whose repeat action reruns
 * presenter.getFirstFreeRoom(); it does nothing without a view.
 */
package com.mellaria.tictactoe.game.presenter

import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType

class FirstFreeRoomRetry(private val presenter: GamePresenter) : () -> Unit {
  override fun invoke() {
    presenter.view?.showSnackbar(
      errorMessageRes = MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
      actionRes = ActionType.REPEAT.res,
    ) { presenter.getFirstFreeRoom() }
  }
}
