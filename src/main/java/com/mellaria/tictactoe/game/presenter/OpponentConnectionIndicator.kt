/*
 * Type token for reading a nullable Boolean connection flag from snapshots.
 */
package com.mellaria.tictactoe.game.presenter

import com.google.firebase.database.GenericTypeIndicator

class OpponentConnectionIndicator : GenericTypeIndicator<Boolean?>()
