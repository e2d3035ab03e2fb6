/*
 * Pairs each named sound or music track with its raw resource id, read through id.
 */
package com.mellaria.tictactoe.sound

import androidx.annotation.RawRes
import com.mellaria.tictactoe.R

enum class RawResIdType(@RawRes val id: Int) {
    BUTTON_CLICK(R.raw.button_click),
    TOGGLE(R.raw.toggle),
    KNOCK(R.raw.knock),
    TAP(R.raw.tap),
    VICTORY(R.raw.victory),
    DEFEAT(R.raw.defeat),
    LOBBY_BACKGROUND(R.raw.lobby_background),
    GAME_BACKGROUND(R.raw.game_background)
}
