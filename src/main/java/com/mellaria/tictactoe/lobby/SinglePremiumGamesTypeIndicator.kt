/*
 * Lets Firebase DataSnapshot.getValue decode a snapshot value into an Int.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.GenericTypeIndicator

class SinglePremiumGamesTypeIndicator : GenericTypeIndicator<Int>()
