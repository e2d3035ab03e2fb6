package com.mellaria.tictactoe.sound

/**
 * The two long-running players of [Media]: the background music and a second one for the sounds
 * at the end of a game.
 */
enum class MediaPlayerType {
    BackgroundMediaPlayer,
    SecondMediaPlayer
}
