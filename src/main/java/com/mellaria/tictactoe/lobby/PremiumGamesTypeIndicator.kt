/*
 * Lets Firebase DataSnapshot.getValue decode this snapshot value as an Int.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.GenericTypeIndicator

class PremiumGamesTypeIndicator : GenericTypeIndicator<Int>()
