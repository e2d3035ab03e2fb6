package com.mellaria.tictactoe.premium.billingrepo.localdb

/**
 * Adds nothing to PremiumGames; it serves only as a distinct type for its own LiveData.
 */
class PremiumGames750(countPremiumGames: Int): PremiumGames(countPremiumGames) {
}
