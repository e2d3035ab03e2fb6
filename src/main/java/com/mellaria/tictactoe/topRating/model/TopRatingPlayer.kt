/*
 * Holds one row of a top-rating list and lets it pass between Android components as a Parcelable.
 * The secondary constructor reads the fields in the same order that writeToParcel writes them.
 * rank is not written; each construction computes it again from points and isTopOne.
 */
package com.mellaria.tictactoe.topRating.model

import android.os.Parcel
import android.os.Parcelable
import com.mellaria.tictactoe.model.Rank

class TopRatingPlayer(
    val id: String,
    val nickname: String,
    val points: Int,
    val isTopOne: Boolean,
    val countryCode: String
) : Parcelable {

    // Это поле не использует механизм [Parcelable]
    val rank: Rank = Rank.getRank(points, isTopOne)

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nickname)
        parcel.writeInt(points)
        // The Boolean travels as an int, and the constructor reads any nonzero value back as true.
        parcel.writeInt(if (isTopOne) 1 else 0)
        parcel.writeString(countryCode)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TopRatingPlayer> {
        override fun createFromParcel(parcel: Parcel) = TopRatingPlayer(parcel)

        override fun newArray(size: Int): Array<TopRatingPlayer?> = arrayOfNulls(size)
    }
}
