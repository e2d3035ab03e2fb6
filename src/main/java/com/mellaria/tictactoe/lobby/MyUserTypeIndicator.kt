/*
 * Lets Firebase DataSnapshot.getValue decode a snapshot into a User object.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.GenericTypeIndicator
import com.mellaria.tictactoe.model.User

class MyUserTypeIndicator : GenericTypeIndicator<User>()
