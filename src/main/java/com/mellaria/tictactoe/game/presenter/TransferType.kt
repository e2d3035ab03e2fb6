/*
 * Maps each transfer request, answer and cancellation to a fixed integer status code.
 */
package com.mellaria.tictactoe.game.presenter

enum class TransferType(val status: Int) {
    REQUEST(1),
    RESPONSE_YES(2),
    RESPONSE_NO(3),
    CANCEL(4)
}
