/*
 * Shows a premium store screen that fills price and saving labels, starts in-app purchases from
 * tier buttons and plays rewarded ads for free games. onViewCreated calls init, which sets the
 * texts, then attaches click listeners, then starts the LiveData observers. The observers also
 * assign the activity-scoped BillingViewModel, which the purchase path reads later. A purchase
 * click looks up its SKU string in the loaded SKU list and passes the match to makePurchase. The
 * ad button shows the LobbyActivity's mRewardedAd and forwards the reward amount back to the
 * activity.
 */
package com.mellaria.tictactoe.premium

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.utils.lifecycleActivity
import com.mellaria.tictactoe.animation.Animation
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.databinding.FragmentPremiumBinding
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.premium.billingrepo.localdb.AugmentedSkuDetails
import com.mellaria.tictactoe.premium.viewmodel.BillingViewModel
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.utils.setSaving
import moxy.MvpAppCompatFragment

class PremiumFragment :
    MvpAppCompatFragment(R.layout.fragment_premium) {
    /**
     * Assigned only in observers(); onPurchase and findAugmentedSkuDetails throw
     * UninitializedPropertyAccessException if called before init has run.
     */
    private lateinit var billingViewModel: BillingViewModel
    private val binding by viewBinding(FragmentPremiumBinding::bind)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the view that binding reads from already exists.
        init(view)
    }

    private fun init(view: View) {
        // The Model comes from the Application cast to App, reached through the host activity,
        // which must be a LobbyActivity or the cast throws ClassCastException.
        val model = ((requireActivity() as LobbyActivity)
            .applicationContext as App)
            .model
        binding.headerClose.tvTitle.text = resources.getString(R.string.premium_title)

        binding.premiumDollar1.text = resources.getString(R.string.premium_dollar_1)

        // Each tier pairs a price string resource with a discount string resource.
        binding.premiumDollar5.setSaving(
            textDollar = R.string.premium_dollar_5,
            textDiscount = R.string.premium_saving_percent_40
        )

        binding.premiumDollar10.setSaving(
            textDollar = R.string.premium_dollar_10,
            textDiscount = R.string.premium_saving_percent_60
        )

        binding.premiumDollar20.setSaving(
            textDollar = R.string.premium_dollar_20,
            textDiscount = R.string.premium_saving_percent_70
        )

        binding.premiumDollar34.setSaving(
            textDollar = R.string.premium_dollar_34,
            textDiscount = R.string.premium_saving_percent_80
        )

        binding.premiumDollar50.setSaving(
            textDollar = R.string.premium_dollar_50,
            textDiscount = R.string.premium_saving_percent_90
        )

        binding.premiumDollar100.setSaving(
            textDollar = R.string.premium_dollar_100,
            textDiscount = R.string.premium_saving_percent_97
        )

        // Listeners are attached before billingViewModel is set, which works because clicks can
        // only arrive after init has returned.
        listeners(model)
        observers(model)
    }

    private fun observers(model: Model) {
        // Scoping to the activity gives this fragment the same BillingViewModel instance as
        // anything else that uses the activity as owner.
        billingViewModel =
            ViewModelProvider(requireActivity())[BillingViewModel::class.java]
        // Keeps the SKU list active while the view exists
        billingViewModel.inappSkuDetailsListLiveData.observe(viewLifecycleOwner) {}

        model.isEnabledViewingAdsButtonLiveData.observe(viewLifecycleOwner) { isEnabledBtn ->
            isEnabledBtn ?: return@observe
            setEnabledViewingAdsButton(isEnabledBtn)
        }

        model.isServerConnectedLiveData.observe(viewLifecycleOwner) { isServerConnected ->
            isServerConnected ?: return@observe
            // Comparing with false treats an unknown no-ads state the same as true: null means no
            // ad is loaded, and only an explicit false with a live connection requests one.
            if (model.isNoAdsLiveData.value == false && isServerConnected) {
                (requireActivity() as LobbyActivity).loadRewardedAd(model)
            }
        }
    }

    fun onPurchase(item: AugmentedSkuDetails) {
        // lifecycleActivity is cast to Activity, so the cast fails if that value is not an
        // Activity.
        billingViewModel.makePurchase(
            activity = lifecycleActivity as Activity,
            augmentedSkuDetails = item
        )
    }

    /**
     * Returns the first entry whose sku matches, or null when the list has not loaded or has no
     * such SKU.
     */
    fun findAugmentedSkuDetails(sku: String): AugmentedSkuDetails? {
        return billingViewModel.inappSkuDetailsListLiveData.value?.find { augmented -> augmented.sku == sku }
    }

    private fun listeners(model: Model) {
        binding.headerClose.closeButton.setOnClickListener {
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            (requireActivity() as LobbyActivity).removePremiumFragment()
        }

        binding.premiumViewingAdsButton.setOnClickListener { view ->
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            // The button is disabled inside the lambda given to the animation, while
            // showRewardedVideo is called straight away rather than after that lambda.
            Animation.toScale(view) { setEnabledViewingAdsButton(false) }
            showRewardedVideo(model)
        }

        binding.premiumImage30.setOnClickListener { view ->
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            Animation.animateButton(view, binding.premium30)
            // When the lookup returns null, the click only plays its sound and animation and
            // starts no purchase.
            val item = findAugmentedSkuDetails("premium_games_30")
            item?.let { onPurchase(it) }
        }

        binding.premiumImage250.setOnClickListener { view ->
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            Animation.animateButton(view, binding.premium250)
            val item = findAugmentedSkuDetails("premium_games_250")
            item?.let { onPurchase(it) }
        }

        binding.premiumImage750.setOnClickListener { view ->
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            Animation.animateButton(view, binding.premium750)
            val item = findAugmentedSkuDetails("premium_games_750")
            item?.let { onPurchase(it) }
        }

        binding.premiumImage2000.setOnClickListener { view ->
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            Animation.animateButton(view, binding.premium2000)
            val item = findAugmentedSkuDetails("premium_games_2000")
            item?.let { onPurchase(it) }
        }

        binding.premiumImage5000.setOnClickListener { view ->
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            Animation.animateButton(view, binding.premium5000)
            val item = findAugmentedSkuDetails("premium_games_5000")
            item?.let { onPurchase(it) }
        }

        binding.premiumImage15000.setOnClickListener { view ->
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            Animation.animateButton(view, binding.premium15000)
            val item = findAugmentedSkuDetails("premium_games_15000")
            item?.let { onPurchase(it) }
        }

        binding.premiumImage100000.setOnClickListener { view ->
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            Animation.animateButton(view, binding.premium100000)
            val item = findAugmentedSkuDetails("premium_games_100000")
            item?.let { onPurchase(it) }
        }
    }

    /**
     * Swapping the icon along with isEnabled makes the disabled state visible as well as blocking
     * taps.
     */
    fun setEnabledViewingAdsButton(isEnabled: Boolean) {
        binding.premiumViewingAdsButton.isEnabled = isEnabled
        if (isEnabled) {
            with(binding.premiumViewingAdsButton) {
                setImageResource(R.drawable.viewing_ads)
            }
        } else {
            with(binding.premiumViewingAdsButton) {
                setImageResource(R.drawable.viewing_ads_disable)
            }
        }
    }

    fun showRewardedVideo(model: Model) {
        (requireActivity() as LobbyActivity).apply {
            // With no ad loaded nothing happens, and the button stays disabled until
            // isEnabledViewingAdsButtonLiveData emits true.
            mRewardedAd?.let {
                // Music is paused for the ad and turned back on when the ad is dismissed or fails
                // to show.
                onUpdateMusicStatus(isMusicOn = false)
                // The callback is set before show() so that it receives the events from this
                // showing.
                mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        // The ad object is used once: it is cleared as soon as it shows, and a new
                        // one is requested right away.
                        mRewardedAd = null
                        (requireActivity() as LobbyActivity).loadRewardedAd(model)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        onUpdateMusicStatus(isMusicOn = true)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // A failed show clears the ad without requesting a replacement; a new load
                        // comes from the connection observer.
                        mRewardedAd = null
                        onUpdateMusicStatus(isMusicOn = true)
                    }
                }

                // The reward lambda receives the ad's RewardItem, and its amount is passed on as
                // the number of premium games.
                mRewardedAd?.show(
                    requireActivity()
                ) { rewardItem ->
                    addPremiumGames(rewardItem.amount)
                }
            }
        }
    }

    private fun addPremiumGames(amount: Int) {
        (requireActivity() as LobbyActivity).apply {
            // The activity applies the reward, so this fragment keeps no count of premium games.
            onPremiumGamesRewarded(amount)
        }
    }

    companion object {
        private const val TAG = "PremiumFragment"
    }
}
