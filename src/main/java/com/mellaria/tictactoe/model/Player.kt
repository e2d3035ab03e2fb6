/*
 * Wraps a User with an id and session data. Display fields are derived once, at construction, from
 * that user: total games, win percentage, and a Rank computed from points and the top-one flag.
 * Because the values are copied, later changes to the user's mutable nickname do not reach this
 * Player. A Player can be turned into a PlayerParcelable or back into a User. Equality and hashing
 * use the id and these derived stats, not the session fields.
 */
package com.mellaria.tictactoe.model

import com.mellaria.tictactoe.utils.Utils

class Player(
    val id: String,
    val user: User,
    val isTopOne: Boolean = false,
    val premiumGames: Int = 0,
    val lastOnline: Long? = null,
    val connection: Boolean = false
) {

    val nickname: String = user.nickname
    val points = user.points
    val rank = Rank.getRank(points, isTopOne)
    val wins = user.wins
    val losses = user.losses
    val total = user.wins + user.losses
    /**
     * The percentage is truncated, not rounded: 2 wins of 3 gives 66.66, shown as "66%". A player
     * with no games shows "0%".
     */
    val perWins = if (total != 0) (wins.toFloat() / total * 100).toInt().toString() + "%" else "0%"
    /**
     * Gives the same truncated percentage as perWins, as a number without the sign.
     */
    val perWinsInt = if (total != 0) (wins.toFloat() / total * 100).toInt() else 0
    val doNotDisturb = user.doNotDisturb
    val country = user.country
    val countryCode = user.countryCode

    /**
     * Copy constructor that overrides selected fields. lastOnline and connection are not carried
     * over, so they reset to null and false.
     */
    constructor(
        player: Player,
        id: String = player.id,
        user: User = player.user,
        isTopOne: Boolean = player.isTopOne,
        premiumGames: Int = player.premiumGames
    ) : this(id, user, isTopOne, premiumGames)

    fun getTotalFormat() = Utils.getDecimalFormat(total)

    /**
     * Built anew on each access. The boolean argument is true only when the rank is Nightmare.
     */
    val playerParcelable: PlayerParcelable
        get() = PlayerParcelable(
            id,
            nickname,
            points,
            wins,
            losses,
            total,
            perWins,
            premiumGames,
            getTotalFormat(),
            rank is Rank.Nightmare,
            doNotDisturb,
            country,
            countryCode,
            lastOnline,
            connection
        )

    /**
     * Rebuilds a User from the copied fields instead of returning the stored user, so it reflects
     * the values captured at construction.
     */
    val currentUser: User
        get() = User(
            nickname,
            points,
            wins,
            losses,
            doNotDisturb,
            country,
            countryCode
        )

    /**
     * Compares the whole rank object, while the diff callback compares only rankType. isTopOne,
     * premiumGames, lastOnline and connection are ignored except through rank.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Player

        if (id != other.id) return false
        if (nickname != other.nickname) return false
        if (points != other.points) return false
        if (rank != other.rank) return false
        if (wins != other.wins) return false
        if (losses != other.losses) return false
        if (total != other.total) return false
        if (doNotDisturb != other.doNotDisturb) return false
        if (country != other.country) return false
        if (countryCode != other.countryCode) return false

        return true
    }

    /**
     * Hashes exactly the fields that equals compares, so equal players share a hash code.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + points
        result = 31 * result + rank.hashCode()
        result = 31 * result + wins
        result = 31 * result + losses
        result = 31 * result + total
        result = 31 * result + doNotDisturb.hashCode()
        result = 31 * result + country.hashCode()
        result = 31 * result + countryCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "$id::$nickname"
    }

}
