/*
 * Lets Firebase read a snapshot as a map from keys to ChatMessage.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.GenericTypeIndicator
import com.mellaria.tictactoe.chat.model.ChatMessage

class LastMessageIdTypeIndicator : GenericTypeIndicator<Map<String, ChatMessage>>()
