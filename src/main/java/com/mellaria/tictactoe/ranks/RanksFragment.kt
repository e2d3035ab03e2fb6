/*
 * Shows the ranks list in a RecyclerView under a header whose close button plays a click sound and
 * asks the lobby activity to remove this fragment. It decides once in init, from the model's
 * current no-ads value, whether to set up an AdMob banner. It stores that decision in isNoAds,
 * which then guards the banner's pause, resume and destroy calls. The banner view is added right
 * away, but its ad loads only on the container's first global layout pass.
 */
package com.mellaria.tictactoe.ranks

import android.os.Bundle
import android.util.Log
import android.view.View

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.utils.getLifecycleActivity
import com.mellaria.tictactoe.admob.Consent
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.custom.LinearLayoutManagerCustom
import com.mellaria.tictactoe.databinding.FragmentRanksBinding
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.ranks.adapter.RanksAdapter
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.utils.getScreenRectDp

import moxy.MvpAppCompatFragment

class RanksFragment : MvpAppCompatFragment(R.layout.fragment_ranks) {

    private val binding by viewBinding(FragmentRanksBinding::bind)
    /**
     * Needed because the layout listener is never removed and fires on every layout; this flag
     * keeps loadBanner to a single call.
     */
    private var initialLayoutComplete = false
    private var adView: AdView? = null
    /**
     * True when ads were skipped in init; adView then stays null.
     */
    private var isNoAds = false

    /**
     * Determine the size of the adaptive banner ad to be requested.
     */
    private fun getAdSize(): AdSize {

        // The width comes from the whole screen in dp, not from the container.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(),
            getScreenRectDp().width().toInt())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {
        //Привязка данных к элементам вьюхи
        val model = ((requireActivity() as LobbyActivity).applicationContext as App).model
        // Only an explicit false shows ads; a null value (LiveData not yet set) takes the else
        // branch and counts as no ads.
        if (model.isNoAdsLiveData.value == false) {
            setupAds()
        } else {
            isNoAds = true
        }
        // Errors in setting up the list are logged and not rethrown, so the header and close
        // button below are still wired.
        try {
            with(binding.ranksRecyclerView){
                setHasFixedSize(true)
                layoutManager = LinearLayoutManagerCustom(getLifecycleActivity())
                adapter = RanksAdapter()
            }
        } catch (e: Throwable) {
            Log.e(TAG, "init: $e")
        }
        binding.headerClose.tvTitle.text = resources.getString(R.string.ranks)
        //Обработчик кнопки возвращения в лобби
        binding.headerClose.closeButton.setOnClickListener {
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            (requireActivity() as LobbyActivity).removeRanksFragment()
        }
    }

    /** Called when the fragment is paused */
    override fun onPause() {
        // The ad is paused before the superclass call, while resume below runs after it.
        if (!isNoAds)
            adView?.pause()
        super.onPause()
    }

    /** Called when the fragment is resumed */
    override fun onResume() {
        super.onResume()
        if (!isNoAds)
            adView?.resume()
    }

    /** Called before the fragment's view is destroyed */
    override fun onDestroyView() {
        if (!isNoAds) {
            // Nulled after destroy so later lifecycle calls on this fragment instance find no
            // banner.
            adView?.destroy()
            adView = null
        }
        super.onDestroyView()
    }

    /** AdMob setup */
    private fun setupAds() {
        // The completion callback is empty; loading the banner does not wait for initialisation to
        // finish.
        MobileAds.initialize(requireContext()) { }
        adView = AdView(requireContext())
        binding.adViewContainer.addView(adView)
        binding.adViewContainer.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }
    }

    /** Load an ad into the AdMob banner view. */
    private fun loadBanner() {
        adView?.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        // The size must be set before loadAd; it is computed here, after the first layout.
        adView?.adSize = getAdSize()
        // The ad request comes from Consent, built for this fragment's context.
        adView?.loadAd(Consent.getAdRequest(requireContext()))
    }

    companion object {
        private const val TAG = "RanksFragment"
    }
}
