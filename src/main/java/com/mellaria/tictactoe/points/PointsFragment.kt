/*
 * Shows the points screen inside LobbyActivity, with a titled header whose close button plays a
 * click sound through the app model and asks the activity to remove this fragment. When the
 * model's no-ads value is exactly false, it creates a banner AdView, adds it to the container and
 * loads it once, after the first global layout, because the adaptive size needs the screen width.
 * The pause, resume and destroy callbacks touch the banner only when ads were set up.
 */
package com.mellaria.tictactoe.points

import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.admob.Consent
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.databinding.FragmentPointsBinding
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.utils.getScreenRectDp
import moxy.MvpAppCompatFragment

class PointsFragment : MvpAppCompatFragment(R.layout.fragment_points) {

    private val binding by viewBinding(FragmentPointsBinding::bind)

    /**
     * Guards loadBanner to the first layout pass, because the listener is never removed and fires
     * on every later layout too.
     */
    private var initialLayoutComplete = false
    private var adView: AdView? = null
    private var isNoAds = false

    /**
     * Computed on every read, giving an anchored adaptive banner size for the current orientation
     * from the screen width in dp.
     */
    private val adSize get() = getScreenRectDp().run { AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), width().toInt()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {
        // Both casts throw ClassCastException if the host activity is not LobbyActivity or the
        // application is not App.
        val model = ((requireActivity() as LobbyActivity).applicationContext as App).model
        model.run {
            // A null (not yet set) or true value skips ads. isNoAds is then true, so no AdView is
            // created, and pause, resume and destroy leave adView alone.
            if (isNoAdsLiveData.value == false) {
                setupAds()
            } else {
                isNoAds = true
            }
        }
        binding.headerClose.tvTitle.text = resources.getString(R.string.points_title)
        binding.headerClose.closeButton.setOnClickListener {
            model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
            (requireActivity() as LobbyActivity).removePointsFragment()
        }
    }

    /**
     * The banner is paused before super.onPause, mirroring onResume, which resumes it after
     * super.onResume.
     */
    override fun onPause() {
        if (!isNoAds) {
            adView?.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!isNoAds) {
            adView?.resume()
        }
    }

    /**
     * The reference is cleared so the fragment does not keep the AdView once its view is gone, and
     * setupAds makes a new one when the view is created again.
     */
    override fun onDestroyView() {
        if (!isNoAds) {
            adView?.destroy()
            adView = null
        }
        super.onDestroyView()
    }

    private fun setupAds() {
        // The completion callback is empty, and the banner is created right away without waiting
        // for initialization to finish.
        MobileAds.initialize(requireContext()) {}
        adView = AdView(requireContext())
        binding.adViewContainer.addView(adView)
        binding.adViewContainer.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }
    }

    private fun loadBanner() {
        adView?.adUnitId = "YOUR_AD_UNIT_ID"
        adView?.setAdSize(adSize)
        val adRequest =
            Consent.getAdRequest(requireContext())
        adView?.loadAd(adRequest)
    }
}
