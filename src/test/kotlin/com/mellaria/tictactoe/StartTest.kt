package com.mellaria.tictactoe

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.firebase.ui.auth.AuthStandInActivity
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.splash.domain.AppContainer
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Start and sign in; a new player's name. */
class StartTest : AppTest() {
    @Test
    fun newUserSignsInAndReachesTheLobby() {
        val splash = startSplash()
        idle(1)
        // The local part of the email, zoe, becomes the new user's nickname.
        signInOnScreen(splash, "zoe@example.com")
        idleUntil { splash.isFinishing }
        val lobby = follow(splash, LobbyActivity::class.java)
        idle(2)
        val uid = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("zoe", value("users/$uid/nickname"))
        // The expected country pair is United Nations and UN, and the same code must be copied
        // into the user's rating entry.
        assertEquals("United Nations", value("users/$uid/country"))
        assertEquals("UN", value("rating/$uid/countryCode"))
        // The first player opens room 1, marking it in lobbyRoomNumbers and seating the user
        // there.
        assertEquals(true, value("lobbyRoomNumbers/1"))
        assertNotNull(value("lobby/1/$uid"))
        assertTrue(texts(lobby.window.decorView).containsAll(listOf("Room 1", "zoe")))
    }

    @Test
    fun offlineStartShowsRepeatThatRetriesOnceOnline() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(network(NetworkInfo.State.DISCONNECTED))
        val splash = startSplash()
        idle()
        assertTrue(texts(splash.window.decorView).contains("No internet connection"))
        assertNull("no sign-in while offline", shadowOf(splash).peekNextStartedActivity())
        idle(1) // past the launch logo's delay: the message and its Repeat stay
        assertTrue(texts(splash.window.decorView).contains("No internet connection"))
        click(splash, "Repeat") // still offline: the message comes again
        idle(1)
        assertTrue(texts(splash.window.decorView).contains("No internet connection"))

        // Once the network reports connected, the same Repeat action leads straight to sign-in.
        connectivity.setActiveNetworkInfo(network(NetworkInfo.State.CONNECTED))
        click(splash, "Repeat")
        assertEquals(AuthStandInActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun cancelledSignInShowsSnackbarWithRepeat() {
        val splash = startSplash()
        idle()
        val started = shadowOf(splash).nextStartedActivityForResult
        val auth = Robolectric.buildActivity(AuthStandInActivity::class.java, started.intent).setup().get()
        auth.onBackPressed()
        shadowOf(splash).receiveResult(started.intent, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        idle()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).resultCode)
        assertTrue(texts(splash.window.decorView).contains("Sign-in cancelled"))
        click(splash, "Repeat")
        assertEquals(AuthStandInActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    /** The country answer arriving in the last step of the 3 s wait. */
    @Test
    fun countryArrivingLateStillLeadsToTheLobby() {
        val answer = CountDownLatch(1)
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                answer.await(20, TimeUnit.SECONDS)
                val body = """{"country":"Germany","countryCode":"DE"}""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            System.setProperty("ip_lookup_url", "http://127.0.0.1:${server.address.port}/")
            app.appContainer = AppContainer() // the lookup URL is read when the container is built
            signIn("uid-cid", "Cid")
            val splash = startSplash()
            idle() // the user record is read: the 3 s wait for the country starts now
            val looper = shadowOf(Looper.getMainLooper())
            // 2700 ms of virtual time leaves 300 ms of the 3 s wait when the answer is released.
            looper.idleFor(Duration.ofMillis(2700))
            answer.countDown()
            // The reply comes back on the server's real thread, so virtual time alone cannot
            // deliver it; the loop sleeps 20 ms and idles the looper up to 500 times, about 10 s,
            // until the model is set.
            repeat(500) { if (splash.ipResponseNetworkModel == null) { Thread.sleep(20); looper.idle() } }
            assertNotNull(splash.ipResponseNetworkModel)
            assertTrue(idleUntil { shadowOf(splash).peekNextStartedActivity() != null })
            follow(splash, LobbyActivity::class.java)
            assertEquals("Germany", value("users/uid-cid/country"))
            assertEquals("DE", value("users/uid-cid/countryCode"))
            assertEquals("DE", value("rating/uid-cid/countryCode"))
        } finally {
            server.stop(0)
            // Puts the lookup URL back to the local port-9 address in place of the stopped server.
            System.setProperty("ip_lookup_url", "http://127.0.0.1:9/")
        }
    }

    /** A new player without a name gets the name dialog. */
    @Test
    fun newPlayerNamedJohnDoeSavesTrimmedName() {
        val lobby = startLobby("uid-new", "")
        // An empty name is stored as John Doe before the dialog asks for a real one.
        assertEquals("John Doe", value("users/uid-new/nickname"))
        val dialog = checkNotNull(ShadowDialog.getLatestDialog()) { "no name dialog" }
        assertTrue(dialog.isShowing)
        val name = dialog.findViewById<EditText>(R.id.et_new_player_name)
        val save = dialog.findViewById<Button>(R.id.b_save_new_player_name)
        // Save starts disabled and stays so for a name made only of spaces.
        assertFalse(save.isEnabled)
        name.setText("   ")
        assertFalse("blank name", save.isEnabled)
        name.setText("  Jane   Roe ")
        assertTrue(save.isEnabled)
        save.performClick()
        idle()
        assertFalse(dialog.isShowing)
        // The saved name is trimmed, with its inner spaces collapsed to one.
        assertEquals("Jane Roe", value("users/uid-new/nickname"))
        assertTrue(idleUntil(3) { texts(lobby.window.decorView).contains("Jane Roe") })
    }

    /**
     * Builds a Wi-Fi NetworkInfo whose detailed state follows the given state: connected for
     * CONNECTED, disconnected for anything else.
     */
    private fun network(state: NetworkInfo.State): NetworkInfo = ShadowNetworkInfo.newInstance(
        if (state == NetworkInfo.State.CONNECTED) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, state
    )

    /** Clicks the visible view showing [text] (e.g. a snackbar action). */
    private fun click(activity: Activity, text: String) {
        // Walks the view tree depth first, skipping any view that is not visible along with all
        // its children, and returns the first TextView (buttons included) whose text equals the
        // given one exactly.
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Fails and names the missing text when nothing matches; otherwise clicks it and idles so
        // the action's effects land.
        checkNotNull(find(activity.window.decorView)) { "no \"$text\" shown" }.performClick()
        idle()
    }
}
