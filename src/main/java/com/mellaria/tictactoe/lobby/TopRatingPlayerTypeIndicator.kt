/*
 * Lets Firebase DataSnapshot.getValue decode a snapshot into a UserWithPremiumGames object.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.database.GenericTypeIndicator
import com.mellaria.tictactoe.model.UserWithPremiumGames

class TopRatingPlayerTypeIndicator : GenericTypeIndicator<UserWithPremiumGames>()
