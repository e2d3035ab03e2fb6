/*
 * Connects the UI to the billing repository. On creation it opens the repository's data source
 * connections. It then republishes the repository's LiveData for each premium games pack, the
 * no-ads flag and both SKU detail lists. It forwards purchase queries and billing flows to the
 * repository. When cleared, it ends those connections and cancels its own coroutine scope. Saving
 * premium games changes the passed object first and then persists it inside a coroutine.
 */
package com.mellaria.tictactoe.premium.viewmodel

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.mellaria.tictactoe.premium.billingrepo.BillingRepository
import com.mellaria.tictactoe.premium.billingrepo.localdb.AugmentedSkuDetails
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
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BillingViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Obtained with the application rather than an Activity, so it holds no reference to any
     * screen.
     */
    internal val repository: BillingRepository =
        BillingRepository.getInstance(application)

    init {
        // Runs before the LiveData properties below are assigned, because initialisers and init
        // blocks run in declaration order.
        repository.startDataSourceConnections()
    }

    //Получение всех лайвдаты DataSource
    val premiumGames30LiveData: LiveData<PremiumGames30> = repository.premiumGames30LiveData
    val premiumGames250LiveData: LiveData<PremiumGames250> = repository.premiumGames250LiveData
    val premiumGames750LiveData: LiveData<PremiumGames750> = repository.premiumGames750LiveData
    val premiumGames2000LiveData: LiveData<PremiumGames2000> = repository.premiumGames2000LiveData
    val premiumGames5000LiveData: LiveData<PremiumGames5000> = repository.premiumGames5000LiveData
    val premiumGames15000LiveData: LiveData<PremiumGames15000> = repository.premiumGames15000LiveData
    val premiumGames100000LiveData: LiveData<PremiumGames100000> = repository.premiumGames100000LiveData
    val noAdsLiveData: LiveData<NoAds> = repository.noAdsLiveData
    val subsSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> = repository.subsSkuDetailsListLiveData
    val inappSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> = repository.inappSkuDetailsListLiveData

    /**
     * Inside this class this property is used instead of the AndroidX viewModelScope extension.
     * Its Job lets onCleared cancel every coroutine launched here.
     */
    private val viewModelScope = CoroutineScope(Job() + Dispatchers.Main)

    override fun onCleared() {
        super.onCleared()
        // Connections are closed first. Any save from decrementAndSavePremiumGames that is still
        // pending is then cancelled with the scope.
        repository.endDataSourceConnections()
        viewModelScope.coroutineContext.cancel()
    }

    /**
     * Asks the repository to query purchases again.
     */
    fun queryPurchases(){
        repository.queryPurchasesAsync()
    }

    /**
     * The activity is handed to the repository so the billing flow can be started from it.
     */
    fun makePurchase(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {

        repository.launchBillingFlow(activity, augmentedSkuDetails)
    }

    //Уменьшает оставшиеся игры покупки и сохраняет в таблице
    fun decrementAndSavePremiumGames(premiumGames: PremiumGames) {
        // The change is made on the caller's object at once, so the caller sees it even before the
        // save below has run.
        premiumGames.decrement(premiumGames.count)
        // Returns without waiting for the update to finish. If onCleared runs first, the update
        // may be cancelled.
        viewModelScope.launch {
            repository.updatePremiumGames(premiumGames)
        }
    }

    companion object {
        private const val LOG_TAG = "BillingViewModel"
    }
}
