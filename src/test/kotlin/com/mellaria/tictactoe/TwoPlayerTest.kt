package com.mellaria.tictactoe

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.dialog.AlertDialogFragment
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.game.view.GameActivity
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.model.User
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Ann (this device) and Bob (played by writing to the database the way his client would) in
 * lobby room 1. Bob: 150 points (Esquire), 3 wins, 2 losses, online.
 */
abstract class TwoPlayerTest : AppTest() {
    val game = "uid-ann:uid-bob" // the name Ann's lobby gives a game when she accepts Bob's challenge

    fun lobbyWithBob(): ActivityController<LobbyActivity> {
        signIn("uid-ann", "Ann")
        val splash = startSplash()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        idle(2)
        write("users/uid-bob", mapOf("nickname" to "Bob", "points" to 150, "wins" to 3, "losses" to 2, "connection" to true))
        write("lobby/1/uid-bob", User("Bob", 150, 3, 2))
        idle(1)
        return lobby
    }

    /** Bob challenges Ann, Ann accepts: the lobby goes away and the game screen opens. */
    fun gameWithBob(): ActivityController<GameActivity> {
        val lobby = lobbyWithBob()
        write("challenge/uid-ann/uid-bob", 0)
        press(lobby.get(), R.id.alertDialogButtonAction)
        val intent = shadowOf(lobby.get()).nextStartedActivity
        assertEquals(GameActivity::class.java.name, intent.component?.className)
        lobby.pause()
        val controller = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        lobby.stop().destroy()
        idle(1)
        return controller
    }

    fun dialogOf(a: FragmentActivity) =
        a.supportFragmentManager.findFragmentByTag("showAlertDialogChallenge") as AlertDialogFragment?

    /** The type of the app's alert dialog on screen, or null. */
    fun shown(a: FragmentActivity): DialogType? =
        dialogOf(a)?.takeIf { it.dialog?.isShowing == true }?.alertDialogTypeCurrent

    fun dialogText(a: FragmentActivity, id: Int): String =
        texts(dialogOf(a)!!.dialog!!.findViewById<View>(id)).joinToString()

    /** Presses a button of the dialog on screen. */
    fun press(a: FragmentActivity, id: Int) {
        dialogOf(a)!!.dialog!!.findViewById<View>(id).performClick()
        idle()
    }

    /** Runs the main looper past the next frame, where views lay out. */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Scrolls a list to the row of [name] and taps it. */
    fun tapRow(list: RecyclerView, name: String) {
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            frame()
            val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in texts(it) }
            if (row != null) return row.performClick().let { idle() }
        }
        error("no row $name")
    }

    /** Ann taps board cell [index] (row * 30 + column). */
    fun tapCell(g: GameActivity, index: Int) {
        val board = g.findViewById<TableLayout>(R.id.tableLayout)
        (board.getChildAt(index / 30) as ViewGroup).getChildAt(index % 30).performClick()
        idle()
    }
}
