/*
 * Room data access for the purchases table: a billing Purchase is wrapped in a CachedPurchase row
 * before insertion, rows can be read back or deleted one by one or all at once, and deletion by
 * Purchase matches against the stored data column.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.android.billingclient.api.Purchase

@Dao
interface PurchaseDao {

    /**
     * Inserts one row per purchase in argument order; an empty call inserts nothing.
     */
    fun insert(vararg purchases: Purchase) {
        for (p in purchases) {
            insert(CachedPurchase(p))
        }
    }

    @Insert
    fun insert(purchase: CachedPurchase)

    /**
     * The Purchase argument needs a type converter to String so Room can compare it with the data
     * column.
     */
    @Query("DELETE FROM purchases WHERE data = :purchase")
    fun delete(purchase: Purchase)

    @Query("DELETE FROM purchases")
    fun deleteAll()

    @Query("SELECT * FROM purchases")
    fun getPurchases(): List<CachedPurchase>

    @Delete
    fun delete(vararg purchases: CachedPurchase)

}
