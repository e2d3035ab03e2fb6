/*
 * Drives the settings screen opened from the lobby header and checks what each preference click
 * does to the test database, the shared preferences, the started intents and the shown fragments.
 * Every test starts from startLobby and opens settings through openSettings. Preferences are
 * clicked by key through the click extension, which idles the main looper after each click so
 * listeners and writes settle before the asserts. The ranks and points screens are read back row
 * by row and compared with Rank, so the screens and the scoring rules must agree.
 */
package com.mellaria.tictactoe

import android.content.DialogInterface
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.auth.AuthStandInActivity
import com.google.firebase.auth.FirebaseAuth
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.model.Rank
import com.mellaria.tictactoe.premium.SubscriptionsFragment
import com.mellaria.tictactoe.settings.PreferenceFragment
import com.mellaria.tictactoe.settings.Review
import com.mellaria.tictactoe.settings.SettingsFragment
import com.mellaria.tictactoe.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sign out; the ranks and points screens; settings. */
class SettingsTest : AppTest() {

    @Test
    fun signOutLeavesTheLobbyAndOffersSignInAgain() {
        val lobby = startLobby()
        // Being in the lobby means Ann holds a seat in room 1; signing out must remove it.
        assertTrue(value("lobby/1/uid-ann") != null)
        openSettings(lobby).click("sign_out")
        assertNull(value("lobby/1/uid-ann"))
        assertTrue(lobby.isFinishing)
        val splash = follow(lobby, SplashActivity::class.java)
        idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        // After sign-out the splash screen starts the sign-in activity for a result again.
        assertEquals(AuthStandInActivity::class.java.name, shadowOf(splash).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun settingsAreWrittenAndSaved() {
        val lobby = startLobby()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val settings = openSettings(lobby)

        settings.click("do_not_disturb")
        assertEquals(true, value("users/uid-ann/doNotDisturb"))
        settings.click("volume")
        settings.click("music")
        // The default of true means these asserts pass only if false was stored.
        assertFalse(prefs.getBoolean("volume", true))
        assertFalse(prefs.getBoolean("music", true))

        // change name: the preference's own dialog, text trimmed to one space
        settings.click("change_name")
        val dialog = settings.parentFragmentManager
            .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") as DialogFragment
        dialog.dialog!!.findViewById<EditText>(android.R.id.edit).setText("  Neo   Two ")
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Leading and trailing spaces are dropped and the inner run of spaces becomes one, both in
        // the database and in the preference summary.
        assertEquals("Neo Two", value("users/uid-ann/nickname"))
        assertEquals("Neo Two", settings.findPreference<Preference>("change_name")!!.summary)
    }

    @Test
    fun settingsOpenShareRateConsentAndSubscriptions() {
        val lobby = startLobby()
        // A German SIM country makes the user European, which the consent step below relies on.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("de")
        val settings = openSettings(lobby)

        settings.click("recommend_game")
        val chooser = shadowOf(lobby).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text must end with the details path for this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=${app.packageName}"))

        // No Play Store under Robolectric: the review info request fails, so rating opens nothing
        settings.click("rate_game")
        assertNull(shadowOf(lobby).nextStartedActivity)
        assertFalse(Review.wasAlertDialogReviewShown(app))

        // A European user answers the consent form; the switch follows the answer, not the click
        val personalized = settings.findPreference<SwitchPreferenceCompat>("personalized_ads")!!
        settings.click("personalized_ads")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(personalized.isChecked)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("personalized_ads", true))

        // Disable ads opens the subscriptions and leaves the switch as billing says (ads on)
        settings.click("disable_ads")
        assertTrue(lobby.supportFragmentManager.fragments.any { it is SubscriptionsFragment })
        assertTrue(settings.findPreference<SwitchPreferenceCompat>("disable_ads")!!.isChecked)
    }

    @Test
    fun ranksListTheirPointRangesAndPointsTableMatchesScoring() {
        val lobby = startLobby()
        openSettings(lobby).click("ranks")
        val list = lobby.findViewById<RecyclerView>(R.id.ranksRecyclerView)
        // Each position is scrolled to and idled so its holder is bound before its two texts are
        // read; the map keys rows by rank name.
        val rows = (0 until list.adapter!!.itemCount).associate { i ->
            list.scrollToPosition(i)
            idle()
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            row.findViewById<TextView>(R.id.itemRank).text.toString() to row.findViewById<TextView>(R.id.itemPoints).text.toString()
        }
        // A size equal to the number of rank types also shows the names are distinct, since rows
        // is keyed by name.
        assertEquals(Rank.RankType.values().size, rows.size)
        assertEquals("0 - 99", rows["Shepherd"])
        assertEquals("2000 - 2499", rows["Prince"])
        // The two top ranks show only their starting points, not a range.
        assertEquals("2500", rows["King"])
        assertEquals("3000", rows["Nightmare"])
        lobby.findViewById<View>(R.id.closeButton).performClick()
        idle()

        // The settings fragment is still attached after the ranks screen closes, so its
        // preferences are reached without reopening it.
        preferences(lobby).click("points")
        val table = lobby.findViewById<TableLayout>(R.id.pointsTableLayout)
        val types = Rank.RankType.values()
        for (winner in types.indices) for (loser in types.indices) {
            // Row 0 and column 0 of the table are not score cells, hence the +1; rows follow the
            // winner and columns the loser.
            val cell = (table.getChildAt(winner + 1) as TableRow).getChildAt(loser + 1) as TextView
            assertEquals("${types[winner]} beats ${types[loser]}",
                Rank.getPoints(types[winner], types[loser]).first.toString(), cell.text.toString())
        }
    }

    private fun openSettings(lobby: LobbyActivity): PreferenceFragment {
        lobby.findViewById<View>(R.id.ibHeaderSettings).performClick()
        idle()
        return preferences(lobby)
    }

    private fun preferences(lobby: LobbyActivity) =
        lobby.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
            .childFragmentManager.findFragmentById(R.id.fragmentSettingsContainer) as PreferenceFragment

    /**
     * Clicks the preference with this key, failing if it is absent, then runs the looper so its
     * effects land before the next assert.
     */
    private fun PreferenceFragment.click(key: String) {
        findPreference<Preference>(key)!!.performClick()
        idle()
    }
}
