/*
 * Decides whether to show the premium-games gift dialog by comparing the player's game count with
 * a threshold kept in the default shared preferences. The server's threshold is first merged into
 * the stored one, which is then read back and checked. A value of -1 on either side marks the gift
 * as passed and suppresses the dialog.
 */
package com.mellaria.tictactoe.gift

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

object Gift {

    private const val TOTAL_COUNT_GAMES_FOR_PREMIUM_GAMES_GIFT =
        "total_count_games_for_premium_games_gift"
    private const val DEFAULT_GIFT_VALUE = 1
    /**
     * Once stored, -1 is never replaced by the sync step, because an update needs either a stored
     * value other than -1 or a server value of -1.
     */
    private const val GIFT_STATUS_PASSED = -1

    fun isShowAlertDialogPremiumGamesGift(
        context: Context,
        totalCountGames: Int,
        totalCountGamesForPremiumGamesGiftFromServer: Int
    ): Boolean {
        if (needUpdateTotalCountGamesForPremiumGamesGift(
                context,
                totalCountGamesForPremiumGamesGiftFromServer
            )
        ) {
            updateTotalCountGamesForPremiumGamesGiftOnPref(
                context,
                totalCountGamesForPremiumGamesGiftFromServer
            )
        }
        val currentTotalCountGamesForPremiumGamesGift = PreferenceManager
            .getDefaultSharedPreferences(context)
            .getInt(TOTAL_COUNT_GAMES_FOR_PREMIUM_GAMES_GIFT, DEFAULT_GIFT_VALUE)

        // With stored 5 and server 10, the stored value first becomes 10, so 7 games give false
        // and 10 give true; a lower server value such as 3 leaves 5 in place.
        return currentTotalCountGamesForPremiumGamesGift != GIFT_STATUS_PASSED &&
                totalCountGamesForPremiumGamesGiftFromServer != GIFT_STATUS_PASSED &&
                totalCountGames >= currentTotalCountGamesForPremiumGamesGift
    }

    private fun needUpdateTotalCountGamesForPremiumGamesGift(
        context: Context,
        totalCountGamesForPremiumGamesGiftFromServer: Int
    ): Boolean {
        val currentTotalCountGamesForPremiumGamesGift = PreferenceManager
            .getDefaultSharedPreferences(context)
            .getInt(TOTAL_COUNT_GAMES_FOR_PREMIUM_GAMES_GIFT, DEFAULT_GIFT_VALUE)
        // The stored threshold only moves upward, or it becomes -1 when the server sends -1.
        return  ((currentTotalCountGamesForPremiumGamesGift != GIFT_STATUS_PASSED &&
        totalCountGamesForPremiumGamesGiftFromServer != GIFT_STATUS_PASSED &&
        totalCountGamesForPremiumGamesGiftFromServer > currentTotalCountGamesForPremiumGamesGift) ||
        (totalCountGamesForPremiumGamesGiftFromServer == GIFT_STATUS_PASSED &&
        totalCountGamesForPremiumGamesGiftFromServer != currentTotalCountGamesForPremiumGamesGift))
    }

    fun updateTotalCountGamesForPremiumGamesGiftOnPref(
        context: Context,
        totalCountGamesForPremiumGamesGift: Int
    ) {
        val editor: SharedPreferences.Editor =
            PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putInt(
            TOTAL_COUNT_GAMES_FOR_PREMIUM_GAMES_GIFT,
            totalCountGamesForPremiumGamesGift
        )
        // apply() updates the in-memory preferences at once, so the read that follows in
        // isShowAlertDialogPremiumGamesGift sees the new value.
        editor.apply()
    }

}
