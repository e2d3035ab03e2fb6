/*
 * Maps each game menu entry to the string resource used as its label.
 */
package com.mellaria.tictactoe.game.view

import com.mellaria.tictactoe.R

enum class MenuType(
    val resId: Int
) {
    GAME_MENU_OFFER_A_DRAW(R.string.game_menu_offer_a_draw),
    GAME_MENU_SURRENDER(R.string.game_menu_surrender),
    GAME_MENU_EXIT(R.string.game_menu_exit)
}
