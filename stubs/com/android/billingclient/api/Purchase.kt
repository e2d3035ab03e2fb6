// Stand-in for Google Play Billing (com.android.billingclient.api), see README and BillingClient.kt:
// the purchase, product-details, result and parameter types, with only the members the app calls.
package com.android.billingclient.api

import org.json.JSONObject

/** Keeps the JSON and signature it is made from; the other members read the JSON. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val skus: ArrayList<String>
        get() = arrayListOf(json.getString("productId"))

    val purchaseToken: String
        get() = json.getString("purchaseToken")

    val purchaseState: Int
        get() = json.optInt("purchaseState")

    val isAcknowledged: Boolean
        get() = json.optBoolean("acknowledged")

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class SkuDetails(originalJson: String) {
    val sku: String = JSONObject(originalJson).getString("productId")
}

class BillingResult internal constructor(val responseCode: Int)

class SkuDetailsParams private constructor(val skusList: List<String>) {
    class Builder internal constructor() {
        private var skusList = listOf<String>()

        fun setSkusList(skusList: List<String>) = apply { this.skusList = skusList }

        /**
         * This stub ignores the type, and the query answers any id; the real builder uses the
         * type, and its build() requires one.
         */
        fun setType(type: String) = this

        fun build() = SkuDetailsParams(skusList)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails) {
    class Builder internal constructor() {
        private lateinit var skuDetails: SkuDetails

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private lateinit var purchaseToken: String

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private lateinit var purchaseToken: String

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
