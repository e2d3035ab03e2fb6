/*
 * Drives the challenge flow between Ann and Bob from Ann's lobby. Each test changes nodes under
 * challenge/<challenged uid>/<challenger uid>, then checks which dialog the lobby shows and what
 * it writes back. In these tests 0 is a sent challenge, 1 an accepted one and 2 a rejected one,
 * and acceptance ends in GameActivity.
 */
package com.mellaria.tictactoe.lobby

import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.TwoPlayerTest
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.game.view.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Challenging a player and answering a challenge. */
class ChallengeTest : TwoPlayerTest() {
    /**
     * Ann's side: tap Bob's row, confirm, wait. The node it creates puts Bob's uid first and the
     * challenger's second, starting at 0.
     */
    private fun challengeBob(lobby: LobbyActivity) {
        tapRow(lobby.findViewById<RecyclerView>(R.id.playersRecyclerView), "Bob")
        assertEquals(DialogType.CHALLENGE_AN_OPPONENT, shown(lobby))
        press(lobby, R.id.alertDialogButtonAction)
        assertEquals(DialogType.WAITING_OPPONENT_IS_CHALLENGED, shown(lobby))
        assertEquals(0L, value("challenge/uid-bob/uid-ann"))
    }

    @Test
    fun challengeAcceptedOpensTheGame() {
        val lobby = lobbyWithBob().get()
        challengeBob(lobby)
        idle(3)
        // After idle(3) the countdown line reads 0:12, which places the wait at fifteen units in
        // all; the timeout test below idles 17.
        assertEquals("0:12", dialogText(lobby, R.id.alertDialogLineNumber))
        write("challenge/uid-bob/uid-ann", 1) // Bob accepts
        val game = follow(lobby, GameActivity::class.java)
        assertEquals("uid-bob:uid-ann", game.intent.getStringExtra("intent_game_name"))
    }

    @Test
    fun yourselfRejectedAndTimedOutChallengesShowTheirDialogs() {
        val lobby = lobbyWithBob().get()
        tapRow(lobby.findViewById(R.id.playersRecyclerView), "Ann")
        assertEquals(DialogType.CHALLENGE_YOURSELF, shown(lobby))
        press(lobby, R.id.alertDialogButtonCancel)

        challengeBob(lobby)
        write("challenge/uid-bob/uid-ann", 2) // Bob rejects
        assertEquals(DialogType.CHALLENGED_REJECTED_OPPONENT_IS_CHALLENGED, shown(lobby))
        // A rejection is handled by deleting the challenge node, so the next challenge starts from
        // an empty node.
        assertNull(value("challenge/uid-bob/uid-ann"))
        press(lobby, R.id.alertDialogButtonCancel)

        challengeBob(lobby) // Bob does not answer
        // Seventeen is past the countdown checked above, so the challenge times out, its node is
        // removed and no activity starts.
        idle(17)
        assertEquals(DialogType.TIME_OUT_OPPONENT_IS_CHALLENGED, shown(lobby))
        assertNull(value("challenge/uid-bob/uid-ann"))
        assertNull(shadowOf(lobby).nextStartedActivity)
    }

    @Test
    fun incomingChallengeRejectedWritesTwoAndAcceptedOpensTheGame() {
        val lobby = lobbyWithBob().get()
        write("challenge/uid-ann/uid-bob", 0)
        assertEquals(DialogType.ACCEPT_CHALLENGE_FROM_AN_OPPONENT, shown(lobby))
        assertTrue("Bob" in dialogText(lobby, R.id.viewPager))
        press(lobby, R.id.alertDialogButtonCancel)
        // Cancelling an incoming challenge answers it with 2 in the node Bob created, while the
        // rejection of Ann's own challenge above ended with that node deleted.
        assertEquals(2L, value("challenge/uid-ann/uid-bob"))

        write("challenge/uid-ann/uid-bob", null) // Bob's client clears its challenge and sends a new one
        write("challenge/uid-ann/uid-bob", 0)
        press(lobby, R.id.alertDialogButtonAction)
        assertEquals(1L, value("challenge/uid-ann/uid-bob"))
        // Accepting writes 1 and creates the game under games/1: no winner (0), a 0-0 score and a
        // first turn of 1 or 2.
        assertEquals(0L, value("games/1/$game/winner"))
        assertEquals(listOf(0L, 0L), (value("games/1/$game/gameScore") as Map<*, *>).values.toList())
        assertTrue(value("games/1/$game/turn") in listOf(1L, 2L))
        assertEquals(game, follow(lobby, GameActivity::class.java).intent.getStringExtra("intent_game_name"))
    }
}
