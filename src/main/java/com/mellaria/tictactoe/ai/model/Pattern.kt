/*
 * Pairs a template with attack and defense scores. The constants name its cell characters.
 */
package com.mellaria.tictactoe.ai.model

class Pattern(val template: String, val attackValue: Int, val defenseValue: Int) {
    companion object {
        const val BARRIER_CHAR = '!'
        const val MY_CHAR = 'x'
        const val EMPTY_CHAR = '+'
    }
}
