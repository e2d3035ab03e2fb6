/*
 * A Room entity holding the PremiumGames count in a separate table.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Entity

@Entity(tableName = "premium_games_15000")
class PremiumGames15000(countPremiumGames: Int): PremiumGames(countPremiumGames)
