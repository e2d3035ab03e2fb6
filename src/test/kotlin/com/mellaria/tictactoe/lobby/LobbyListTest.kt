/*
 * Exercises the lobby player list against the database. Players written under lobby/<room> appear,
 * reorder by points and disappear. My users entry drives the header and is copied to rating and
 * lobby, and a dropped connection clears my presence until it returns. Nickname search and an
 * admin's broom, on the list and on a current game, are covered too. LobbyJobTest, the abstract
 * base below, supplies the shared helpers: writes that mimic another client, clicks followed by
 * idling, polling waits and readers for the list, the counts and the open dialog.
 */
package com.mellaria.tictactoe.lobby

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.mellaria.tictactoe.AppTest
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.lobby.adapter.PlayerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The lobby's player list and presence, player search and the admin tools. */
class LobbyListTest : LobbyJobTest() {

    @Test
    fun playerListFollowsTheRoomLiveWithMyHeaderAndPresence() {
        val lobby = startLobby()
        assertEquals(true, value("users/uid-ann/connection"))
        assertFalse(lobby.findViewById<View>(R.id.ibBroom).isShown) // no admin
        // Room 1 starts with 20 bots, so both the count and the list include me as the 21st.
        await("the 20 bots of room 1 and me") { lobby.onlineCount() == "21" && lobby.players().size == 21 }

        join("uid-bob", "Bob", 150)
        join("uid-cid", "Cid", 120)
        // Bob (150) and Cid (120) take the top two rows, so every earlier entry ranks below Cid.
        await("added, highest points first") { lobby.players().take(2) == listOf("Bob", "Cid") && lobby.onlineCount() == "23" }
        write("lobby/1/uid-cid/points", 180)
        // Raising Cid to 180 swaps the pair without adding a row: a change updates the entry in
        // place.
        await("changed") { lobby.players().take(2) == listOf("Cid", "Bob") && lobby.players().size == 23 }
        write("lobby/1/uid-bob", null)
        await("removed") { "Bob" !in lobby.players() && lobby.onlineCount() == "22" }

        // Points written to users/uid-ann reach the header and are copied to rating/uid-ann and
        // lobby/1/uid-ann, as the asserts below check.
        write("users/uid-ann/points", 250)
        write("users/uid-ann/countPremiumGames", 7)
        await("my header") { lobby.text(R.id.profileScore) == "250/399" && lobby.text(R.id.numberOfPremiumGames) == "7" }
        assertEquals(app.getString(R.string.rank_knight), lobby.text(R.id.profileRank))
        assertEquals(app.getString(R.string.rank_knight_description), lobby.findViewById<View>(R.id.profileRankImage).contentDescription)
        assertEquals(250L, value("rating/uid-ann/points"))
        assertEquals(250L, value("lobby/1/uid-ann/points"))

        FirebaseDatabase.getInstance().goOffline() // my connection drops: the onDisconnect operations run
        idle(1)
        assertNull(value("lobby/1/uid-ann"))
        assertNull(value("users/uid-ann/connection"))
        assertTrue(value("users/uid-ann/lastOnline") is Long)
        FirebaseDatabase.getInstance().goOnline()
        idle(1)
        // Going online again writes the lobby entry back with the current 250 points, along with
        // the connection flag.
        assertEquals(250L, value("lobby/1/uid-ann/points"))
        assertEquals(true, value("users/uid-ann/connection"))
    }

    @Test
    fun searchFiltersByNicknameAndClearRestores() {
        val lobby = startLobby()
        await("full list") { lobby.players().size == 21 }
        lobby.click(R.id.ibSearchPlayer)
        val input = lobby.findViewById<EditText>(R.id.etLobbySearchInput)
        assertTrue(input.isShown)
        // Upper-case ARGO matches Argo, and later Cargo matches too, so the filter is a
        // case-insensitive substring match.
        input.setText("ARGO")
        await("filtered") { lobby.players() == listOf("Argo") }
        join("uid-bob", "Cargo", 10)
        await("a player joining during the search is filtered too") { lobby.players() == listOf("Cargo", "Argo") }
        input.setText("zzz")
        await("no results") { lobby.players().isEmpty() && lobby.findViewById<View>(R.id.noResultsPlayerSearch).isShown }

        lobby.click(R.id.ivClear)
        // Clearing brings back 22 rows: the 21 from before plus Cargo, who joined during the
        // search.
        await("restored") { lobby.players().size == 22 && !lobby.findViewById<View>(R.id.noResultsPlayerSearch).isShown }
        assertEquals("", input.text.toString())
        assertFalse(lobby.findViewById<View>(R.id.ivClear).isShown)
        lobby.click(R.id.ibSearchPlayer)
        // A second tap on the search button hides the input again.
        assertFalse(input.isShown)
    }

    @Test
    fun adminBroomClearsHumansAndRemovesACurrentGame() {
        val lobby = startLobby("ADMIN_UID", "Boss") // AdminType.ADMIN
        assertTrue(lobby.findViewById<View>(R.id.ibBroom).isShown)
        join("uid-bob", "Bob", 10)
        join("uid-cid", "Cid", 20)
        await("everyone") { lobby.players().size == 23 }
        // Bot keys start with bot-; they are collected before the broom so the check below can
        // show that only humans are removed.
        val bots = (value("lobby/1") as Map<*, *>).keys.filter { (it as String).startsWith("bot-") }

        lobby.click(R.id.ibBroom)
        await("humans gone") { lobby.players().size == 21 && "Bob" !in lobby.players() }
        assertEquals((bots + "ADMIN_UID").toSet(), (value("lobby/1") as Map<*, *>).keys) // the admin stays in

        write("games/1/uid-bob:uid-cid/gameScore", mapOf("1" to 0, "2" to 0))
        lobby.click(R.id.ibSwords)
        val games = lobby.findViewById<RecyclerView>(R.id.currentGamesRecyclerView)
        await("the game") { games.adapter?.itemCount == 1 }
        games.clickItem(0)
        val dialog = lobby.dialog()!!
        dialog.findViewById<View>(R.id.ibBroom).also { assertTrue(it.isShown) }.click()
        // The broom inside the game dialog deletes the game's node, and the Swords list then
        // empties.
        assertNull(value("games/1/uid-bob:uid-cid"))
        await("no current games") { lobby.findViewById<View>(R.id.tvNoCurrentGames).isShown && games.adapter?.itemCount == 0 }
    }
}

/** Helpers shared by the lobby tests of this package. */
abstract class LobbyJobTest : AppTest() {
    /**
     * Polls through idleUntil and fails with [what] as the message if the condition never holds.
     */
    fun await(what: String, condition: () -> Boolean) = assertTrue(what, idleUntil(condition = condition))

    /** Another player enters lobby room [room] as their client would: users/<uid> and lobby/<room>/<uid>. */
    fun join(uid: String, name: String, points: Int, room: Int = 1) {
        write("users/$uid", mapOf("nickname" to name, "points" to points))
        write("lobby/$room/$uid", mapOf("nickname" to name, "points" to points))
    }

    fun View.click() {
        // Each click is followed by idle() so the next assertion sees what the click triggered.
        performClick()
        idle()
    }

    fun Activity.click(id: Int) = findViewById<View>(id).click()

    fun RecyclerView.clickItem(position: Int) {
        // Scrolling first lays the row out; findViewHolderForAdapterPosition gives null for a row
        // that is not laid out, and the !! would then throw.
        scrollToPosition(position)
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView.click()
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Nicknames in the lobby list, in the order shown. */
    fun LobbyActivity.players() =
        (findViewById<RecyclerView>(R.id.playersRecyclerView).adapter as PlayerAdapter).currentList.map { it.nickname }

    /**
     * The left count of the secondary header, which these tests read as the number of players in
     * the room.
     */
    fun LobbyActivity.onlineCount() =
        findViewById<View>(R.id.rootHeaderSecondaryLayout).findViewById<TextView>(R.id.tvHeaderSecondaryLeftCount).text.toString()

    /** The lobby's dialog on screen, if any. */
    fun LobbyActivity.dialog(): Dialog? =
        (supportFragmentManager.findFragmentByTag("showAlertDialogChallenge") as? DialogFragment)?.dialog?.takeIf { it.isShowing }
}
