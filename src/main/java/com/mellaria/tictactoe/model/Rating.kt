/*
 * Holds a nickname, points and country code, each with an anonymous default.
 */
package com.mellaria.tictactoe.model

import com.mellaria.tictactoe.utils.Constants

class Rating (
    val nickname: String = Constants.ANONYMOUS,
    val points: Int = 0,
    val countryCode: String = Constants.COUNTRY_CODE_DEFAULT_VALUE
)
