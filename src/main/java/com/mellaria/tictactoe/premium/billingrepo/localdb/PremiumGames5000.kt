/*
 * A separate Room table for one more PremiumGames count.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Entity

@Entity(tableName = "premium_games_5000")
class PremiumGames5000(countPremiumGames: Int): PremiumGames(countPremiumGames)
