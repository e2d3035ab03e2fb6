/*
 * Plays an online game against Bob by tapping Ann's screen and writing Bob's moves and answers
 * straight into games/1/<game>. It then checks the game record, both players' points and the
 * dialog on screen. Each test starts from gameWithBob: annToMove settles the random first turn,
 * tapCell and menu drive Ann's side, and shown reads the type of the alert dialog that is open.
 * Idling the looper by whole seconds moves the clock, the end-dialog delay and the smile playback.
 */
package com.mellaria.tictactoe.game

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.TwoPlayerTest
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.game.view.GameActivity
import com.mellaria.tictactoe.game.view.MenuType
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.smiles.SmilesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The online game, draw/surrender/exit/rematch, the game chat and smiles; Bob is player 2. */
class OnlineGameTest : TwoPlayerTest() {
    /**
     * Path of this game's record; turn, indexes, winner, offerDraw, revanche and smiles are read
     * and written under it.
     */
    private val g = "games/1/$game"

    /** Makes it Ann's turn: when the game's random first turn is Bob's, Bob moves first. */
    private fun annToMove() {
        // Cell 899, at row 29 and column 29, is far from the cells Ann uses below.
        if (value("$g/turn") == 2L) bobMoves(899)
    }

    private fun bobMoves(index: Int) = write("$g/indexes/$index", 2)

    private fun text(a: GameActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Opens the game menu popup and taps the row at the item's ordinal, so the popup rows must
     * follow MenuType's order.
     */
    private fun menu(a: GameActivity, item: MenuType) {
        a.findViewById<View>(R.id.gameMenuButton).performClick()
        frame()
        val list = shadowOf(app).latestPopupWindow.contentView as RecyclerView
        list.getChildAt(item.ordinal).performClick()
        idle(1)
    }

    @Test
    fun fiveInARowWinsScoresAndShowsTheEndDialogOnce() {
        val controller = gameWithBob()
        val a = controller.get()
        annToMove()
        // Reads the seconds after the "0:" of the clock text; for example, 0:44 gives 44.
        val seconds = { text(a, R.id.gameCountDownTimer).substringAfter("0:").toInt() }
        val start = seconds()
        assertTrue(start in 43..45)
        idle(5)
        assertTrue(start - seconds() in 4..5)
        for (col in 3..7) { // row 5, columns 3 to 7
            tapCell(a, 5 * 30 + col)
            assertEquals(1L, value("$g/indexes/${150 + col}"))
            // The second tap is 20 columns to the right and comes while it is Bob's turn.
            tapCell(a, 5 * 30 + col + 20) // not Ann's turn: nothing is sent
            assertNull(value("$g/indexes/${170 + col}"))
            // Bob answers in row 20 after each of Ann's first four moves; her fifth move ends the
            // game.
            if (col < 7) bobMoves(600 + col)
        }
        assertEquals(1L, value("$g/winner"))
        assertEquals(1L, value("$g/gameScore/1"))
        // Shepherd Ann beats Esquire Bob: 20 + 2 points
        assertEquals(1L, value("users/uid-ann/wins"))
        assertEquals(22L, value("users/uid-ann/points"))
        assertEquals(22L, value("rating/uid-ann/points"))
        assertEquals(3L, value("users/uid-bob/losses"))
        // Bob loses what Ann gains: 150 - 22 = 128, and his losses go from 2 to 3.
        assertEquals(128L, value("users/uid-bob/points"))
        assertEquals(128L, value("rating/uid-bob/points"))

        // Ann leaves before the end dialog comes (2 s), and comes back twice
        controller.pause().stop()
        idle(3)
        // While Ann's screen is stopped no dialog is shown, even after the 2 s delay has passed.
        assertNull(shown(a))
        controller.start().resume()
        idle()
        assertEquals(DialogType.GAME_VICTORY, shown(a))
        // The victory dialog shows the 22 points won.
        assertEquals("22", dialogText(a, R.id.alertDialogLineNumber))
        controller.pause().stop()
        controller.start().resume()
        idle()
        assertEquals(DialogType.GAME_VICTORY, shown(a))
    }

    @Test
    fun myClockRunningOutLosesTheGame() {
        val a = gameWithBob().get()
        annToMove()
        // 50 s is more than the 43 to 45 s left on Ann's clock, so Bob is recorded as the winner.
        idle(50)
        assertEquals(2L, value("$g/winner"))
        assertEquals(DialogType.GAME_DEFEAT, shown(a))
    }

    @Test
    fun drawRematchExitQuestionAndSurrender() {
        val controller = gameWithBob()
        val a = controller.get()
        annToMove()
        tapCell(a, 100)
        menu(a, MenuType.GAME_MENU_OFFER_A_DRAW)
        assertEquals(1L, value("$g/offerDraw/1"))
        assertEquals(DialogType.WAITING_OPPONENT_OFFER_DRAW, shown(a))
        // Bob's agreement is written as 2 in Ann's offer slot; the game then records winner 3 and
        // shows the draw dialog.
        write("$g/offerDraw/1", 2) // Bob agrees
        idle(2)
        assertEquals(3L, value("$g/winner"))
        assertEquals(DialogType.GAME_DRAW, shown(a))

        val turn = value("$g/turn")
        press(a, R.id.alertDialogButtonAction) // rematch
        assertEquals(1L, value("$g/revanche/1"))
        assertEquals(DialogType.WAITING_OPPONENT_REVANCHE, shown(a))
        write("$g/revanche/1", 2) // Bob agrees
        assertEquals(0L, value("$g/winner"))
        assertNull(value("$g/indexes"))
        assertNull(value("$g/offerDraw"))
        // After the agreed rematch the record is reset and the first turn passes to the other
        // player.
        assertEquals(if (turn == 1L) 2L else 1L, value("$g/turn"))
        assertNull(shown(a))

        menu(a, MenuType.GAME_MENU_EXIT)
        assertEquals(DialogType.END_GAME_QUESTION, shown(a))
        press(a, R.id.alertDialogButtonAction) // stay
        assertNull(shown(a))
        menu(a, MenuType.GAME_MENU_SURRENDER)
        // Surrender records winner 5 at once; the defeat dialog follows after the 2 s delay.
        assertEquals(5L, value("$g/winner"))
        idle(2)
        assertEquals(DialogType.GAME_DEFEAT, shown(a))
        press(a, R.id.alertDialogButtonCancel) // exit
        idle(1)
        assertEquals(LobbyActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        controller.pause().stop().destroy() // the lobby went before: no screen is left to mark me online
        FirebaseDatabase.getInstance().goOffline()
        FirebaseDatabase.getInstance().goOnline()
        idle(1)
        // After a reconnect with no app screen left, no connection flag is written back for Ann.
        assertNull(value("users/uid-ann/connection"))
    }

    @Test
    fun chatMessageGoesToTheGamesChat() {
        val a = gameWithBob().get()
        a.findViewById<View>(R.id.fabChat).performClick()
        idle(1)
        assertTrue(a.findViewById<View>(R.id.fragmentContainerThird).isShown)
        a.findViewById<EditText>(R.id.etChatMessageInput).setText("good luck")
        a.findViewById<View>(R.id.ivSend).performClick()
        idle(1)
        val messages = value("chat/chatGames/$game/messages") as Map<*, *>
        // The chat is stored under chatGames by the game's name and holds exactly this one
        // message.
        assertEquals("good luck", (messages.values.single() as Map<*, *>)["text"])
    }

    @Test
    fun smileIsSentAndPlaysOnBothSides() {
        val a = gameWithBob().get()
        // Ann may sit on either side, so her smile view is picked by which nickname is on the
        // left.
        val (mine, bobs) = if (text(a, R.id.leftNickname) == "Ann") R.id.lottieLeft to R.id.lottieRight
            else R.id.lottieRight to R.id.lottieLeft
        a.findViewById<View>(R.id.fabSmiles).performClick()
        idle(1)
        val sheet = a.supportFragmentManager.fragments.filterIsInstance<SmilesFragment>().single()
        sheet.requireView().findViewById<RecyclerView>(R.id.rvSmiles).getChildAt(0).performClick()
        idle()
        assertEquals("wink", value("$g/smiles/1"))
        assertTrue(a.findViewById<View>(mine).isShown)
        // The smiles button stays disabled while Ann's smile plays.
        assertFalse(a.findViewById<View>(R.id.fabSmiles).isEnabled)
        write("$g/smiles/2", "laugh") // Bob's smile
        // Bob's smile, written to slot 2, plays on his side.
        assertTrue(a.findViewById<View>(bobs).isShown)
        idle(6) // played to the end, then hidden; Ann may send the next one
        assertFalse(a.findViewById<View>(mine).isShown)
        assertTrue(a.findViewById<View>(R.id.fabSmiles).isEnabled)
    }
}
