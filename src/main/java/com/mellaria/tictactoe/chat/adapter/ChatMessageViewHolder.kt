/*
 * Fills one chat row from a ChatMessage: the id text, the rank mini image, the nickname, the
 * company logo through an extension on emoji, and the message text with reply highlighting. It
 * also derives a ChatMessageType from uidPlayer and the author. A long click reports the root, the
 * position, the type, the key and the text to the adapter's listener.
 */
package com.mellaria.tictactoe.chat.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.chat.ChatMessageType
import com.mellaria.tictactoe.chat.RankMiniImageType
import com.mellaria.tictactoe.chat.model.ChatMessage
import com.mellaria.tictactoe.databinding.ItemChatMessageBinding
import com.mellaria.tictactoe.utils.Utils.isAdmin
import com.mellaria.tictactoe.utils.Utils.updateCompanyLogoAtAdmin

class ChatMessageViewHolder(
  private  val binding: ItemChatMessageBinding,
  private val uidPlayer: String,
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(chatMessage: ChatMessage,
           listener: (View, Int, ChatMessageType, String, String) -> Unit
  ) {
    with(binding) {
      tvMessageId.text = chatMessage.key ?: ""
      // An index outside 0..10 yields null, and the image is then cleared so a recycled row does
      // not keep an earlier rank picture.
      val rankMiniImage = RankMiniImageType.values().getOrNull(chatMessage.indexMiniImage)
      if (rankMiniImage != null) {
        ivImage.setImageResource(rankMiniImage.resId)
      } else {
        ivImage.setImageDrawable(null)
      }
      tvNickname.text = chatMessage.nickname
      emoji.updateCompanyLogoAtAdmin(
        ivCompanyLogoMini = ivCompanyLogoMini,
        playerId = chatMessage.playerId,
        countryCode = chatMessage.countryCode)
      tvMessage.checkReply(chatMessage.text)

      // The viewer's admin status wins. An admin sees ADMIN_MY for their own messages and
      // ADMIN_OTHER for all others. Only non-admins get MY or OTHER.
      val chatMessageType = when {
        uidPlayer.isAdmin() && chatMessage.playerId == uidPlayer -> ChatMessageType.ADMIN_MY
        uidPlayer.isAdmin() -> ChatMessageType.ADMIN_OTHER
        chatMessage.playerId == uidPlayer -> ChatMessageType.MY
        else -> ChatMessageType.OTHER
      }

      // A message without a key triggers no callback, but returning true still consumes the long
      // press.
      root.setOnLongClickListener {
        chatMessage.key?.let {
          listener(
            root,
            layoutPosition,
            chatMessageType,
            it,
            chatMessage.text
          )
        }
        true
      }
    }
  }

  // A reply looks like "@name, text": the leading '@' and the first ',' are dropped and the name is highlighted.
  private fun TextView.checkReply(text: String) {
    val indexOfComma = text.indexOf(',')
    // indexOfComma > 1 requires at least one character between '@' and the comma. Example: in
    // "@Bob, hi" the comma is at 4. Dropping '@' and ',' gives "Bob hi", and the span 0..3 colors
    // "Bob".
    if ((text.firstOrNull() == '@') && (indexOfComma > 1)) {
      val textWithoutAt = text.replaceFirst("@".toRegex(), "")
      val replyText = textWithoutAt.replaceFirst(",".toRegex(), "")
      val spannableString = SpannableString(replyText)
      spannableString.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(context, R.color.supernova)),
        0, indexOfComma - 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      this.text = spannableString
    } else {
      this.text = text
    }
  }
}
