package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.PrimaryKey

/**
 * Base of every entitlement row. The id is fixed, so each entitlement table holds a single row
 * that an insert (REPLACE) overwrites.
 */
abstract class Entitlement {
    @PrimaryKey
    var id: Int = 1
}
