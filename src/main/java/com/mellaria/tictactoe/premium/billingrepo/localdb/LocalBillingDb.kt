/*
 * Room database at schema version 1 holding the purchase cache and the eight entitlement tables,
 * with PurchaseTypeConverter storing Purchase columns, and one DAO for each group.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The local cache of purchases and entitlements. Its implementation is LocalBillingDb_Impl.
 */
@Database(
    entities = [
        CachedPurchase::class,
        NoAds::class,
        PremiumGames30::class,
        PremiumGames250::class,
        PremiumGames750::class,
        PremiumGames2000::class,
        PremiumGames5000::class,
        PremiumGames15000::class,
        PremiumGames100000::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(PurchaseTypeConverter::class)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun purchaseDao(): PurchaseDao
    abstract fun entitlementsDao(): EntitlementsDao
}
