/*
 * Parcelable score record holding points, premium points, premium total and a premium-game flag.
 * Its values are written to a Parcel and read back in the same field order.
 */
package com.mellaria.tictactoe.game.presenter

import android.os.Parcel
import android.os.Parcelable

data class Score(
    val points: Int = 0,
    val premiumPoints: Int = 0,
    val premiumTotal: Int = 0,
    val isPremiumGame: Boolean = false
) : Parcelable {

    /**
     * The reading order must match writeToParcel exactly. The flag is stored as an int, where any
     * nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        points = parcel.readInt(),
        premiumPoints = parcel.readInt(),
        premiumTotal = parcel.readInt(),
        isPremiumGame = parcel.readInt() != 0
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(points)
        parcel.writeInt(premiumPoints)
        parcel.writeInt(premiumTotal)
        parcel.writeInt(if (isPremiumGame) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Score> {
        override fun createFromParcel(parcel: Parcel) = Score(parcel)

        override fun newArray(size: Int): Array<Score?> {
            return arrayOfNulls(size)
        }
    }
}
