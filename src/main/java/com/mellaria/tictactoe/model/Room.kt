/*
 * Describes a lobby room by number, player count and whether it belongs to the current user. It is
 * Parcelable, so it can travel in an Intent or Bundle. writeToParcel and createFromParcel must
 * keep the same field order.
 */
package com.mellaria.tictactoe.model

import android.os.Parcel
import android.os.Parcelable

class Room(
    val number: Int,
    val numberOfPlayers: Int,
    var isMyRoom: Boolean = false
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(number)
        parcel.writeInt(numberOfPlayers)
        // The flag is written as 1 or 0, and any non-zero value is read back as true.
        parcel.writeInt(if (isMyRoom) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Room> {
        override fun createFromParcel(parcel: Parcel): Room =
            Room(
                number = parcel.readInt(),
                numberOfPlayers = parcel.readInt(),
                isMyRoom = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<Room?> {
            return arrayOfNulls(size)
        }

    }
}
