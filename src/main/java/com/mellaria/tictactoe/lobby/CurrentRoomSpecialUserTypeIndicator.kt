/*
 * Decodes the removed child matching the signed-in user into a User.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.GenericTypeIndicator
import com.mellaria.tictactoe.model.User

class CurrentRoomSpecialUserTypeIndicator : GenericTypeIndicator<User>()
