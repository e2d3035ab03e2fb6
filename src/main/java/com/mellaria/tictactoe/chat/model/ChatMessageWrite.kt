/*
 * Same message shape, used for writing: the timestamp defaults to the ServerValue.TIMESTAMP
 * placeholder, which the database replaces with its own epoch milliseconds, so stored times don't
 * depend on the device clock.
 */
package com.mellaria.tictactoe.chat.model

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.ServerValue
import com.mellaria.tictactoe.utils.Constants

@IgnoreExtraProperties
data class ChatMessageWrite(
        val playerId: String = "",
        val indexMiniImage: Int = 0,
        val nickname: String = Constants.ANONYMOUS,
        val countryCode: String = Constants.COUNTRY_CODE_DEFAULT_VALUE,
        val text: String = "",
        val timestamp: Map<String, String> = ServerValue.TIMESTAMP
) {
    @Exclude
    var key: String? = null
}
