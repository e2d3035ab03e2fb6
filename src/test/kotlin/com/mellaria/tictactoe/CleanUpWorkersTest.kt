package com.mellaria.tictactoe

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.mellaria.tictactoe.game.view.GameActivity
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.workManager.RemoveGameWorker
import com.mellaria.tictactoe.workManager.RemoveUserWorker
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The clean-up workers, enqueued as the app does and run by the real WorkManager once the
 * clock passes their delay. androidx.work is instrumented so that its clock is Robolectric's.
 * Only one test here: WorkManager is a process-wide singleton.
 */
@Config(instrumentedPackages = ["androidx.work"])
class CleanUpWorkersTest : AppTest() {

    @Test
    fun leavingLobbyAndGameRemovesTheirEntriesAfterTheDelay() {
        signIn()
        val splash = startSplash()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        idle(2)

        // Leaving the lobby: RemoveUserWorker runs 30 s later, even if the entry was written again
        lobby.pause()
        assertTrue(enqueued(RemoveUserWorker::class.java))
        write("lobby/1/uid-ann/nickname", "Ann")
        idle(28)
        assertNotNull(value("lobby/1/uid-ann"))
        idle(3)
        assertTrue(idleUntil(5) { value("lobby/1/uid-ann") == null })

        // Leaving a game (bot game from the lobby): RemoveGameWorker runs 60 s later
        lobby.resume()
        idle(1)
        val players = lobby.get().findViewById<RecyclerView>(R.id.playersRecyclerView)
        (0 until players.childCount).map { players.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.lobbyListItemNickname).text != "Ann" }
            .performClick()
        idle()
        (lobby.get().supportFragmentManager.findFragmentByTag("showAlertDialogChallenge") as DialogFragment)
            .dialog!!.findViewById<View>(R.id.alertDialogButtonAction).performClick()
        assertTrue(idleUntil(5) { shadowOf(lobby.get()).peekNextStartedActivity()?.component?.className == GameActivity::class.java.name })
        val game = Robolectric.buildActivity(GameActivity::class.java, shadowOf(lobby.get()).nextStartedActivity).setup()
        idle(1)
        @Suppress("UNCHECKED_CAST")
        val gamePath = "games/1/" + (value("games/1") as Map<String, Any?>).keys.single()
        game.pause().stop()
        assertTrue(enqueued(RemoveGameWorker::class.java))
        idle(58)
        assertNotNull(value(gamePath))
        idle(3)
        assertTrue(idleUntil(5) { value(gamePath) == null })
        assertTrue(game.get().isFinishing)
    }

    /** Waits (without moving the clock) until WorkManager has stored the request. */
    private fun enqueued(worker: Class<*>) =
        WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get().isNotEmpty()
}
