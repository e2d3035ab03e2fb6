/*
 * Keeps two values in the app's default shared preferences: a count of lobby openings and the id
 * of the last message. Every call fetches the default preferences from the given context. Writes
 * go through apply, which updates memory at once and saves to disk later.
 */
package com.mellaria.tictactoe.sharedPref

import android.content.Context
import androidx.preference.PreferenceManager
import com.mellaria.tictactoe.utils.Constants

object SharedPref {

    private const val COUNT_OPEN_LOBBY_DEFAULT = 0

    /**
     * Get count open lobby
     * */
    fun getCountOpenLobby(context: Context): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
            Constants.SHARED_PREF_COUNT_OPEN_LOBBY, COUNT_OPEN_LOBBY_DEFAULT
        )
    }

    /**
     * Reads the current count and stores it plus one, so the first call stores 1 when nothing was
     * saved before.
     */
    fun incrementAndSaveCountOpenLobby(context: Context) {
        val preferenceEditor =
            PreferenceManager.getDefaultSharedPreferences(context).edit()
        preferenceEditor.putInt(Constants.SHARED_PREF_COUNT_OPEN_LOBBY, getCountOpenLobby(context) + 1)
        preferenceEditor.apply()
    }

    /**
     * Save last message id
     * */
    fun saveLastMessageId(context: Context, messageId: String) {
        val preferenceEditor =
            PreferenceManager.getDefaultSharedPreferences(context).edit()
        preferenceEditor.putString(Constants.SHARED_PREF_LAST_MESSAGE_ID, messageId)
        preferenceEditor.apply()
    }

    /**
     * Returns null until saveLastMessageId has stored a value.
     */
    fun getLastMessageId(context: Context): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.SHARED_PREF_LAST_MESSAGE_ID, null)
    }
}
