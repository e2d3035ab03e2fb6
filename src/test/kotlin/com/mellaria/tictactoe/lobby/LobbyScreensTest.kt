/*
 * Checks the lobby's secondary screens by writing database nodes and reading the views they
 * produce. The Swords list shows the room's games with score, watchers and counts, and opens a
 * game as a watcher. The rooms screen shows each room's count, refuses my own room and a full one
 * and moves me to another. Top rating pages twenty at a time, and the player-info dialog shows
 * rank, points, results and last online. Clicks and waits come from LobbyJobTest, and rated writes
 * a player into both users and rating.
 */
package com.mellaria.tictactoe.lobby

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.game.view.GameActivity
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.topRating.adapter.TopRatingAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The lobby's other screens: current games, rooms, top rating and player info. */
class LobbyScreensTest : LobbyJobTest() {

    @Test
    fun swordsListsTheRoomsGamesAndWatchOpensTheGameAsWatcher() {
        val lobby = startLobby()
        write("users/uid-bob", mapOf("nickname" to "Bob", "points" to 150))
        write("users/uid-cid", mapOf("nickname" to "Cid", "points" to 20))
        // One game with a 2 : 1 score and one watcher; the game node holds no nicknames, so the
        // row's names come from the users entries above.
        write("games/1/uid-bob:uid-cid", mapOf(
            "gameScore" to mapOf("1" to 2, "2" to 1),
            "watchers" to mapOf("uid-dan" to mapOf("nickname" to "Dan"))))
        lobby.click(R.id.ibSwords)
        val screen = lobby.supportFragmentManager.findFragmentById(R.id.fragmentContainerSecondary)!!.requireView()
        val games = screen.findViewById<RecyclerView>(R.id.currentGamesRecyclerView)
        await("the game") { texts(games).containsAll(listOf("Bob", "Cid", "2 : 1", "1")) }
        write("games/1/uid-bob:uid-cid/watchers/uid-eve", mapOf("nickname" to "Eve"))
        // A second watcher raises the row's count and the header's right count to 2; the left
        // count stays at the 2 players of the one game.
        await("a new watcher") { "2" in texts(games) && screen.count(R.id.tvHeaderSecondaryRightCount) == "2" }
        assertEquals("2", screen.count(R.id.tvHeaderSecondaryLeftCount)) // players in games
        // a game removed while its players are still being read is not shown
        db.child("games/1/uid-cid:uid-bob").setValue(mapOf("gameScore" to mapOf("1" to 0, "2" to 0)))
        db.child("games/1/uid-cid:uid-bob").removeValue()
        idle(1)
        assertEquals(1, games.adapter!!.itemCount)

        games.clickItem(0)
        val dialog = lobby.dialog()!!
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("Bob", "Cid", "2 : 1")))
        assertFalse(dialog.findViewById<View>(R.id.ibBroom).isShown) // admins only
        dialog.findViewById<View>(R.id.alertDialogButtonAction).click()
        // peekNextStartedActivity reads the intent without removing it, so follow below can still
        // take it.
        val intent = shadowOf(lobby).peekNextStartedActivity()
        assertEquals("uid-bob:uid-cid", intent.getStringExtra("intent_game_name"))
        assertEquals("uid-ann", intent.getParcelableExtra<PlayerParcelable>("intent_watcher_player_parcelable")!!.id)
        follow(lobby, GameActivity::class.java)
        idle(1)
        // Once the game screen runs, Ann is listed among that game's watchers by nickname.
        assertEquals("Ann", value("games/1/uid-bob:uid-cid/watchers/uid-ann/nickname"))
    }

    @Test
    fun roomsShowCountsAndChangingRoomMovesMe() {
        val lobby = startLobby()
        // Tops room 4 up to exactly 100 entries, whatever it held before, so that it is full.
        val full = 100 - (value("lobby/4") as Map<*, *>).size
        db.child("lobby/4").updateChildren((1..full).associate { "uid-p$it" to mapOf("nickname" to "P$it") })
        idle()
        // Counts are read after filling, so room 4 gives 100 and room 1 the 21 seen in the list
        // test.
        val counts = (1..4).map { (value("lobby/$it") as Map<*, *>).size }
        lobby.findViewById<View>(R.id.clHeaderLayout).findViewById<View>(R.id.clHeaderCurrentRoom).click()
        val screen = lobby.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
        assertEquals("Room 1", screen.findViewById<TextView>(R.id.tvHeaderCurrentRoomNumber).text.toString())
        val rooms = screen.findViewById<RecyclerView>(R.id.roomsRecyclerView)
        // Each row gives its room name and its count over 100, for example Room 4 and 100/100.
        await("rooms with player counts") { texts(rooms) == counts.flatMapIndexed { i, n -> listOf("Room ${i + 1}", "$n/100") } }
        assertEquals(listOf(21, 100), listOf(counts[0], counts[3]))
        val mine = rooms.findViewHolderForAdapterPosition(0)!!
        val heart = mine.itemView.findViewById<View>(R.id.topRatingListItemHeart)
        assertTrue(heart.isShown)
        // Rebinding the same holder to another position checks that the heart is hidden again on
        // reuse, not only shown.
        rooms.adapter!!.bindViewHolder(mine, 1) // my room's row reused for room 2: no heart
        assertFalse(heart.isShown)
        rooms.adapter!!.bindViewHolder(mine, 0)

        rooms.clickItem(0)
        assertEquals("You are already in room 1.", lobby.dialog()!!.findViewById<TextView>(R.id.alertDialogMessage).text.toString())
        lobby.dialog()!!.findViewById<View>(R.id.alertDialogButtonCancel).click()
        rooms.clickItem(3)
        // View.performClick does not check isEnabled, so the assertions below show that even a
        // forced click leaves me in room 1.
        lobby.dialog()!!.findViewById<View>(R.id.alertDialogButtonAction).also { assertFalse(it.isEnabled) }.click()
        assertNull(lobby.dialog())
        assertNull(value("lobby/4/uid-ann"))
        assertNotNull(value("lobby/1/uid-ann"))

        rooms.clickItem(1)
        assertEquals("Go to room 2?", lobby.dialog()!!.findViewById<TextView>(R.id.alertDialogMessage).text.toString())
        lobby.dialog()!!.findViewById<View>(R.id.alertDialogButtonAction).click()
        idle(1)
        // Moving writes my entry under lobby/2, removes it from lobby/1, updates the header and
        // closes the rooms screen.
        assertEquals("Ann", value("lobby/2/uid-ann/nickname"))
        assertNull(value("lobby/1/uid-ann"))
        assertEquals("Room 2", lobby.text(R.id.tvHeaderCurrentRoomNumber))
        assertNull(lobby.supportFragmentManager.findFragmentById(R.id.fragmentContainer))
        // Room 2's list holds its counted players plus me.
        await("room 2's players") { lobby.players().size == counts[1] + 1 && "papa" in lobby.players() && lobby.onlineCount() == "${counts[1] + 1}" }
    }

    @Test
    fun topRatingShowsTwentyLoadsMoreOnScrollAndTapOpensPlayerInfo() {
        val lobby = startLobby()
        // P7 to P25 get 1007 to 1025, while P1 to P6 all get 1006. The first page of twenty
        // therefore ends at P6, and the 1006 tie continues onto the next page.
        for (i in 1..25) rated("uid-p$i", "P$i", 1000 + maxOf(i, 6)) // P1 to P6 tie across the page end
        lobby.click(R.id.ibHeaderTopRating)
        val list = lobby.findViewById<RecyclerView>(R.id.topRatingRecyclerView)
        val adapter = list.adapter as TopRatingAdapter
        await("top 20") { adapter.currentList.size == 20 }
        assertEquals((25 downTo 6).map { "P$it" }, adapter.currentList.map { it.nickname })
        // Scrolling far past the end reaches the last row; the test then waits for the list to
        // grow to 40.
        list.scrollBy(0, 100_000)
        await("20 more") { adapter.currentList.size == 40 }
        // Rows 21 to 25 hold the rest of the 1006 tie, P5 down to P1.
        assertEquals((5 downTo 1).map { "P$it" }, adapter.currentList.subList(20, 25).map { it.nickname })

        list.scrollToPosition(0)
        list.clickItem(0)
        val dialog = lobby.dialog()!!
        assertEquals(app.getString(R.string.alert_dialog_title_top_player_info), dialog.findViewById<TextView>(R.id.alertDialogTitle).text.toString())
        assertTrue("P25" in texts(dialog.window!!.decorView))
    }

    @Test
    fun playerInfoShowsRankPointsResultsAndLastOnline() {
        val lobby = startLobby()
        // 3 wins and 1 loss give 75% and 4 games. A lastOnline 3 hours and 1 minute ago shows as 3
        // hours ago, and 1700 points show as Duke with 1700/1999.
        rated("uid-bob", "Bob", 1700, mapOf("wins" to 3, "losses" to 1, "lastOnline" to System.currentTimeMillis() - 3 * 3_600_000 - 60_000))
        // connection true marks Cid as online, so no Was online line; 2600 points put Cid first,
        // as King.
        rated("uid-cid", "Cid", 2600, mapOf("connection" to true))
        lobby.click(R.id.ibHeaderTopRating)
        val list = lobby.findViewById<RecyclerView>(R.id.topRatingRecyclerView)
        await("top list") { (list.adapter?.itemCount ?: 0) > 2 }

        list.clickItem(1)
        val bob = texts(lobby.dialog()!!.window!!.decorView)
        assertTrue(bob.toString(), bob.containsAll(listOf("Bob", "Duke", "1700/1999", "75%", "4", "Was online: 3 hours ago")))
        lobby.dialog()!!.findViewById<View>(R.id.alertDialogButtonCancel).click()
        list.clickItem(0)
        val cid = texts(lobby.dialog()!!.window!!.decorView) // online now: no "was online"
        assertTrue(cid.toString(), cid.containsAll(listOf("Cid", "King", "2600")) && cid.none { it.startsWith("Was online") })
    }

    /** A player with a stored user and a rating entry. */
    private fun rated(uid: String, name: String, points: Int, more: Map<String, Any> = emptyMap()) {
        // users gets the extra fields, while rating gets only nickname and points.
        write("users/$uid", mapOf("nickname" to name, "points" to points) + more)
        write("rating/$uid", mapOf("nickname" to name, "points" to points))
    }

    private fun View.count(id: Int) = findViewById<TextView>(id).text.toString()
}
