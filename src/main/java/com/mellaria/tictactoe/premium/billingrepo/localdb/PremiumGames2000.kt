/*
 * Persists a PremiumGames count as a row of its own Room table.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Entity

@Entity(tableName = "premium_games_2000")
class PremiumGames2000(countPremiumGames: Int): PremiumGames(countPremiumGames)
