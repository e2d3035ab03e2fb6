/*
 * Decodes each changed current-room child into a User for the room listener.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.GenericTypeIndicator
import com.mellaria.tictactoe.model.User

class CurrentRoomChildChangedTypeIndicator : GenericTypeIndicator<User>()
