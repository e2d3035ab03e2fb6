package com.mellaria.tictactoe.model

/**
 * With the defaults, this gives a placeholder entry with zero points.
 */
class Rating (
    val nickname: String = "John Doe",
    val points: Int = 0,
    val countryCode: String = "UN"
)
