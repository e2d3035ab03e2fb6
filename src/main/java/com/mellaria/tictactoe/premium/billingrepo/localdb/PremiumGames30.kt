/*
 * Room keeps this entity's inherited count in its own table.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Entity

@Entity(tableName = "premium_games_30")
class PremiumGames30(countPremiumGames: Int): PremiumGames(countPremiumGames)
