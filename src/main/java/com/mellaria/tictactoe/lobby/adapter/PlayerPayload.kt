/*
 * Marks which fields of a lobby player row changed; every flag defaults to true, so a default
 * instance redraws everything.
 */
package com.mellaria.tictactoe.lobby.adapter

class PlayerPayload(
    val changeNickname: Boolean = true,
    val changePoints: Boolean = true,
    val changeRankType: Boolean = true,
    val changeWins: Boolean = true,
    val changeLosses: Boolean = true,
    val changeTotal: Boolean = true,
    val changeDoNotDisturb: Boolean = true,
    val changeCountry: Boolean = true,
    val changeCountryCode: Boolean = true
)
