/*
 * Lets Firebase DataSnapshot.getValue decode a snapshot value as a Boolean.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.GenericTypeIndicator

class ConnectedTypeIndicator : GenericTypeIndicator<Boolean>()
