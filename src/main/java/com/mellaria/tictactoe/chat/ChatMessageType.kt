/*
 * Four message kinds, chosen in the view holder from admin status and authorship.
 */
package com.mellaria.tictactoe.chat

enum class ChatMessageType {
  ADMIN_OTHER,
  ADMIN_MY,
  MY,
  OTHER
}
