/*
 * Carries a whole game (name, score, both players and watchers) across a Parcel, where CurrentGame
 * parcels only the score. writeToParcel writes the fields in a fixed order and puts each list's
 * length before its items. createFromParcel reads them back in exactly that order and hands each
 * player to PlayerParcelable's own read and write. A change on one side must be matched on the
 * other, or every later field is read from the wrong place.
 */
package com.mellaria.tictactoe.currentGames.model

import android.os.Parcel
import android.os.Parcelable
import com.mellaria.tictactoe.model.PlayerParcelable

data class CurrentGameParcelable(
    var gameName: String,
    val gameScore: ArrayList<Int>,
    var playerParcelableFirst: PlayerParcelable,
    var playerParcelableSecond: PlayerParcelable,
    var watchersList: List<PlayerParcelable>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(gameName)

            gameScore.size.let { scoreCount ->
                writeInt(scoreCount)
                gameScore.forEach { itemScore -> writeInt(itemScore) }
            }

            // Players are written inline, with no class name in front of them, so the reader must
            // call PlayerParcelable.createFromParcel directly in this same position.
            playerParcelableFirst.writeToParcel(this, 0)
            playerParcelableSecond.writeToParcel(this, 0)

            watchersList.size.let { watchersCount ->
                writeInt(watchersCount)
                watchersList.forEach { watcher ->
                    watcher.writeToParcel(this, 0)
                }
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CurrentGameParcelable> {
        override fun createFromParcel(parcel: Parcel): CurrentGameParcelable {
            // The !! throws if the stored string is null. writeToParcel always writes a non-null
            // gameName, so parcels it produced pass this check.
            val gameName = parcel.readString()!!

            val gameScoreSize = parcel.readInt()
            val gameScore = ArrayList<Int>(gameScoreSize).apply {
                repeat(gameScoreSize) {
                    this.add(parcel.readInt())
                }
            }

            val playerParcelableFirst = PlayerParcelable.createFromParcel(parcel)
            val playerParcelableSecond = PlayerParcelable.createFromParcel(parcel)

            // For example, two watchers are read as a count of 2 followed by two PlayerParcelable
            // records. The field is typed List, but the value is rebuilt as an ArrayList.
            val watchersListSize = parcel.readInt()
            val watchersList = ArrayList<PlayerParcelable>(watchersListSize).apply {
                repeat(watchersListSize) {
                    this.add(PlayerParcelable.createFromParcel(parcel))
                }
            }

            return CurrentGameParcelable(
                gameName,
                gameScore,
                playerParcelableFirst,
                playerParcelableSecond,
                watchersList
            )
        }

        override fun newArray(size: Int): Array<CurrentGameParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
