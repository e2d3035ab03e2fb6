/*
 * Type token for reading a nullable Int count from Firebase snapshots.
 */
package com.mellaria.tictactoe.game.presenter

import com.google.firebase.database.GenericTypeIndicator

class OpponentPremiumGamesIndicator : GenericTypeIndicator<Int?>()
