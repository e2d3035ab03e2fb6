// Stand-in for Google Play Billing (com.android.billingclient.api), see README: no store and no
// payment, only the members the app calls. It answers unpaid: a purchase flow ends USER_CANCELED and
// the purchases query is empty. For tests only, BillingClient.StandIn.pay(productId[, skuType])
// makes the test's own purchase: from then on the purchases query returns it and a purchase flow for
// that product ends OK with it, until it is consumed or StandIn.reset() clears the store. The
// stand-in never pays by itself. A product-details query answers every requested product id with
// details that hold only that id. Listeners are called later on the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener?) {

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        post {
            isReady = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        isReady = false
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skusList.map { id -> SkuDetails(JSONObject().put("productId", id).toString()) }
        post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details) }
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val purchases = StandIn.owned { it.optString("type") == skuType }
        post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchases) }
    }

    /** Only a purchase the test has paid for ends OK; anything else is the user's cancel. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val paid = StandIn.owned { it.getString("productId") == params.skuDetails.sku }
        post {
            if (paid.isEmpty()) {
                purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            } else {
                purchasesUpdatedListener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), paid)
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val code = if (StandIn.acknowledge(params.purchaseToken)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        post { listener.onAcknowledgePurchaseResponse(BillingResult(code)) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val code = if (StandIn.consume(params.purchaseToken)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        post { listener.onConsumeResponse(BillingResult(code), params.purchaseToken) }
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = this

        fun build() = BillingClient(listener)
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    /**
     * FOR TESTS ONLY: the store of the stand-in, empty until a test pays. It lives as long as the
     * process, so a test that pays calls reset() when it is done.
     */
    object StandIn {
        private val purchases = mutableListOf<JSONObject>()
        private var lastToken = 0

        /** The test's own purchase of [productId] (a subscription when [skuType] is SkuType.SUBS). */
        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun pay(productId: String, skuType: String = SkuType.INAPP) {
            purchases += JSONObject().put("productId", productId).put("type", skuType)
                .put("purchaseToken", "stand-in-token-${++lastToken}")
                .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("acknowledged", false)
        }

        @JvmStatic
        @Synchronized
        fun reset() {
            purchases.clear()
        }

        @Synchronized
        internal fun owned(filter: (JSONObject) -> Boolean) =
            purchases.filter(filter).map { Purchase(it.toString(), "stand-in-signature") }

        @Synchronized
        internal fun acknowledge(token: String) =
            purchases.find { it.getString("purchaseToken") == token }?.put("acknowledged", true) != null

        @Synchronized
        internal fun consume(token: String) = purchases.removeAll { it.getString("purchaseToken") == token }
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}
