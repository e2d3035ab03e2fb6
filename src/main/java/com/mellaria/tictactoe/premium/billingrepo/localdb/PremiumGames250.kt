/*
 * A PremiumGames count kept by Room in a table of its own.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Entity

@Entity(tableName = "premium_games_250")
class PremiumGames250(countPremiumGames: Int): PremiumGames(countPremiumGames)
