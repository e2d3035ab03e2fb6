/*
 * Holds one popup entry: a position plus optional text, message id and player.
 */
package com.mellaria.tictactoe.model

class PopupItem(
    val position: Int,
    val text: String? = null,
    val idMessage: String? = null,
    val playerParcelable: PlayerParcelable? = null
)
