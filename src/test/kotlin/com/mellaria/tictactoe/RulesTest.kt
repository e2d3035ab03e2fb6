/*
 * Checks the rank and scoring rules on Rank and PlayerParcelable, then the app model's room choice
 * against the test database. The rank tests call static functions directly. The room test seats
 * fake users under lobby/<room>, asks the model for a free room and records each room number it
 * publishes.
 */
package com.mellaria.tictactoe

import com.mellaria.tictactoe.game.presenter.Score
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.Rank
import com.mellaria.tictactoe.model.Rank.RankType
import com.mellaria.tictactoe.model.User
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rank, points and room rules that the start, the lobby, the game and the ranks screen rest on. */
class RulesTest : AppTest() {

    @Test
    fun eachRankStartsAtItsLowerBoundAndNightmareIsOnlyForTheTopOne() {
        // NIGHTMARE is left out because it is reached only with isTopOne; each rank that remains
        // is checked in order against its neighbour.
        val ranks = RankType.entries - RankType.NIGHTMARE
        ranks.forEachIndexed { i, type ->
            assertEquals(type, Rank.getRank(type.rangeOfPoints.first).rankType)
            // One point below a rank's lower bound must fall in the previous rank, so the ranges
            // leave no gaps.
            if (i > 0) assertEquals(ranks[i - 1], Rank.getRank(type.rangeOfPoints.first - 1).rankType)
        }
        assertEquals(RankType.KING, Rank.getRank(Int.MAX_VALUE).rankType)
        // 2999 stays King even for the top player; Nightmare starts at 3000.
        assertEquals(RankType.KING, Rank.getRank(2999, isTopOne = true).rankType)
        assertEquals(RankType.NIGHTMARE, Rank.getRank(3000, isTopOne = true).rankType)
    }

    @Test
    fun pointsRiseByTwoForEachRankTheLoserStandsAboveAndNeverFallUnderTwo() {
        assertEquals(20 to 20, Rank.getPoints(RankType.BARON, RankType.BARON))
        assertEquals(24 to 24, Rank.getPoints(RankType.SHEPHERD, RankType.KNIGHT))
        assertEquals(2 to 2, Rank.getPoints(RankType.NIGHTMARE, RankType.SHEPHERD))
    }

    @Test
    fun theWinnerGainsAPremiumTotalAndTheLoserLosesDownToZero() {
        val ann = Player("uid-ann", User("Ann", 10, 3, 2)).playerParcelable
        // Ann starts at 10 points, 3 wins and 2 losses; the win adds the third Score value, 32,
        // giving 42 points and 4 wins.
        val won = ann.getUserWhenEndGame(Score(16, 16, 32, isPremiumGame = true), isWinner = true)
        assertEquals(listOf(42, 4, 2), listOf(won.points, won.wins, won.losses))
        // Losing 16 from 10 stops at 0 rather than going negative, and the losses go from 2 to 3.
        val lost = ann.getUserWhenEndGame(Score(16), isWinner = false)
        assertEquals(listOf(0, 3, 3), listOf(lost.points, lost.wins, lost.losses))
    }

    @Test
    fun theFirstFreeRoomSkipsFullOnesAndANewOneOpensWhenAllAreFull() {
        fun seat(room: Int, players: Int) = write("lobby/$room", (1..players).associate { "uid-$room-$it" to User("P$it") })
        val chosen = mutableListOf<Int>()
        app.model.currentRoomNumberLiveData.observeForever { chosen += it }
        // Room 1 is full at 100, room 2 has one seat left and room 3 is almost empty, so the first
        // free room is 2, not the emptiest one.
        seat(1, 100); seat(2, 99); seat(3, 1)
        app.model.getFirstFreeRoom(db.child("lobby"), db.child("lobbyRoomNumbers"))
        // Idling lets the model's database read finish before the rooms are refilled.
        idle()
        seat(2, 100); seat(3, 100)
        app.model.getFirstFreeRoom(db.child("lobby"), db.child("lobbyRoomNumbers"))
        idle()
        // Exactly two numbers are published: room 2, then a new room 4 once rooms 1 to 3 are full,
        // and room 4 is marked in lobbyRoomNumbers.
        assertEquals(listOf(2, 4), chosen)
        assertEquals(true, value("lobbyRoomNumbers/4"))
    }
}
