/*
 * Shows the no-ads subscription screen: it lets the user buy a monthly or yearly plan, opens the
 * store's subscription management page, and reflects the current entitlement. On view creation,
 * init reads the shared Model from the App, sets the texts and click listeners, and then observes
 * the activity-scoped BillingViewModel. The cached noAds entitlement is written by the observer
 * and read by the plan click listeners, which block switching plans while another plan is active.
 * Purchases take their product details from the last value of the view model's list.
 */
package com.mellaria.tictactoe.premium

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.utils.getLifecycleActivity
import com.mellaria.tictactoe.animation.Animation
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.databinding.FragmentSubscriptionsBinding
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.premium.billingrepo.localdb.AugmentedSkuDetails
import com.mellaria.tictactoe.premium.billingrepo.localdb.NoAds
import com.mellaria.tictactoe.premium.viewmodel.BillingViewModel
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.utils.setSaving

import moxy.MvpAppCompatFragment

class SubscriptionsFragment : MvpAppCompatFragment(R.layout.fragment_subscriptions) {

    private val binding: FragmentSubscriptionsBinding by viewBinding(FragmentSubscriptionsBinding::bind)

    private lateinit var billingViewModel: BillingViewModel
    /**
     * Latest entitlement from noAdsLiveData; it is null until the first emission and after the
     * view is destroyed.
     */
    private var noAds: NoAds? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {
        // Assumes the host is a LobbyActivity whose application context is App, otherwise the
        // casts throw.
        val model: Model = ((requireActivity() as LobbyActivity)
            .applicationContext as App).model
        binding.apply {
            headerClose.tvTitle.text = resources.getString(R.string.subscriptions_title)
            subscriptionsDollar3.text = resources.getString(R.string.subscriptions_dollar_3)
            subscriptionsDollar18.setSaving(R.string.subscriptions_dollar_18,
                R.string.subscriptions_saving_percent_50)
        }

        listeners(model)

        // Scoped to the activity, so every fragment of that activity that asks for it shares the
        // same instance and billing state.
        billingViewModel = ViewModelProvider(requireActivity()).get(BillingViewModel::class.java).apply {
            // The empty observer keeps this LiveData active while the view exists, so
            // findAugmentedSkuDetails can read its current value.
            subsSkuDetailsListLiveData.observe(viewLifecycleOwner) {}
            noAdsLiveData.observe(viewLifecycleOwner) {
                noAds = it
                if (it != null) {
                    // Only an active entitlement changes the buttons; if there is none, the layout
                    // keeps its defaults.
                    if (it.entitled) {
                        binding.apply {
                            if (it.sku == "no_ads_monthly") {
                                updateButtonsView(subscriptionsMonthlyImage, subscriptionsMonthlyEnabled,
                                    subscriptionsYearlyImage, subscriptionsYearlyEnabled)
                            } else if (it.sku == "no_ads_yearly") {
                                updateButtonsView(subscriptionsYearlyImage, subscriptionsYearlyEnabled,
                                    subscriptionsMonthlyImage, subscriptionsMonthlyEnabled)
                            }
                        }
                    }
                }
            }
        }

        model.isRedirectToSubscriptionsPlayMarketLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it) {
                    // The flag is cleared before redirecting because LiveData redelivers its last
                    // value to new observers, which would otherwise open the store again when the
                    // view is recreated.
                    model.setIsRedirectToSubscriptionsPlayMarketLiveData(false)
                    redirectToSubscriptionsPlayMarket()
                }
            }
        }
    }

    /**
     * The first pair is the plan the user already owns: its button is disabled and greyed, and its
     * label is shown. The second pair is restored to a clickable state. For example, a monthly
     * entitlement disables the monthly image and re-enables the yearly one.
     */
    private fun updateButtonsView(inActiveButton: ImageView, inActiveSubscriptionsEnabled: TextView,
                          activeButton: ImageView, activeSubscriptionsEnabled: TextView) {
        binding.apply {
            inActiveSubscriptionsEnabled.visibility = View.VISIBLE
            inActiveButton.setImageResource(R.drawable.ic_no_ads_disable)
            inActiveButton.isEnabled = false
            activeSubscriptionsEnabled.visibility = View.GONE
            activeButton.setImageResource(R.drawable.ic_no_ads)
            activeButton.isEnabled = true
        }
    }

    private fun listeners(model: Model) {
        binding.apply {
            headerClose.closeButton.setOnClickListener {
                model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
                (requireActivity() as LobbyActivity).removeSubscriptionsFragment()
            }
            subscriptionsMonthlyImage.setOnClickListener {
                // While yearly is active, tapping monthly only shows the cancel-first dialog and
                // returns without sound, animation or purchase. Tapping the owned plan itself
                // cannot happen because updateButtonsView disabled that button.
                if (noAds?.entitled == true) {
                    if (noAds?.sku == "no_ads_yearly") {
                        (requireActivity() as LobbyActivity)
                            .showAlertDialog(DialogType.CANCEL_PREVIOUS_SUBSCRIPTION)
                        return@setOnClickListener
                    }
                }
                model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
                Animation.toScale(it)
                // If the product list has not loaded or lacks this product, the tap plays the
                // sound and animation but starts no purchase.
                findAugmentedSkuDetails("no_ads_monthly")?.let { details ->
                    onPurchase(details)
                }
            }
            subscriptionsYearlyImage.setOnClickListener {
                if (noAds?.entitled == true) {
                    if (noAds?.sku == "no_ads_monthly") {
                        (requireActivity() as LobbyActivity)
                            .showAlertDialog(DialogType.CANCEL_PREVIOUS_SUBSCRIPTION)
                        return@setOnClickListener
                    }
                }
                model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
                Animation.toScale(it)
                findAugmentedSkuDetails("no_ads_yearly")?.let { details ->
                    onPurchase(details)
                }
            }
            subscriptionsManageButton.setOnClickListener {
                redirectToSubscriptionsPlayMarket()
            }
        }
    }

    private fun onPurchase(item: AugmentedSkuDetails) {
        // Launch the billing flow
        billingViewModel.makePurchase(getLifecycleActivity() as Activity, item)
    }

    /**
     * Does a linear scan and returns the first entry with a matching product id, or null when the
     * list value is null or has no match.
     */
    private fun findAugmentedSkuDetails(sku: String): AugmentedSkuDetails? {
        billingViewModel.subsSkuDetailsListLiveData.value?.let {
            for (details in it) {
                if (details.sku == sku) {
                    return details
                }
            }
        }
        return null
    }

    private fun redirectToSubscriptionsPlayMarket() {
        startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/account/subscriptions")))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cached entitlement so a recreated view does not act on a stale value before
        // the observer delivers a new one.
        noAds = null
    }

    companion object {
        private const val TAG = "SubscriptionsFragment"
    }
}
