/*
 * Stores the count inherited from PremiumGames in its own Room table.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Entity

@Entity(tableName = "premium_games_100000")
class PremiumGames100000(countPremiumGames: Int): PremiumGames(countPremiumGames)
