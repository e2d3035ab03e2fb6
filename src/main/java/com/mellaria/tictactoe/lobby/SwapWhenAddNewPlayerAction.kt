/*
 * Stateless singleton callback that receives an item count and ignores it.
 */
package com.mellaria.tictactoe.lobby

internal object SwapWhenAddNewPlayerAction : (Int) -> Unit {
    override fun invoke(itemCount: Int) {}
}
