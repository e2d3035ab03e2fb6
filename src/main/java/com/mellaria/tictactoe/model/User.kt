package com.mellaria.tictactoe.model

import android.os.Parcel
import android.os.Parcelable

data class User (
    var nickname: String = "John Doe",
    val points: Int = 0,
    val wins: Int = 0,
    val losses: Int = 0,
    val doNotDisturb: Boolean = false,
    val country: String = "United Nations",
    val countryCode: String = "UN"
): Parcelable {

    /**
     * Fields are read in exactly the order writeToParcel writes them. The !! throws if a null
     * string was written.
     */
    constructor(p: Parcel) : this(
        nickname = p.readString()!!,
        points = p.readInt(),
        wins = p.readInt(),
        losses = p.readInt(),
        doNotDisturb = p.readInt() != 0,
        country = p.readString()!!,
        countryCode = p.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        parcel.writeInt(points)
        parcel.writeInt(wins)
        parcel.writeInt(losses)
        // The boolean is written as 1 or 0. The reader treats any nonzero value as true.
        parcel.writeInt(if (doNotDisturb) 1 else 0)
        parcel.writeString(country)
        parcel.writeString(countryCode)
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(p: Parcel) = User(p)

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }

    }
}
