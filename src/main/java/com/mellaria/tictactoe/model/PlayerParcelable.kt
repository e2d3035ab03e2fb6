/*
 * Carries one player between screens as a Parcelable and derives from it the Rank, User,
 * UserWithPremiumGames and Player that other code needs. getUserWhenEndGame gives the user after a
 * game from a Score. writeToParcel and createFromParcel must keep the same field order and
 * encodings.
 */
package com.mellaria.tictactoe.model

import android.os.Parcel
import android.os.Parcelable
import com.mellaria.tictactoe.game.presenter.Score

/**
 * A Player to pass between screens. Built by Player.playerParcelable; rank is derived from points
 * and isTopOne.
 */
data class PlayerParcelable(
    val id: String,
    val nickname: String,
    val points: Int,
    val wins: Int,
    val losses: Int,
    val total: Int,
    val perWins: String,
    val premiumGames: Int,
    val totalFormat: String,
    val isTopOne: Boolean,
    val doNotDisturb: Boolean,
    val country: String,
    val countryCode: String,
    val lastOnline: Long?,
    val connection: Boolean
) : Parcelable {

    /**
     * Worked out again on each read: 3200 points give King, or Nightmare when isTopOne.
     */
    val rank: Rank
        get() = Rank.getRank(points, isTopOne)

    /**
     * Leaves out the id, totals, win share, premium games and presence.
     */
    val user: User
        get() = User(nickname, points, wins, losses, doNotDisturb, country, countryCode)

    val userWithPremiumGames: UserWithPremiumGames
        get() = UserWithPremiumGames(
            nickname = nickname,
            points = points,
            wins = wins,
            losses = losses,
            doNotDisturb = doNotDisturb,
            country = country,
            countryCode = countryCode,
            countPremiumGames = premiumGames,
            lastOnline = lastOnline,
            connection = connection
        )

    /**
     * Built fresh on each read from the id and a new user.
     */
    val player: Player
        get() = Player(id, user, isTopOne, premiumGames, lastOnline, connection)

    /**
     * The user after a game: the winner gains the score, the loser loses it (not below 0). A
     * premium game counts its premium total.
     */
    fun getUserWhenEndGame(score: Score, isWinner: Boolean): User {
        // A premium game scores premiumTotal in place of points.
        val scored = if (score.isPremiumGame) score.premiumTotal else score.points
        return if (isWinner) {
            // For example, a winner at 100 points who scores 20 rises to 120 and gains one win.
            user.copy(points = points + scored, wins = wins + 1)
        } else {
            // A loser at 15 points who loses 20 drops to 0, not -5, and gains one loss.
            user.copy(points = (points - scored).coerceAtLeast(0), losses = losses + 1)
        }
    }

    /**
     * The order here is the order createFromParcel reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nickname)
        parcel.writeInt(points)
        parcel.writeInt(wins)
        parcel.writeInt(losses)
        parcel.writeInt(total)
        parcel.writeString(perWins)
        parcel.writeInt(premiumGames)
        parcel.writeString(totalFormat)
        // Booleans are written as 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (isTopOne) 1 else 0)
        parcel.writeInt(if (doNotDisturb) 1 else 0)
        parcel.writeString(country)
        parcel.writeString(countryCode)
        // A flag comes first and the long follows only when lastOnline is present, so the reader
        // checks the flag before reading.
        if (lastOnline != null) {
            parcel.writeInt(1)
            parcel.writeLong(lastOnline)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (connection) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PlayerParcelable> {
        /**
         * Every string field is non-null, so the written strings are never null, and
         * readString()!! holds.
         */
        override fun createFromParcel(parcel: Parcel) = PlayerParcelable(
            id = parcel.readString()!!,
            nickname = parcel.readString()!!,
            points = parcel.readInt(),
            wins = parcel.readInt(),
            losses = parcel.readInt(),
            total = parcel.readInt(),
            perWins = parcel.readString()!!,
            premiumGames = parcel.readInt(),
            totalFormat = parcel.readString()!!,
            isTopOne = parcel.readInt() != 0,
            doNotDisturb = parcel.readInt() != 0,
            country = parcel.readString()!!,
            countryCode = parcel.readString()!!,
            lastOnline = if (parcel.readInt() != 0) parcel.readLong() else null,
            connection = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<PlayerParcelable?> = arrayOfNulls(size)
    }
}
