/*
 * Holds a user's profile and win/loss stats as a Parcelable data class. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so both must change together.
 */
package com.mellaria.tictactoe.model

import android.os.Parcel
import android.os.Parcelable
import com.mellaria.tictactoe.utils.Constants

data class User (
    var nickname: String = Constants.ANONYMOUS,
    val points: Int = 0,
    val wins: Int = 0,
    val losses: Int = 0,
    val doNotDisturb: Boolean = false,
    val country: String = Constants.COUNTRY_DEFAULT_VALUE,
    val countryCode: String = Constants.COUNTRY_CODE_DEFAULT_VALUE
): Parcelable {

    /**
     * Each readString()!! throws if a null string was read. writeToParcel writes these non-null
     * properties, so a parcel written by this class has none.
     */
    constructor(parcel: Parcel) : this(
        nickname = parcel.readString()!!,
        points = parcel.readInt(),
        wins = parcel.readInt(),
        losses = parcel.readInt(),
        doNotDisturb = parcel.readInt() != 0,
        country = parcel.readString()!!,
        countryCode = parcel.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        parcel.writeInt(points)
        parcel.writeInt(wins)
        parcel.writeInt(losses)
        // Stored as 1 or 0 because the Boolean is written as an int, and read back as non-zero.
        parcel.writeInt(if (doNotDisturb) 1 else 0)
        parcel.writeString(country)
        parcel.writeString(countryCode)
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel) = User(parcel)

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }

    }
}
