/*
 * Holds a player's profile together with premium-game counters and online-presence fields, giving
 * every property a default so Firebase Realtime Database can build it with no arguments, while
 * IgnoreExtraProperties lets stored records carry keys the class lacks. getUser narrows it to a
 * plain User, and writeToParcel and createFromParcel write and read the same fields in the same
 * order so the object can pass through an Intent or Bundle.
 */
package com.mellaria.tictactoe.model

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.mellaria.tictactoe.utils.Constants

@IgnoreExtraProperties
data class UserWithPremiumGames(
    var nickname: String = Constants.ANONYMOUS,
    val points: Int = 0,
    val wins: Int = 0,
    val losses: Int = 0,
    val doNotDisturb: Boolean = false,
    var country: String = Constants.COUNTRY_DEFAULT_VALUE,
    var countryCode: String = Constants.COUNTRY_CODE_DEFAULT_VALUE,
    val countPremiumGames: Int = 0,
    val totalCountGamesForPremiumGamesGift: Int = 1,
    val lastOnline: Long? = null,
    val connection: Boolean = false,
) : Parcelable {
    /**
     * Exclude stops Firebase from treating getUser as a "user" property when it maps this object.
     */
    @Exclude
    fun getUser(): User {
        // countPremiumGames, totalCountGamesForPremiumGamesGift, lastOnline and connection are
        // left out of the User.
        return User(
            nickname = nickname,
            points = points,
            wins = wins,
            losses = losses,
            doNotDisturb = doNotDisturb,
            country = country,
            countryCode = countryCode
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel exactly, so a new
     * property needs a write and a read at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        parcel.writeInt(points)
        parcel.writeInt(wins)
        parcel.writeInt(losses)
        // Booleans are stored as ints and read back with != 0, so true becomes 1 and turns back
        // into true.
        parcel.writeInt(if (doNotDisturb) 1 else 0)
        parcel.writeString(country)
        parcel.writeString(countryCode)
        parcel.writeInt(countPremiumGames)
        parcel.writeInt(totalCountGamesForPremiumGamesGift)
        // A flag int comes before the nullable Long, so a null lastOnline writes only 0 and the
        // reader then skips readLong.
        if (lastOnline != null) {
            parcel.writeInt(1) // Indicates that lastOnline is not null
            parcel.writeLong(lastOnline)
        } else {
            parcel.writeInt(0) // Indicates that lastOnline is null
        }
        parcel.writeInt(if (connection) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<UserWithPremiumGames> {
        override fun createFromParcel(parcel: Parcel): UserWithPremiumGames {
            // The !! reads succeed because the three string properties are non-null, so
            // writeToParcel always writes a string for each.
            return UserWithPremiumGames(
                nickname = parcel.readString()!!,
                points = parcel.readInt(),
                wins = parcel.readInt(),
                losses = parcel.readInt(),
                doNotDisturb = parcel.readInt() != 0,
                country = parcel.readString()!!,
                countryCode = parcel.readString()!!,
                countPremiumGames = parcel.readInt(),
                totalCountGamesForPremiumGamesGift = parcel.readInt(),
                lastOnline = if (parcel.readInt() != 0) parcel.readLong() else null,
                connection = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<UserWithPremiumGames?> {
            return arrayOfNulls(size)
        }
    }
}
