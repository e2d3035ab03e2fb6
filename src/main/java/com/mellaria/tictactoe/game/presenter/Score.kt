package com.mellaria.tictactoe.game.presenter

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so Score() is a zero, non-premium score.
 */
@Parcelize
data class Score(
    val points: Int = 0,
    val premiumPoints: Int = 0,
    val premiumTotal: Int = 0,
    val isPremiumGame: Boolean = false
) : Parcelable
