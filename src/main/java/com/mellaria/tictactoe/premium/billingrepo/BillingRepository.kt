/*
 * Connects the app to Play Billing and mirrors what it reports into a Room database that the
 * screens observe. startDataSourceConnections must run before any other member: it opens the
 * database and builds the billing client. The client's setup callback then fetches product details
 * into two LiveData lists and asks for owned purchases. Every purchase, whether from that query or
 * from a finished purchase flow, passes through processPurchases on a background coroutine. That
 * method caches paid purchases, consumes games packs into their count rows, and acknowledges
 * no-ads subscriptions, while updatePremiumGames writes a row back once its games are credited.
 */
package com.mellaria.tictactoe.premium.billingrepo

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.Room

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.mellaria.tictactoe.premium.billingrepo.localdb.AugmentedSkuDetails
import com.mellaria.tictactoe.premium.billingrepo.localdb.LocalBillingDb
import com.mellaria.tictactoe.premium.billingrepo.localdb.NoAds
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames100000
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames15000
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames2000
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames250
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames30
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames5000
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames750

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Joins Play Billing and the local database. Premium games packs are consumed and their count is
 * added to the pack's row, which stays there until the lobby credits it to the server; the no-ads
 * subscriptions are acknowledged and kept in the no_ads row. The screens only read the LiveData.
 */
class BillingRepository private constructor(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Rebuilt on every startDataSourceConnections and set only there, so any earlier use throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playStoreBillingClient: BillingClient
    /**
     * Opened once and kept for the repository's life, even when the billing client is replaced.
     */
    private lateinit var localCacheBillingClient: LocalBillingDb

    /**
     * Written from the billing callback with postValue, so observers receive it on the main
     * thread; it stays unset until a setup succeeds.
     */
    private val _inappSkuDetailsListLiveData = MutableLiveData<List<AugmentedSkuDetails>>()
    val inappSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> = _inappSkuDetailsListLiveData
    private val _subsSkuDetailsListLiveData = MutableLiveData<List<AugmentedSkuDetails>>()
    val subsSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> = _subsSkuDetailsListLiveData

    // Read after startDataSourceConnections has opened the database.
    val noAdsLiveData: LiveData<NoAds> by lazy { localCacheBillingClient.entitlementsDao().getNoAds() }
    /**
     * Each pack stream is created on first read and then reused, so every observer shares one Room
     * query.
     */
    val premiumGames30LiveData: LiveData<PremiumGames30> by lazy { localCacheBillingClient.entitlementsDao().getPremiumGames30() }
    val premiumGames250LiveData: LiveData<PremiumGames250> by lazy { localCacheBillingClient.entitlementsDao().getPremiumGames250() }
    val premiumGames750LiveData: LiveData<PremiumGames750> by lazy { localCacheBillingClient.entitlementsDao().getPremiumGames750() }
    val premiumGames2000LiveData: LiveData<PremiumGames2000> by lazy { localCacheBillingClient.entitlementsDao().getPremiumGames2000() }
    val premiumGames5000LiveData: LiveData<PremiumGames5000> by lazy { localCacheBillingClient.entitlementsDao().getPremiumGames5000() }
    val premiumGames15000LiveData: LiveData<PremiumGames15000> by lazy { localCacheBillingClient.entitlementsDao().getPremiumGames15000() }
    val premiumGames100000LiveData: LiveData<PremiumGames100000> by lazy { localCacheBillingClient.entitlementsDao().getPremiumGames100000() }

    /**
     * Calling this again keeps the same database but builds a new client, so
     * endDataSourceConnections ends only the newest one.
     */
    fun startDataSourceConnections() {
        // The check keeps a second call from opening a second Room database over the same file.
        if (!::localCacheBillingClient.isInitialized) {
            localCacheBillingClient =
                Room.databaseBuilder(application, LocalBillingDb::class.java, DATABASE_NAME).build()
        }
        // enablePendingPurchases lets the client report purchases still awaiting payment;
        // processPurchases ignores those until they come back as PURCHASED.
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // Setup finishes later in onBillingSetupFinished, not here.
        connectToPlayBillingService()
    }

    /**
     * The database stays open, so the entitlement LiveData keep emitting after the client is
     * closed.
     */
    fun endDataSourceConnections() {
        playStoreBillingClient.endConnection()
    }

    private fun connectToPlayBillingService() {
        // isReady is true only while connected, so calling this on a live connection does nothing.
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
        }
    }

    /**
     * Queries run only after an OK setup; on any other code this method fetches nothing and does
     * not retry, so the lists stay as they were.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The in-app list comes from the pack map's keys, so adding a pack there also offers
            // it for sale.
            querySkuDetailsAsync(BillingClient.SkuType.INAPP, PREMIUM_GAMES_PACKS.keys.toList(), _inappSkuDetailsListLiveData)
            querySkuDetailsAsync(BillingClient.SkuType.SUBS, NO_ADS_SKUS, _subsSkuDetailsListLiveData)
            // Runs alongside the two detail queries; none of the three waits for the others.
            queryPurchasesAsync()
        } else {
            Log.w(LOG_TAG, "Billing setup failed: ${billingResult.responseCode}")
        }
    }

    /**
     * Reconnects at once; each later successful setup repeats the detail and purchase queries.
     */
    override fun onBillingServiceDisconnected() {
        connectToPlayBillingService()
    }

    private fun querySkuDetailsAsync(
        skuType: String, skuList: List<String>, target: MutableLiveData<List<AugmentedSkuDetails>>
    ) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        // On a failed query or a null list, target keeps its previous value.
        playStoreBillingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                target.postValue(skuDetailsList.map { AugmentedSkuDetails(it) })
            }
        }
    }

    /**
     * Asks for every owned in-app product and subscription. Only this full answer may take the
     * no-ads entitlement away.
     */
    fun queryPurchasesAsync() {
        // The subscription query is nested in the in-app callback so both answers are in hand
        // before processPurchases runs; each list is passed on even if its query failed, with
        // isComplete then false.
        playStoreBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { inappResult, inappPurchases ->
            playStoreBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { subsResult, subsPurchases ->
                val isComplete = inappResult.responseCode == BillingClient.BillingResponseCode.OK &&
                        subsResult.responseCode == BillingClient.BillingResponseCode.OK
                // Example: in-app OK but subscriptions failing gives isComplete false, so cached
                // purchases and the no_ads row are left as they are.
                processPurchases(inappPurchases + subsPurchases, isComplete)
            }
        }
    }

    /**
     * The outcome arrives later in onPurchasesUpdated; the BillingResult returned here is not
     * read.
     */
    fun launchBillingFlow(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(augmentedSkuDetails.skuDetails).build()
        playStoreBillingClient.launchBillingFlow(activity, params)
    }

    // A cancelled or failed flow brings no purchase and changes nothing.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A flow's result lists only the purchases just made, so it goes in as incomplete and can
        // add purchases but never remove them.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases, false)
        }
    }

    /**
     * Each call starts its own coroutine on Dispatchers.IO with a fresh Job, so calls can overlap
     * and nothing cancels them; the caller returns at once.
     */
    private fun processPurchases(purchases: List<Purchase>, isComplete: Boolean) =
        CoroutineScope(Job() + Dispatchers.IO).launch {
            val purchaseDao = localCacheBillingClient.purchaseDao()
            val entitlementsDao = localCacheBillingClient.entitlementsDao()
            // A pending purchase is not paid yet.
            val paid = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            // The cache is read once, before inserting, so both the duplicate check and the
            // pruning below compare against what was stored earlier.
            val cached = purchaseDao.getPurchases()
            // A purchase is cached once per token; for example, a pack seen again by
            // queryPurchasesAsync before its consume finished is not stored twice.
            purchaseDao.insert(*paid.filter { purchase ->
                cached.none { it.data.purchaseToken == purchase.purchaseToken }
            }.toTypedArray())
            // Only a full answer prunes the cache: a cached purchase whose token Play no longer
            // lists as paid is deleted.
            if (isComplete) {
                purchaseDao.delete(*cached.filter { cachedPurchase ->
                    paid.none { it.purchaseToken == cachedPurchase.data.purchaseToken }
                }.toTypedArray())
                // When no paid purchase holds either no-ads product, the row is overwritten as not
                // entitled with no product.
                if (paid.none { purchase -> purchase.skus.any { it in NO_ADS_SKUS } }) {
                    entitlementsDao.insert(NoAds(false, null))
                }
            }
            // Grants run for every paid purchase, new or already cached, and for each product in
            // it. A pack that is still owned is consumed again, and an owned subscription is
            // rewritten as entitled on each pass.
            for (purchase in paid) {
                for (sku in purchase.skus) {
                    // Product ids in neither list are ignored.
                    when (sku) {
                        in PREMIUM_GAMES_PACKS -> consumePremiumGames(purchase, sku)
                        in NO_ADS_SKUS -> grantNoAds(purchase, sku)
                    }
                }
            }
        }

    /**
     * The games are added only after Play confirms the consume, and a consumed pack can be bought
     * again.
     */
    private fun consumePremiumGames(purchase: Purchase, sku: String) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        playStoreBillingClient.consumeAsync(params) { billingResult, _ ->
            // Only a successful consume is credited, so a purchase is never counted twice.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The credit and the cache removal run on an IO coroutine, because Room queries
                // are kept off the callback's thread.
                CoroutineScope(Job() + Dispatchers.IO).launch {
                    // The credit comes before the removal, so if the credit throws, the purchase
                    // stays cached.
                    addPremiumGames(sku)
                    localCacheBillingClient.purchaseDao().delete(purchase)
                }
            } else {
                Log.w(LOG_TAG, "Consume of $sku failed: ${billingResult.responseCode}")
            }
        }
    }

    /**
     * Adds the pack's games to the count still in its row, which the lobby may not have credited
     * yet.
     */
    private fun addPremiumGames(sku: String) {
        // getValue throws for an id missing from the map; this method is reached only through the
        // pack branch in processPurchases.
        val pack = PREMIUM_GAMES_PACKS.getValue(sku)
        // The read and the write share one transaction, so a second credit for the same pack reads
        // the count this one wrote.
        localCacheBillingClient.runInTransaction(Runnable {
            // Each pack's table is named after its product id.
            val current = localCacheBillingClient
                .query("SELECT _countPremiumGames FROM `$sku` LIMIT 1", null)
                .use { if (it.moveToFirst()) it.getInt(0) else 0 }
            // pack.create builds the pack's own entity type, so the vararg insert routes it to
            // that table, where REPLACE overwrites the single row.
            localCacheBillingClient.entitlementsDao().insert(pack.create(current + pack.size))
        })
    }

    /**
     * The row is written before acknowledging, so the entitlement shows even if acknowledgement
     * fails; with both subscriptions owned, the one handled last sets sku.
     */
    private fun grantNoAds(purchase: Purchase, sku: String) {
        localCacheBillingClient.entitlementsDao().insert(NoAds(true, sku))
        // A subscription acknowledged on an earlier pass is only re-granted, not acknowledged
        // again.
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // A failed acknowledgement is only logged; a later pass tries again while
            // isAcknowledged stays false.
            playStoreBillingClient.acknowledgePurchase(params) { billingResult ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.w(LOG_TAG, "Acknowledge of $sku failed: ${billingResult.responseCode}")
                }
            }
        }
    }

    // Saves the row after the lobby has credited its games.
    suspend fun updatePremiumGames(premiumGames: PremiumGames) = withContext(Dispatchers.IO) {
        // The runtime type picks the table through the vararg update; @Update changes only a row
        // with the same id and writes nothing when the table is empty.
        localCacheBillingClient.entitlementsDao().update(premiumGames)
    }

    /**
     * Ties a pack's number of games to the constructor of its own entity.
     */
    private class Pack(val size: Int, val create: (Int) -> PremiumGames)

    companion object {
        private const val LOG_TAG = "BillingRepository"
        private const val DATABASE_NAME = "purchase_db"

        /**
         * addPremiumGames uses the keys as table names, so each key must equal its entity's table
         * name.
         */
        private val PREMIUM_GAMES_PACKS = mapOf(
            "premium_games_30" to Pack(30, ::PremiumGames30),
            "premium_games_250" to Pack(250, ::PremiumGames250),
            "premium_games_750" to Pack(750, ::PremiumGames750),
            "premium_games_2000" to Pack(2000, ::PremiumGames2000),
            "premium_games_5000" to Pack(5000, ::PremiumGames5000),
            "premium_games_15000" to Pack(15000, ::PremiumGames15000),
            "premium_games_100000" to Pack(100000, ::PremiumGames100000)
        )
        /**
         * Owning either of these products sets the no_ads row as entitled.
         */
        private val NO_ADS_SKUS = listOf("no_ads_monthly", "no_ads_yearly")

        /**
         * Volatile so the unlocked first read sees an instance fully published by another thread.
         */
        @Volatile
        private var INSTANCE: BillingRepository? = null

        // One repository for the application; a new Application (as each Robolectric test has)
        // gets its own.
        fun getInstance(application: Application): BillingRepository =
            INSTANCE?.takeIf { it.application === application } ?: synchronized(this) {
                // Checked again under the lock, so two threads racing past the first check build
                // only one repository per Application.
                INSTANCE?.takeIf { it.application === application }
                    ?: BillingRepository(application).also { INSTANCE = it }
            }
    }
}
