/*
 * Lets Firebase DataSnapshot.getValue decode a snapshot value as an Int.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.GenericTypeIndicator

class ChallengeValueTypeIndicator : GenericTypeIndicator<Int>()
