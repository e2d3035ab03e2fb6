/*
 * Review requests review info from the Play Core review manager as soon as it is constructed, and
 * askForReview can launch the in-app review flow only once that request has succeeded. Launching
 * records that the review prompt was shown, and if the launch fails it opens the app's store page
 * instead. The companion object keeps the review state in default shared preferences: a game-count
 * threshold plus flags for the shown prompt, the store redirect and the premium games granted for
 * that redirect. Callers use the threshold check and the flag reads to decide when to prompt.
 */
package com.mellaria.tictactoe.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.preference.PreferenceManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.mellaria.tictactoe.utils.Constants

class Review(context: Context) {

    lateinit var manager: ReviewManager

    private var reviewInfo: ReviewInfo? = null

    /**
     * requestReviewFlow completes asynchronously, so reviewInfo stays null until the listener
     * runs, and it stays null if the request failed.
     */
    private fun initReviews(context: Context) {
        manager = ReviewManagerFactory.create(context)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            reviewInfo = if (request.isSuccessful) request.result else null
        }
    }

    fun askForReview(activity: Activity) {
        // If the review info is not ready yet, nothing is launched and the shown flag is not
        // saved.
        val reviewInfo = reviewInfo ?: return
        // The flag is saved before the launch, so it is set even if the flow later fails.
        saveWasAlertDialogReviewShown(activity)
        manager.launchReviewFlow(activity, reviewInfo)
                .addOnFailureListener {
                    // The fallback also sets the redirect flag inside redirectToPlayMarket.
                    redirectToPlayMarket(activity)
                }.addOnCompleteListener {
                }
    }

    /**
     * This init block runs after the property initializers, so the reviewInfo = null default
     * cannot overwrite a result set later by the listener.
     */
    init {
        initReviews(context)
    }

    companion object {

        private const val TOTAL_COUNT_GAMES_DEFAULT = 5

        private const val STEP_TOTAL_COUNT_GAMES = 10

        /**
         * With no stored value the threshold is 5, so a total of 5 returns true and a total of 4
         * returns false.
         */
        fun isShowAlertDialogReview(context: Context, newTotalCountGames: Int): Boolean {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val totalCountGamesForReview = preferences.getInt(
                    Constants.SHARED_PREF_TOTAL_COUNT_GAMES_FOR_REVIEW,
                    TOTAL_COUNT_GAMES_DEFAULT
            )
            return newTotalCountGames >= totalCountGamesForReview
        }

        /**
         * The next threshold is set 10 games past the given total, so a total of 7 stores 17 and
         * the next check passes at 17 games.
         */
        fun saveTotalCountGamesForReview(context: Context, totalCountGames: Int) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor: SharedPreferences.Editor = preferences.edit()
            editor.putInt(Constants.SHARED_PREF_TOTAL_COUNT_GAMES_FOR_REVIEW,
                    totalCountGames + STEP_TOTAL_COUNT_GAMES)
            editor.apply()
        }

        fun wasAlertDialogReviewShown(context: Context): Boolean {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            return preferences.getBoolean(Constants.SHARED_PREF_WAS_ALERT_DIALOG_REVIEW_SHOWN, false)
        }

        fun saveWasAlertDialogReviewShown(context: Context) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor: SharedPreferences.Editor = preferences.edit()
            editor.putBoolean(Constants.SHARED_PREF_WAS_ALERT_DIALOG_REVIEW_SHOWN, true)
            editor.apply()
        }

        fun wasRedirectToPlayMarketForReview(context: Context): Boolean {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            return preferences.getBoolean(Constants.SHARED_PREF_WAS_REDIRECT_TO_PLAY_MARKET_FOR_REVIEW, false)
        }

        private fun saveWasRedirectToPlayMarketForReview(context: Context) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor: SharedPreferences.Editor = preferences.edit()
            editor.putBoolean(Constants.SHARED_PREF_WAS_REDIRECT_TO_PLAY_MARKET_FOR_REVIEW, true)
            editor.apply()
        }

        /**
         * This key is a literal rather than a Constants entry, so the read here and the write
         * below must keep the same spelling.
         */
        fun wasReceivedPremiumGamesForRedirectToPlayMarketForReview(context: Context): Boolean {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            return preferences.getBoolean(
                    "was_received_premium_games_for_redirect_to_play_market_for_review",
                    false
            )
        }

        fun saveWasReceivedPremiumGamesForRedirectToPlayMarketForReview(context: Context) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor: SharedPreferences.Editor = preferences.edit()
            editor.putBoolean("was_received_premium_games_for_redirect_to_play_market_for_review",
                            true)
            editor.apply()
        }

        fun redirectToPlayMarket(activity: Activity) {
            // The flag is saved before any start attempt, so it is recorded even if neither intent
            // can be opened.
            saveWasRedirectToPlayMarketForReview(activity)
            val packageName = activity.packageName
            try {
                activity.startActivity(
                        Intent(
                                Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
                        )
                )
            } catch (throwable: Throwable) {
                // This runs when the market: URI cannot be started, for example when no app
                // handles it. It opens the web page instead, and a failure here is not caught.
                activity.startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                )
            }
        }
    }
}
