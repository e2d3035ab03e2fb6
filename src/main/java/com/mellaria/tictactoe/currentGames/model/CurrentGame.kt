/*
 * Stores a game's score as its only field mapped to the Firebase database. The @Exclude fields
 * hold the game id, both players, the watchers, and the database references and listeners tied to
 * this game. Parcelling writes only the score list, so a CurrentGame read back from a Parcel has
 * none of those other fields. convertToCurrentGameParcelable packs id, score, both players and
 * watchers into a CurrentGameParcelable, which parcels all of them.
 */
package com.mellaria.tictactoe.currentGames.model

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.ValueEventListener
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.PlayerParcelable

/**
 * @property id not exposed in Firebase DB
 * */
@IgnoreExtraProperties
data class CurrentGame(var gameScore: ArrayList<Int> = arrayListOf(0, 0)) : Parcelable {

    @Exclude
    var id: String? = null

    @Exclude
    var playerFirst: Player? = null

    @Exclude
    var playerSecond: Player? = null

    @Exclude
    var watchersList: MutableList<PlayerParcelable> = arrayListOf()

    @Exclude
    var gameScoreRef: DatabaseReference? = null

    @Exclude
    var watchersRef: DatabaseReference? = null

    @Exclude
    var gameScoreValueEventListener: ValueEventListener? = null

    @Exclude
    var watchersChildEventListener: ChildEventListener? = null

    /**
     * Returns null instead of throwing when id, playerFirst or playerSecond is null, because the
     * !! failure is caught. The score and watchers list are passed by reference, not copied.
     */
    fun convertToCurrentGameParcelable(): CurrentGameParcelable? {
        return try {
            CurrentGameParcelable(
                id!!,
                gameScore,
                playerFirst!!.playerParcelable,
                playerSecond!!.playerParcelable,
                watchersList
            )
        } catch (throwable: Throwable) {
            null
        }
    }

    /**
     * Writes the score count, then each value; for example, [3, 1] is written as 2, 3, 1.
     * createFromParcel must read in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(gameScore.size)
        gameScore.forEach { writeInt(it) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CurrentGame> {
        override fun createFromParcel(parcel: Parcel): CurrentGame {
            // Only the score is rebuilt, so every @Exclude field keeps its default of null or an
            // empty list.
            return CurrentGame(
                parcel.run {
                    val size = readInt()
                    val scores = ArrayList<Int>(size)

                    repeat(size) {
                        scores.add(readInt())
                    }

                    return@run scores
                }
            )
        }

        override fun newArray(size: Int): Array<CurrentGame?> {
            return arrayOfNulls(size)
        }
    }
}
