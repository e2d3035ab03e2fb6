/*
 * Drives the lobby chat through its screen while other players' messages are pushed straight into
 * chat/messages. Each test reaches the lobby through the launcher with lobby, opens the chat with
 * ibChat and reads the rows the chat RecyclerView has laid out. Actions on a message go through
 * the popup window that a long press opens. Results are checked both on screen with shows and in
 * the database under chat/messages and chat/blackList.
 */
package com.mellaria.tictactoe

import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.chat.ChatActionsType
import com.mellaria.tictactoe.dialog.AlertDialogFragment
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.lobby.LobbyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The lobby chat on chat/messages. */
class LobbyChatTest : AppTest() {

    @Test
    fun sendReceiveAndTheNotificationDot() {
        // This message is posted before the lobby opens, so it is unread when the lobby first
        // shows.
        post("uid-bob", "Bob", "hi all")
        val controller = lobby("uid-ann", "Ann")
        val lobby = controller.get()
        val dot = lobby.findViewById<View>(R.id.vNotificationCircle)
        assertTrue("an unread message shows the dot", dot.isShown)

        lobby.findViewById<View>(R.id.ibChat).performClick()
        shows(lobby, "hi all")
        assertFalse(dot.isShown)

        // The stored text has the double space collapsed and the trailing space dropped.
        send(lobby, "Hello  Bob ")
        @Suppress("UNCHECKED_CAST")
        val mine = (value("chat/messages") as Map<String, Map<String, Any?>>).values.single { it["playerId"] == "uid-ann" }
        assertEquals("Hello Bob", mine["text"])
        assertEquals("Ann", mine["nickname"])
        shows(lobby, "hi all", "Hello Bob")

        post("uid-bob", "Bob", "welcome")
        shows(lobby, "hi all", "Hello Bob", "welcome")

        // Read messages leave no dot when the lobby comes back
        controller.pause().resume()
        idle()
        assertFalse(dot.isShown)

        // A message that arrives while the chat is hidden shows the dot
        lobby.findViewById<View>(R.id.ibChat).performClick()
        post("uid-bob", "Bob", "are you there?")
        assertTrue(idleUntil(5) { dot.isShown })
    }

    @Test
    fun popupActionsOnOthersAndOwnMessages() {
        // Bob's user record gives the PROFILE action something to show.
        write("users/uid-bob", mapOf("nickname" to "Bob", "points" to 120, "wins" to 3, "losses" to 1))
        val bobKey = post("uid-bob", "Bob", "hi all")
        val lobby = lobby("uid-ann", "Ann").get()
        lobby.findViewById<View>(R.id.ibChat).performClick()
        shows(lobby, "hi all")

        popup(lobby, "hi all", ChatActionsType.REPLY)
        // REPLY prefills the input with "@Bob," followed by two spaces.
        assertEquals("@Bob,  ", input(lobby).text.toString())
        popup(lobby, "hi all", ChatActionsType.COPY)
        assertEquals("hi all", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        popup(lobby, "hi all", ChatActionsType.COMPLAIN)
        // A complaint is stored twice, under the sender and under the complainer, both keyed by
        // the message key.
        assertEquals("hi all", value("chat/blackList/complainUsers/uid-bob/$bobKey"))
        assertEquals("uid-bob", value("chat/blackList/whoComplained/uid-ann/$bobKey"))
        popup(lobby, "hi all", ChatActionsType.PROFILE)
        assertEquals(DialogType.PLAYER_INFO, lobby.supportFragmentManager.fragments
            .filterIsInstance<AlertDialogFragment>().last().alertDialogTypeCurrent)

        send(lobby, "my text")
        shows(lobby, "hi all", "my text")
        @Suppress("UNCHECKED_CAST")
        val myKey = (value("chat/messages") as Map<String, Map<String, Any?>>).entries.single { it.value["playerId"] == "uid-ann" }.key
        // EDIT loads the text into the input and shows the cancel icon; the next send overwrites
        // the same key instead of pushing a new message.
        popup(lobby, "my text", ChatActionsType.EDIT)
        assertEquals("my text", input(lobby).text.toString())
        assertTrue(lobby.findViewById<View>(R.id.ivEditCancel).isShown)
        send(lobby, "my new text")
        assertEquals("my new text", value("chat/messages/$myKey/text"))
        shows(lobby, "hi all", "my new text")

        popup(lobby, "my new text", ChatActionsType.DELETE)
        assertNull(value("chat/messages/$myKey"))
        shows(lobby, "hi all")

        // Blocked by an admin: the input gives way to the block message
        write("chat/blackList/blockedUsers/uid-ann", true)
        assertTrue(lobby.findViewById<View>(R.id.clBlockMessage).isShown)
        assertFalse(input(lobby).isShown)
    }

    @Test
    fun adminBlocksTheSenderOfAMessage() {
        post("uid-bob", "Bob", "spam")
        // Signed in as ADMIN_UID, so the BLOCK action is among the popup's choices.
        val lobby = lobby("ADMIN_UID", "Admin").get()
        lobby.findViewById<View>(R.id.ibChat).performClick()
        shows(lobby, "spam")
        popup(lobby, "spam", ChatActionsType.BLOCK)
        assertEquals(true, value("chat/blackList/blockedUsers/uid-bob"))
    }

    /** Signs in and goes launcher → Splash → Lobby, keeping the lobby's controller. */
    private fun lobby(uid: String, name: String): ActivityController<LobbyActivity> {
        signIn(uid, name)
        val splash = startSplash()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        // Builds the lobby from whatever intent the splash started last, and keeps the controller
        // so that tests can pause and resume it.
        return Robolectric.buildActivity(LobbyActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
            .also { idle(2) }
    }

    /** Another player's message, as their app writes it; returns its key. */
    private fun post(uid: String, name: String, text: String): String {
        // push gives each message a new unique key, so the same text can be posted more than once.
        val ref = db.child("chat/messages").push()
        ref.setValue(mapOf("playerId" to uid, "indexMiniImage" to 0, "nickname" to name, "countryCode" to "DE",
            "text" to text, "timestamp" to System.currentTimeMillis()))
        idle()
        return ref.key!!
    }

    private fun input(lobby: LobbyActivity) = lobby.findViewById<EditText>(R.id.etChatMessageInput)

    private fun send(lobby: LobbyActivity, text: String) {
        input(lobby).setText(text)
        lobby.findViewById<View>(R.id.ivSend).performClick()
        idle()
    }

    private fun rows(lobby: LobbyActivity): List<View> {
        // Returns no rows while the chat list is not in the layout. Only rows the RecyclerView has
        // laid out are returned, not every stored message.
        val list = lobby.findViewById<RecyclerView?>(R.id.chatMessageRecyclerView) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun chatTexts(lobby: LobbyActivity) = rows(lobby).map { it.findViewById<TextView>(R.id.tvMessage).text.toString() }

    /** The chat list comes to show exactly [texts] (the list is diffed off the main thread). */
    private fun shows(lobby: LobbyActivity, vararg texts: String) {
        // Waits up to 5 s of clock time, then asserts, so that a mismatch shows both lists.
        idleUntil(5) { chatTexts(lobby) == texts.toList() }
        assertEquals(texts.toList(), chatTexts(lobby))
    }

    /** Long-presses the message [text] and picks [action] in its popup. */
    private fun popup(lobby: LobbyActivity, text: String, action: ChatActionsType) {
        // single fails if no row, or more than one row, shows [text].
        rows(lobby).single { it.findViewById<TextView>(R.id.tvMessage).text.toString() == text }.performLongClick()
        idle()
        val items = shadowOf(app).latestPopupWindow.contentView as RecyclerView
        // A popup list that has not been laid out has no child rows, so it is measured and laid
        // out here to create them.
        if (items.childCount == 0) {
            items.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            items.layout(0, 0, items.measuredWidth, items.measuredHeight)
        }
        // The action's label may be a plain TextView, so the search climbs to the first ancestor
        // that has a click listener and clicks that.
        var item: View = find(items, app.getString(action.resId))!!
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        idle()
    }

    /**
     * Depth-first search for the first TextView showing [text], whether it is visible or not.
     */
    private fun find(root: View, text: String): View? = when (root) {
        is TextView -> root.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }
}
