/*
 * Checks the in-app update flow the lobby runs. It covers the automatic check on each resume,
 * counted through Play Core's log lines, and the flexible download-and-install path driven through
 * UpdateManager with the library's fake update manager. Both tests reach the lobby the same way,
 * by signing in and following the splash's started intent.
 */
package com.mellaria.tictactoe

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.mellaria.tictactoe.inAppUpdate.UpdateManager
import com.mellaria.tictactoe.lobby.LobbyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** In-app update. */
class UpdateTest : AppTest() {

    /** The lobby builds the real AppUpdateManager; under Robolectric it finds no Play Store (-9). */
    @Test
    fun lobbyResumeRunsTheUpdateCheck() {
        val lobby = lobbyController()
        // Each update check that reaches the service logs one onError(-9) under the PlayCore tag,
        // so the count is the number of checks run so far.
        val checks = { ShadowLog.getLogsForTag("PlayCore").count { "AppUpdateService : onError(-9)" in it.msg } }
        assertEquals(1, checks())
        // A second resume must add a second check.
        lobby.pause().resume()
        idle()
        assertEquals(2, checks())
        assertFalse(texts(lobby.get().window.decorView).contains("Install"))
    }

    /** UpdateManager takes its AppUpdateManager from the caller: the library's fake plays the Store. */
    @Test
    fun downloadedUpdateOffersInstall() {
        val lobby = lobbyController().get()
        val store = FakeAppUpdateManager(lobby).apply { setUpdateAvailable(2) }
        UpdateManager(store, lobby).checkUpdate()
        idle()
        // The fake then goes through acceptance, download start and completion, after which the
        // lobby must offer the install.
        assertTrue("flexible update asked for", store.isConfirmationDialogVisible)
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        idle()
        val shown = texts(lobby.window.decorView)
        assertTrue(shown.contains("An update has been downloaded"))
        // The snackbar's action must start the install on the fake.
        lobby.findViewById<android.view.View>(R.id.snackbar_action).performClick()
        assertTrue("install started", store.isInstallSplashScreenVisible)
    }

    private fun lobbyController(): ActivityController<LobbyActivity> {
        signIn()
        val splash = startSplash()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val lobby = Robolectric.buildActivity(LobbyActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        idle(2)
        return lobby
    }
}
