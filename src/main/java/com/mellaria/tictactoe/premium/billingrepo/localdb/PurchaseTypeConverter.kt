/*
 * Turns a Purchase into one string by joining its original JSON and its signature with '|', and
 * builds a Purchase back from such a string.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.TypeConverter
import com.android.billingclient.api.Purchase

//Заставляет Room работать с Purchase
class PurchaseTypeConverter {

    @TypeConverter
    fun toString(purchase: Purchase): String =
        purchase.originalJson + '|' + purchase.signature

    @TypeConverter
    fun toPurchase(data: String): Purchase {
        // Piece 0 is used as the JSON and piece 1 as the signature; a string without '|' has no
        // piece 1, so the index access throws.
        val split = data.split('|')
        return Purchase(split[0], split[1])
    }
}
