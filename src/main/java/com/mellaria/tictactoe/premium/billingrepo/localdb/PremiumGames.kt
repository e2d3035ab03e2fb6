package com.mellaria.tictactoe.premium.billingrepo.localdb

/**
 * Premium games bought in one pack and not yet credited to the player. Each pack has its own
 * subclass and table.
 */
open class PremiumGames(countPremiumGames: Int) : Entitlement() {
    var _countPremiumGames: Int = countPremiumGames

    val count: Int
        get() = _countPremiumGames

    fun decrement(by: Int) {
        _countPremiumGames -= by
    }
}
