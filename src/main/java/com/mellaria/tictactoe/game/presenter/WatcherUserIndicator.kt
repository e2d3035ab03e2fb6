/*
 * Type token for reading a nullable User from Firebase snapshots.
 */
package com.mellaria.tictactoe.game.presenter

import com.google.firebase.database.GenericTypeIndicator
import com.mellaria.tictactoe.model.User

class WatcherUserIndicator : GenericTypeIndicator<User?>()
