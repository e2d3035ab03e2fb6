/*
 * Models a chat message read from Firebase Realtime Database; every property has a default, so
 * Kotlin generates the no-argument constructor the database mapper needs.
 */
package com.mellaria.tictactoe.chat.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.mellaria.tictactoe.utils.Constants

@IgnoreExtraProperties
data class ChatMessage(
        val playerId: String = "",
        val indexMiniImage: Int = 0,
        val nickname: String = Constants.ANONYMOUS,
        val countryCode: String = Constants.COUNTRY_CODE_DEFAULT_VALUE,
        val text: String = "",
        val timestamp : Long = System.currentTimeMillis()
) {
    /**
     * The database mapper neither reads nor writes this, so it stays null until it is assigned.
     */
    @Exclude
    var key: String? = null
}
