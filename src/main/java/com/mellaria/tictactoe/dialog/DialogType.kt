/*
 * Lists every alert dialog kind and makes the enum Parcelable by writing its constant name as a
 * string. The Creator reads that name back with valueOf, so a parceled value only reads back while
 * a constant of that exact name exists.
 */
package com.mellaria.tictactoe.dialog

import android.os.Parcel
import android.os.Parcelable

enum class DialogType: Parcelable {
    CHALLENGE_AN_OPPONENT,
    ACCEPT_CHALLENGE_FROM_AN_OPPONENT,
    WAITING_OPPONENT_IS_CHALLENGED,
    TIME_OUT_OPPONENT_IS_CHALLENGED,
    CHALLENGED_REJECTED_OPPONENT_IS_CHALLENGED,
    OPPONENT_EXIT_FROM_LOBBY,
    OPPONENT_CANCEL_CHALLENGE,
    GAME_VICTORY,
    GAME_VICTORY_SURRENDER,
    GAME_DEFEAT,
    GAME_DRAW,
    END_GAME_QUESTION,
    OPPONENT_LEFT_GAME,
    OPPONENT_LEFT_WHEN_GAME_END,
    WAITING_OPPONENT_REVANCHE,
    WAITING_OPPONENT_OFFER_DRAW,
    OFFER_DRAW,
    NOT_ACCEPT_OFFER_DRAW,
    OPPONENT_CANCEL_OFFER_DRAW,
    OPPONENT_CANCEL_OFFER_REVANCHE,
    OFFER_REVANCHE,
    NOT_ACCEPT_OFFER_REVANCHE,
    CHANGE_ROOM_QUESTION,
    PLAYER_INFO,
    CHALLENGE_YOURSELF,
    YOU_ARE_ALREADY_IN_CURRENT_ROOM,
    CANCEL_PREVIOUS_SUBSCRIPTION,
    YOU_HAVE_RECEIVED_PREMIUM_GAMES,
    REVIEW,
    PREMIUM_GAMES_GIFT,
    OFFER_WATCHING_CURRENT_GAME,
    WATCHING_END_GAME;

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    class Creator: Parcelable.Creator<DialogType> {
        /**
         * A null string fails the non-null assertion, and an unknown name makes valueOf throw
         * IllegalArgumentException.
         */
        override fun createFromParcel(source: Parcel): DialogType = valueOf(source.readString()!!)
        override fun newArray(size: Int): Array<DialogType?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field that the Android Parcelable framework looks
         * up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DialogType> = Creator()
    }
}
