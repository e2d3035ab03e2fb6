package com.mellaria.tictactoe.ai.model

/**
 * Holds four strings, one per direction: horizontal, vertical and both diagonals.
 */
class Lines(val hor: String, val ver: String, val diagLeft: String, val diagRight: String)
