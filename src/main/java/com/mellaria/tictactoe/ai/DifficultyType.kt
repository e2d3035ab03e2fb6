package com.mellaria.tictactoe.ai

/**
 * type is the part of a bot's id after "bot-" (see BotRoom.defineId), read back by GamePresenter.
 */
enum class DifficultyType(val type: String) {
    EASY("easy"),
    HARD("hard")
}
