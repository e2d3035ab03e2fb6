/*
 * Room entity that stores a PremiumGames counter in the premium_games_750 table.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Entity

@Entity(tableName = "premium_games_750")
class PremiumGames750(countPremiumGames: Int): PremiumGames(countPremiumGames) {
}
