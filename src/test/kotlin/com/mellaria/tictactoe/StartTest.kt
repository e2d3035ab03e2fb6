package com.mellaria.tictactoe

import com.mellaria.tictactoe.lobby.LobbyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J1: start and sign in. */
class StartTest : AppTest() {
    @Test
    fun newUserSignsInAndReachesTheLobby() {
        val splash = startSplash()
        idle(1)
        signInOnScreen(splash, "zoe@example.com")
        idleUntil { splash.isFinishing }
        val lobby = follow(splash, LobbyActivity::class.java)
        idle(2)
        val uid = app.model.let { com.google.firebase.auth.FirebaseAuth.getInstance().currentUser!!.uid }
        assertEquals("zoe", value("users/$uid/nickname"))
        assertEquals("UN", value("rating/$uid/countryCode"))
        assertNotNull(value("lobby/1/$uid"))
        println(texts(lobby.window.decorView))
    }
}
