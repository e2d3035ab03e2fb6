/*
 * Plays a whole game against a bot picked in the lobby, then checks two of the bot's move choices
 * on boards built by hand. The game test drives the real screens: a lobby row and the challenge
 * dialog lead to GameActivity, and Ann's moves are taps on the 30×30 table. Whose turn it is and
 * who has won are read back from games/1/<game> in the database. The board tests call
 * Bot.getBestPosition directly on a 900-cell array indexed row * 30 + column, filled by board and
 * place.
 */
package com.mellaria.tictactoe

import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.ai.Bot
import com.mellaria.tictactoe.ai.Difficulty
import com.mellaria.tictactoe.dialog.AlertDialogFragment
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.game.game.Cell
import com.mellaria.tictactoe.game.game.TileType
import com.mellaria.tictactoe.game.view.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs
import kotlin.math.max

/** A game against a bot of the lobby, and the bot's rules. */
class BotTest : AppTest() {

    @Test
    fun challengedBotAnswersEachMoveUntilItWinsAndPointsAreWritten() {
        // Ann is the only human in the lobby, so the first row whose nickname is not Ann is a bot.
        val lobby = startLobby()
        val players = lobby.findViewById<RecyclerView>(R.id.playersRecyclerView)
        (0 until players.childCount).map { players.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.lobbyListItemNickname).text != "Ann" }
            .performClick()
        idle()
        // The click on the row opens a challenge dialog; its action button sends the challenge and
        // starts GameActivity.
        dialogOf(lobby)!!.dialog!!.findViewById<View>(R.id.alertDialogButtonAction).performClick()
        idleUntil { shadowOf(lobby).peekNextStartedActivity() != null }
        val game = follow(lobby, GameActivity::class.java)
        idle(1)

        @Suppress("UNCHECKED_CAST")
        val gameName = (value("games/1") as Map<String, Any?>).keys.single()
        val botId = gameName.substringAfter(":")
        assertEquals("uid-ann", gameName.substringBefore(":"))
        assertTrue(botId.startsWith("bot-"))
        assertNull("the bot leaves the lobby for the game", value("lobby/1/$botId"))

        // I (player 1) play far from every stone, so the bot is never in danger and wins
        val table = game.findViewById<TableLayout>(R.id.tableLayout)
        var myMoves = 0
        // The 30-move cap stops the loop if the bot never wins; in that case the winner check
        // below fails.
        while (winner(gameName) == 0 && myMoves < 30) {
            // Waits up to 15 s of clock time for the bot's answer, or for the game to end.
            assertTrue("the bot answers", idleUntil(15) { winner(gameName) != 0 || isMyTurn(gameName) })
            idle()
            if (winner(gameName) != 0) break
            val taken = moves(gameName).keys
            // Picks the empty cell whose nearest stone is farthest away, by Chebyshev distance.
            // With a single stone at 465 (row 15, column 15), cell 0 is 15 away and cell 899 only
            // 14, so cell 0 wins, and maxByOrNull keeps the first of equal scores. On an empty
            // board every cell scores 99, which also gives cell 0.
            val cell = (0 until 900).filter { it !in taken }.maxByOrNull { c ->
                taken.minOfOrNull { max(abs(c / 30 - it / 30), abs(c % 30 - it % 30)) } ?: 99
            }!!
            (table.getChildAt(cell / 30) as TableRow).getChildAt(cell % 30).performClick()
            // The tap has to be stored as player 1's move before the loop reads the turn again.
            assertTrue(idleUntil(2) { moves(gameName)[cell] == 1 })
            myMoves++
        }

        // Player 2 is the bot.
        assertEquals(2, winner(gameName))
        // The wins, losses and points are written after the winner, so the clock has to run on.
        idle(3)
        assertEquals(1L, value("users/uid-ann/losses"))
        assertEquals(1L, value("users/$botId/wins"))
        val botPoints = value("users/$botId/points") as Long
        assertTrue(botPoints > 0)
        // The bot's rating entry carries the same points as its user entry.
        assertEquals(botPoints, value("rating/$botId/points"))
        assertEquals(DialogType.GAME_DEFEAT, dialogOf(game)?.alertDialogTypeCurrent)
    }

    @Test
    fun botCompletesItsFiveBeforeAnythingElse() {
        for (difficulty in listOf(Difficulty.Easy(), Difficulty.Hard())) {
            // The human has an open four on row 10; the bot has O O _ O O on row 20, closed at the left
            val board = board(TileType.X, 10 to 10, 10 to 11, 10 to 12, 10 to 13, 20 to 4)
            place(board, TileType.O, 20 to 5, 20 to 6, 20 to 8, 20 to 9)
            val move = Bot(difficulty).getBestPosition(board, Cell(30, 13, 10, 0), TileType.O, TileType.X)
            assertEquals(difficulty.javaClass.simpleName, 20 * 30 + 7, move)
        }
    }

    @Test
    fun botBlocksAnOpenFour() {
        for (difficulty in listOf(Difficulty.Easy(), Difficulty.Hard())) {
            val board = board(TileType.X, 10 to 10, 10 to 11, 10 to 12, 10 to 13)
            place(board, TileType.O, 12 to 11, 13 to 11)
            val move = Bot(difficulty).getBestPosition(board, Cell(30, 13, 10, 0), TileType.O, TileType.X)
            // An open four has two ends, cell 309 (column 9) and cell 314 (column 14), and either
            // one is accepted.
            assertTrue("${difficulty.javaClass.simpleName}: $move", move in setOf(10 * 30 + 9, 10 * 30 + 14))
        }
    }

    /**
     * An empty 30×30 board with [cells] of [shape] placed on it.
     */
    private fun board(shape: TileType, vararg cells: Pair<Int, Int>) =
        Array(900) { TileType.EMPTY }.also { place(it, shape, *cells) }

    private fun place(board: Array<TileType>, shape: TileType, vararg cells: Pair<Int, Int>) =
        cells.forEach { (row, col) -> board[row * 30 + col] = shape }

    /**
     * The last AlertDialogFragment whose dialog is on screen, or null when none is showing.
     */
    private fun dialogOf(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<AlertDialogFragment>().lastOrNull { it.dialog?.isShowing == true }

    /**
     * Throws if the game has no winner value yet, because null cannot be cast to Number.
     */
    private fun winner(game: String) = (value("games/1/$game/winner") as Number).toInt()

    /** The moves of [game]: cell index to player number. */
    private fun moves(game: String): Map<Int, Int> = when (val v = value("games/1/$game/indexes")) {
        is Map<*, *> -> v.entries.associate { (k, n) -> k.toString().toInt() to (n as Number).toInt() }
        is List<*> -> v.withIndex().filter { it.value != null }.associate { it.index to (it.value as Number).toInt() }
        else -> emptyMap()
    }

    private fun isMyTurn(game: String): Boolean {
        // Ann's turn when turn is 1 and both players have placed equally many stones, or when turn
        // is something else and the bot has one stone more. For example, turn 1 with 3 and 3
        // stones gives true, while turn 1 with Ann on 4 and the bot on 3 gives false.
        val turn = (value("games/1/$game/turn") as Number).toInt()
        val played = moves(game).values
        val mine = played.count { it == 1 }
        val bot = played.count { it == 2 }
        return if (turn == 1) mine == bot else bot == mine + 1
    }
}
