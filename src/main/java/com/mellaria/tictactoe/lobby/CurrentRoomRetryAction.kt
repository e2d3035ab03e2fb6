/*
 * Snackbar action that re-attaches the current room read listener through the presenter.
 */
package com.mellaria.tictactoe.lobby

internal class CurrentRoomRetryAction(
    private val listener: CurrentRoomFailureListener
) : () -> Unit {
    override fun invoke() {
        listener.presenter.attachCurrentRoomReadListener()
    }
}
