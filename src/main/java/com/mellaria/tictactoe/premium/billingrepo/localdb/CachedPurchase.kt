package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.android.billingclient.api.Purchase

/**
 * A purchase as Play Billing returned it; the data column holds it through PurchaseTypeConverter.
 */
@Entity(tableName = "purchases")
class CachedPurchase(val data: Purchase) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
