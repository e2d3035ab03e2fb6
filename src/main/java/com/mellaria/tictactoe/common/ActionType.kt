/*
 * Pairs each action with the string resource id of its label.
 */
package com.mellaria.tictactoe.common

import com.mellaria.tictactoe.R

enum class ActionType (val res: Int) {
    REPEAT(R.string.snackbar_action_repeat),
    INSTALL(R.string.snackbar_action_install)
}
