/*
 * Lists chat actions, each paired through resId with the string resource that labels it.
 */
package com.mellaria.tictactoe.chat

import androidx.annotation.StringRes
import com.mellaria.tictactoe.R

enum class ChatActionsType(@StringRes val resId: Int) {
  REPLY(R.string.chat_reply),
  COPY(R.string.chat_copy),
  COMPLAIN(R.string.chat_complain),
  EDIT(R.string.chat_edit),
  DELETE(R.string.chat_delete),
  BLOCK(R.string.chat_block),
  PROFILE(R.string.chat_profile)
}
