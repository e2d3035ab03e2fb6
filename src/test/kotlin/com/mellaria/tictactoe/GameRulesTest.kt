package com.mellaria.tictactoe

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import androidx.appcompat.content.res.AppCompatResources
import com.mellaria.tictactoe.game.game.TileType
import com.mellaria.tictactoe.game.presenter.GameEndType
import com.mellaria.tictactoe.game.view.GameActivity
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.User
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The rules of the online and bot games on the 30×30 board (index = row * 30 + column): the game screen opened as the
 * lobby opens it, Ann (player 1, X) tapping cells, her opponent's moves written to `indexes`.
 */
class GameRulesTest : AppTest() {
    private val ann = player("uid-ann", 200) // Knight
    private val bob = player("uid-bob", 50) // Shepherd
    private var path = ""

    private fun player(id: String, points: Int, premiumGames: Int = 0) =
        Player(id, User(id.substringAfterLast('-'), points, 3, 2), premiumGames = premiumGames)

    /** Opens Ann's game against [opp] with [stored] moves already made, Ann to move. */
    private fun open(me: Player, opp: Player, stored: Map<String, Int> = emptyMap()): GameActivity {
        signIn(me.id, me.nickname)
        path = "games/1/${me.id}:${opp.id}"
        write("users/${me.id}", me.user)
        write("users/${opp.id}", opp.user)
        write("users/${opp.id}/connection", true)
        write("users/${opp.id}/countPremiumGames", opp.premiumGames)
        write("$path/turn", 1)
        write("$path/indexes", stored)
        val intent = Intent(app, GameActivity::class.java)
            .putExtra("intent_game_name", "${me.id}:${opp.id}")
            .putExtra("intent_my_player_parcelable", me.playerParcelable)
            .putExtra("intent_opponent_player_parcelable", opp.playerParcelable)
            .putExtra("intent_current_room_number", 1)
        return Robolectric.buildActivity(GameActivity::class.java, intent).setup().get().also { idle(1) }
    }

    private fun cell(game: GameActivity, index: Int): View =
        (game.findViewById<TableLayout>(R.id.tableLayout).getChildAt(index / 30) as ViewGroup).getChildAt(index % 30)

    private fun tap(game: GameActivity, index: Int) = cell(game, index).performClick()

    private fun opponent(index: Int) = write("$path/indexes/$index", 2)

    /** Cells painted as part of a five. */
    private fun fives(game: GameActivity): Map<Int, TileType> {
        val tiles = TileType.entries.associateBy { AppCompatResources.getDrawable(app, it.id)!!.constantState }
        return (0 until 900).associateWith { tiles[cell(game, it).background.constantState] }
            .filterValues { it != null && "_" in it.name && !it.name.endsWith("SELECT") }
            .mapValues { it.value!! }
    }

    @Test
    fun fiveInARowInEachDirectionAtTheEdgesAndFourIsNot() {
        val lines = mapOf(
            TileType.O_HOR to listOf(870, 871, 872, 873, 874), // bottom row, from the left edge
            TileType.O_VER to listOf(29, 59, 89, 119, 149), // right column, from the top edge
            TileType.O_LEFT to listOf(0, 31, 62, 93, 124), // down-right from the top left corner
            TileType.O_RIGHT to listOf(779, 808, 837, 866, 895), // down-left from the right edge to the bottom
        )
        val completing = listOf(870, 89, 0, 779)
        val rowEnd = listOf(326, 327, 328, 329) // last four of row 10; 330 starts row 11
        val game = open(ann, bob, (lines.values.flatten() - completing + rowEnd).associate { "$it" to 2 })
        assertEquals("four in a row", emptyMap<Int, TileType>(), fives(game))

        tap(game, 465)
        (completing + 330).forEach { opponent(it) }
        assertEquals(lines.flatMap { (tile, cells) -> cells.map { it to tile } }.toMap(), fives(game))
    }

    @Test
    fun myFiveEndsTheGameAndMovesThePoints() {
        val game = open(ann, bob)
        listOf(465 to 0, 466 to 2, 467 to 4, 469 to 6).forEach { (mine, his) -> tap(game, mine); opponent(his) }
        tap(game, 468)
        idle()
        assertEquals(1L, value("$path/indexes/468"))
        assertEquals(1L, value("$path/winner")) // player 1
        assertEquals((465..469).associateWith { TileType.X_HOR }, fives(game))
        // a Knight beating a Shepherd: 20 - 2 * 2
        assertEquals(listOf(216L, 216L, 4L), listOf("users/uid-ann/points", "rating/uid-ann/points", "users/uid-ann/wins").map(::value))
        assertEquals(listOf(34L, 34L, 3L), listOf("users/uid-bob/points", "rating/uid-bob/points", "users/uid-bob/losses").map(::value))
    }

    @Test
    fun aFullBoardWithoutFiveIsADraw() {
        val game = open(ann, bob)
        // runs of two in every direction: no five anywhere
        val (mine, his) = (0 until 900).partition { (it % 30 + 2 * (it / 30)) % 4 < 2 }
        mine.indices.forEach { tap(game, mine[it]); opponent(his[it]) }
        assertEquals(GameEndType.DRAW.status.toLong(), value("$path/winner"))
        assertEquals(200L, value("users/uid-ann/points"))
        assertEquals(emptyMap<Int, TileType>(), fives(game))
    }

    @Test
    fun premiumGameDoublesTheWinnersGainAndHalvesTheLosersLoss() {
        open(player("uid-ann", 200, premiumGames = 3), player("uid-bob", 50, premiumGames = 2))
        write("$path/winner", GameEndType.SURRENDER.status) // Bob gives up
        assertEquals(listOf(232L, 2L), listOf(value("users/uid-ann/points"), value("users/uid-ann/countPremiumGames")))
        assertEquals(listOf(42L, 1L), listOf(value("users/uid-bob/points"), value("users/uid-bob/countPremiumGames")))
    }

    @Test
    fun aKingGetsNothingForBeatingABot() {
        open(player("uid-ann", 2600), player("bot-easy-1-SINT", 300))
        write("$path/winner", 1) // Ann, player 1, made five
        assertEquals(listOf(2600L, 4L), listOf(value("users/uid-ann/points"), value("users/uid-ann/wins")))
        assertEquals(listOf(298L, 3L), listOf(value("users/bot-easy-1-SINT/points"), value("users/bot-easy-1-SINT/losses")))
    }
}
