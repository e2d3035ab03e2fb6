/*
 * Type token for reading a nullable String from Firebase snapshots.
 */
package com.mellaria.tictactoe.game.presenter

import com.google.firebase.database.GenericTypeIndicator

class SmileAddedIndicator : GenericTypeIndicator<String?>()
