package com.mellaria.tictactoe.ai

/**
 * defenseCount is how many of Bot.PATTERNS, strongest first, the bot looks for on the human's
 * lines; its own lines are always scored with all of them.
 */
sealed class Difficulty(val defenseCount: Int) {
    // Sees on the human's lines only what would make a five or a four, so it lets threes grow
    class Easy : Difficulty(Bot.FOURS_COUNT)

    class Hard : Difficulty(Bot.PATTERNS.size)
}
