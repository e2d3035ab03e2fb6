package com.mellaria.tictactoe.sound

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes
import androidx.preference.PreferenceManager

/**
 * Plays the short sounds and the music. Sounds follow the "volume" setting; the background music
 * plays only while both "volume" and "music" are on (both default to on), unless the caller has
 * checked its own music setting already.
 */
class Media(context: Context) {

    private val context = context.applicationContext
    private var isSoundOn: Boolean
    private var isMusicOn: Boolean

    private val players = HashMap<MediaPlayerType, MediaPlayer>()
    private val playerResIds = HashMap<MediaPlayerType, Int>()
    private val soundPlayers = HashSet<MediaPlayer>()

    /** The background music was asked for and not paused since. */
    private var isBackgroundRequested = false
    private var isBackgroundMusicOnChecked = false

    init {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this.context)
        isSoundOn = preferences.getBoolean(VOLUME_KEY, true)
        isMusicOn = preferences.getBoolean(MUSIC_KEY, true)
    }

    fun playSound(@RawRes rawResId: Int) {
        if (!isSoundOn) return
        val player = MediaPlayer.create(context, rawResId) ?: return
        soundPlayers.add(player)
        player.setOnCompletionListener {
            soundPlayers.remove(it)
            it.release()
        }
        player.start()
    }

    /**
     * Plays [rawResId] on the player of [type]. The same resource on the same player goes on from
     * where it was paused; another one starts at [startPosition] ms. [isMusicOnChecked]: the caller
     * has checked the music setting itself, so the background music plays regardless of "volume"
     * and "music".
     */
    fun playMusic(
        type: MediaPlayerType,
        @RawRes rawResId: Int,
        isLooping: Boolean = false,
        startPosition: Int = 0,
        isMusicOnChecked: Boolean = false
    ) {
        var player = players[type]
        if (player == null || playerResIds[type] != rawResId) {
            player?.release()
            players.remove(type)
            playerResIds.remove(type)
            player = MediaPlayer.create(context, rawResId) ?: return
            if (startPosition > 0) player.seekTo(startPosition)
            players[type] = player
            playerResIds[type] = rawResId
        }
        player.isLooping = isLooping
        if (type == MediaPlayerType.BackgroundMediaPlayer) {
            isBackgroundRequested = true
            isBackgroundMusicOnChecked = isMusicOnChecked
        }
        if (isAllowed(type) && !player.isPlaying) player.start()
    }

    fun pause() {
        isBackgroundRequested = false
        players.values.forEach { if (it.isPlaying) it.pause() }
    }

    fun release() {
        isBackgroundRequested = false
        players.values.forEach { it.release() }
        players.clear()
        playerResIds.clear()
        soundPlayers.forEach { it.release() }
        soundPlayers.clear()
    }

    fun changeSound(isSoundOn: Boolean) {
        this.isSoundOn = isSoundOn
        updateBackground()
    }

    fun changeMusic(isMusicOn: Boolean) {
        this.isMusicOn = isMusicOn
        updateBackground()
    }

    private fun isAllowed(type: MediaPlayerType) = when (type) {
        MediaPlayerType.BackgroundMediaPlayer -> isBackgroundMusicOnChecked || (isSoundOn && isMusicOn)
        MediaPlayerType.SecondMediaPlayer -> isSoundOn
    }

    /**
     * Starts or pauses the requested background music after a settings change.
     */
    private fun updateBackground() {
        val player = players[MediaPlayerType.BackgroundMediaPlayer] ?: return
        if (isBackgroundRequested && isAllowed(MediaPlayerType.BackgroundMediaPlayer)) {
            if (!player.isPlaying) player.start()
        } else if (player.isPlaying) {
            player.pause()
        }
    }

    companion object {
        private const val VOLUME_KEY = "volume"
        private const val MUSIC_KEY = "music"
    }
}
