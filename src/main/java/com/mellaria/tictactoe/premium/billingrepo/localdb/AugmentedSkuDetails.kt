package com.mellaria.tictactoe.premium.billingrepo.localdb

import com.android.billingclient.api.SkuDetails

/**
 * A product offered by Play Billing, with the details its purchase flow is launched with.
 */
class AugmentedSkuDetails(val skuDetails: SkuDetails) {
    val sku: String
        get() = skuDetails.sku
}
