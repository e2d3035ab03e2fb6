package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.room.Entity

/**
 * The no-ads subscription: entitled while one of the plans is owned, sku names that plan.
 */
@Entity(tableName = "no_ads")
class NoAds(val entitled: Boolean, val sku: String?) : Entitlement()
