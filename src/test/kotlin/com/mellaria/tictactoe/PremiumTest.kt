/*
 * Covers buying premium games, the no-ads subscription, the premium games gift and the review
 * reward. Purchases go through BillingClient.StandIn: a product paid with pay is credited the next
 * time its image is clicked, and an unpaid click credits nothing. Effects are read from
 * users/uid-ann in the database, from BillingViewModel's LiveData, from the dialog on screen, and
 * from the banners counted on the rooms screen. existingUser seeds a player's record before the
 * lobby opens. giftAndReviewThresholds calls the Gift and Review checks in sequence, so each
 * result depends on what the calls before it stored.
 */
package com.mellaria.tictactoe

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdView
import com.mellaria.tictactoe.dialog.AlertDialogFragment
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.gift.Gift
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.premium.viewmodel.BillingViewModel
import com.mellaria.tictactoe.settings.PreferenceFragment
import com.mellaria.tictactoe.settings.Review
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Premium games, the no-ads subscription, the premium games gift and the review reward. */
class PremiumTest : AppTest() {

    @Test
    fun premiumPackIsCreditedOnlyWhenPaidAndARewardedAdGivesGames() {
        val lobby = startLobby()
        // playAdsButton opens the premium screen inside the lobby, reached through
        // lobby.premiumFragment.
        lobby.findViewById<View>(R.id.playAdsButton).performClick()
        idle(1)
        val billing = ViewModelProvider(lobby)[BillingViewModel::class.java]
        assertTrue(app.getString(R.string.premium_title) in texts(lobby.premiumFragment!!.requireView()))
        // The seven premium game packs are listed in this order.
        assertEquals(listOf(30, 250, 750, 2000, 5000, 15000, 100000).map { "premium_games_$it" },
            billing.inappSkuDetailsListLiveData.value!!.map { it.sku })

        // Nothing has been paid yet, so this click credits no games and leaves the 30-game row
        // empty.
        lobby.findViewById<View>(R.id.premiumImage30).performClick()
        idle(1)
        assertEquals(0L, value("users/uid-ann/countPremiumGames"))
        assertNull(billing.premiumGames30LiveData.value)

        BillingClient.StandIn.pay("premium_games_30")
        lobby.findViewById<View>(R.id.premiumImage30).performClick()
        assertTrue(idleUntil { value("users/uid-ann/countPremiumGames") == 30L })
        // After crediting, the 30-game purchase row remains with count 0, so it cannot be credited
        // a second time.
        assertTrue("the credited row drops to 0", idleUntil { billing.premiumGames30LiveData.value?.count == 0 })
        assertEquals(DialogType.YOU_HAVE_RECEIVED_PREMIUM_GAMES, dialogOf(lobby)?.alertDialogTypeCurrent)

        // Viewing a rewarded ad adds one premium game: 30 becomes 31.
        lobby.findViewById<View>(R.id.premiumViewingAdsButton).performClick()
        assertTrue(idleUntil { value("users/uid-ann/countPremiumGames") == 31L })
    }

    @Test
    fun noAdsSubscriptionFromSettings() {
        val lobby = startLobby()
        // Before payment the rooms screen holds one AdView.
        assertEquals("unpaid: the rooms screen has a banner", 1, bannersInRooms(lobby))

        lobby.findViewById<View>(R.id.clHeaderLayout).findViewById<View>(R.id.ibHeaderSettings).performClick()
        idle()
        // The PreferenceFragment sits in the child fragment manager of one of the lobby's
        // fragments, so each fragment is searched in turn.
        val preferences = lobby.supportFragmentManager.fragments.firstNotNullOf { f ->
            f.childFragmentManager.fragments.filterIsInstance<PreferenceFragment>().firstOrNull()
        }
        preferences.findPreference<androidx.preference.Preference>("disable_ads")!!.performClick()
        idle()
        val shown = texts(lobby.window.decorView)
        assertTrue(app.getString(R.string.subscriptions_monthly_title) in shown && app.getString(R.string.subscriptions_yearly_title) in shown)
        val monthly = lobby.findViewById<View>(R.id.subscriptionsMonthlyImage)
        val yearly = lobby.findViewById<View>(R.id.subscriptionsYearlyImage)

        // This pays for the monthly plan only, as a subscription rather than an in-app product.
        BillingClient.StandIn.pay("no_ads_monthly", BillingClient.SkuType.SUBS)
        monthly.performClick()
        // Owning the monthly plan disables its own image and shows the "enabled" marker, while the
        // yearly plan stays clickable.
        assertTrue("the owned plan is disabled", idleUntil { !monthly.isEnabled })
        assertTrue(lobby.findViewById<View>(R.id.subscriptionsMonthlyEnabled).isShown && yearly.isEnabled)

        // With a plan already owned, choosing the other one opens a dialog whose action leads to
        // the store's subscription page.
        yearly.performClick()
        idle()
        val dialog = dialogOf(lobby)!!
        assertEquals(DialogType.CANCEL_PREVIOUS_SUBSCRIPTION, dialog.alertDialogTypeCurrent)
        dialog.dialog!!.findViewById<View>(R.id.alertDialogButtonAction).performClick()
        idle()
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(lobby).nextStartedActivity.dataString)

        @Suppress("DEPRECATION")
        repeat(2) { lobby.onBackPressed() }
        idle()
        assertEquals("paid: no banner", 0, bannersInRooms(lobby))
    }

    @Test
    fun giftOfFivePremiumGamesAtTheGameCountThreshold() {
        // 6 wins and 4 losses make 10 games, which meets the gift threshold of 10: 3 premium games
        // become 8, and the threshold moves to 50.
        existingUser(wins = 6, losses = 4, premiumGames = 3, giftAt = 10)
        val lobby = startLobby()
        assertEquals(8L, value("users/uid-ann/countPremiumGames"))
        assertEquals("the next threshold", 50L, value("users/uid-ann/totalCountGamesForPremiumGamesGift"))
        assertEquals(DialogType.PREMIUM_GAMES_GIFT, dialogOf(lobby)?.alertDialogTypeCurrent)
    }

    @Test
    fun reviewDialogAndOneTimeRewardAfterTheStoreRedirect() {
        existingUser(wins = 5, losses = 4, premiumGames = 3, giftAt = 10)
        // The lobby-open count is stored as 4 before the lobby opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("count_open_lobby", 4).commit()
        val controller = lobbyController()
        val lobby = controller.get()
        // 5 wins and 4 losses make 9 games, below the gift threshold of 10, so no gift is added.
        assertEquals("no gift below the threshold", 3L, value("users/uid-ann/countPremiumGames"))
        val dialog = dialogOf(lobby)!!
        assertEquals(DialogType.REVIEW, dialog.alertDialogTypeCurrent)

        // An ACTION_UP at (1, 1) on the rating bar picks a rating and leads to the app's store
        // page.
        dialog.dialog!!.findViewById<View>(R.id.alertDialogRatingBar)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
        assertEquals("market://details?id=${app.packageName}", shadowOf(lobby).nextStartedActivity.dataString)

        // Two more pause and resume cycles: the reward takes 3 to 8 on the first return, and 8
        // stays 8 after that.
        repeat(2) {
            controller.pause().resume()
            idle(1)
            assertEquals(8L, value("users/uid-ann/countPremiumGames"))
        }
    }

    @Test
    fun giftAndReviewThresholds() {
        // The server's gift threshold is kept; "passed" (-1) ends the gift for good
        assertFalse(Gift.isShowAlertDialogPremiumGamesGift(app, 9, 10))
        // The order of these calls matters: each one can store a threshold that the next one
        // reads.
        assertTrue(Gift.isShowAlertDialogPremiumGamesGift(app, 10, 10))
        assertFalse("a lower server value keeps the stored one", Gift.isShowAlertDialogPremiumGamesGift(app, 7, 5))
        assertFalse(Gift.isShowAlertDialogPremiumGamesGift(app, 2000, -1))
        assertFalse(Gift.isShowAlertDialogPremiumGamesGift(app, 2000, 50))
        // The review comes at 5 games, then 10 games after the count it was offered at
        assertFalse(Review.isShowAlertDialogReview(app, 4))
        // Review: first shown at 5 games. After saving 7 it is next shown at 17 (7 + 10), not at
        // 16.
        assertTrue(Review.isShowAlertDialogReview(app, 5))
        Review.saveTotalCountGamesForReview(app, 7)
        assertFalse(Review.isShowAlertDialogReview(app, 16))
        assertTrue(Review.isShowAlertDialogReview(app, 17))
    }

    /**
     * Writes the player's user record and rating entry as an earlier session would have, before
     * the lobby reads them.
     */
    private fun existingUser(wins: Int, losses: Int, premiumGames: Int, giftAt: Int) {
        write("users/uid-ann", mapOf("nickname" to "Ann", "points" to 150, "wins" to wins, "losses" to losses,
            "countryCode" to "UN", "countPremiumGames" to premiumGames, "totalCountGamesForPremiumGamesGift" to giftAt))
        write("rating/uid-ann", mapOf("nickname" to "Ann", "points" to 150, "countryCode" to "UN"))
    }

    private fun lobbyController(): ActivityController<LobbyActivity> {
        signIn()
        val splash = startSplash()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        // Builds the lobby from the intent the splash started, and keeps the controller for pause
        // and resume.
        return Robolectric.buildActivity(LobbyActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
            .also { idle(2) }
    }

    private fun dialogOf(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<AlertDialogFragment>().lastOrNull { it.dialog?.isShowing == true }

    /** Opens the rooms screen, counts its banners and closes it again. */
    private fun bannersInRooms(lobby: LobbyActivity): Int {
        // clHeaderCurrentRoom opens the rooms screen, reached through lobby.roomsFragment; a
        // single back press closes it again.
        lobby.findViewById<View>(R.id.clHeaderLayout).findViewById<View>(R.id.clHeaderCurrentRoom).performClick()
        idle(1)
        val count = banners(lobby.roomsFragment!!.requireView())
        @Suppress("DEPRECATION")
        lobby.onBackPressed()
        idle()
        return count
    }

    /**
     * An AdView counts as one banner and is not searched inside; any other ViewGroup adds up the
     * banners of its children.
     */
    private fun banners(root: View): Int = when (root) {
        is AdView -> 1
        is ViewGroup -> (0 until root.childCount).sumOf { banners(root.getChildAt(it)) }
        else -> 0
    }
}
