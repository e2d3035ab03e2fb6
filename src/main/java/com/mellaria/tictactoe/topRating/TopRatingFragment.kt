/*
 * Shows a list of top-rated players for the player whose id comes in through newInstance, plus an
 * anchored adaptive banner when the app model says ads are on. A TopRatingPresenter built on the
 * App model feeds rows back through swap, and scrolling to the bottom asks it for more. The
 * isLoading flag and the spinner mark a load in flight, and swap or showSnackbar clear them. Ad
 * setup waits for the first layout pass, the pause, resume and destroy hooks drive the AdView, and
 * onDestroyView detaches the presenter and drops every reference.
 */
package com.mellaria.tictactoe.topRating

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.admob.Consent
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.custom.LinearLayoutManagerCustom
import com.mellaria.tictactoe.databinding.FragmentTopRatingBinding
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.sound.RawResIdType.BUTTON_CLICK
import com.mellaria.tictactoe.topRating.adapter.TopRatingAdapter
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.action
import com.mellaria.tictactoe.utils.getScreenRectDp
import moxy.MvpAppCompatFragment

class TopRatingFragment : MvpAppCompatFragment(R.layout.fragment_top_rating), Contract.TopView {

    private var topRatingAdapter: TopRatingAdapter? = null
    private var topRatingPresenter: Contract.TopRatingPresenter? = null
    private val binding by viewBinding(FragmentTopRatingBinding::bind)
    /**
     * Set when a scroll-triggered load starts and cleared only in the swap callback, so reaching
     * the bottom again during a pending load does not call loadData twice.
     */
    private var isLoading = false
    private var myPlayerId: String? = null
    /**
     * Set only when no banner is created, so the lifecycle hooks skip the AdView.
     */
    private var isNoAds = false

    private var adView: AdView? = null
    /**
     * The global layout listener fires on every layout pass and is never removed, so this flag
     * limits loadBanner to one call per setupAds.
     */
    private var initialLayoutComplete = false

    /**
     * The width comes from getScreenRectDp in dp, and the banner height depends on that width and
     * the current orientation.
     */
    private fun getAdSize(): AdSize {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            requireContext(),
            getScreenRectDp().width().toInt()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {
        // This cast assumes the host is LobbyActivity and the application is App, and it throws a
        // ClassCastException otherwise.
        val model = ((requireActivity() as LobbyActivity).applicationContext as App).model
        // A true or still-unset value skips the banner and sets isNoAds, so the lifecycle hooks
        // never touch adView.
        if (model.isNoAdsLiveData.value == false) setupAds()
         else isNoAds = true

        // The spinner shows until a swap callback or a snackbar hides it, and it stays visible if
        // the player id argument is missing.
        changeVisibilityTopRatingSpinner(true)
        // Without the argument, no adapter, presenter, list setup or header setup happens.
        arguments?.getString(Constants.FRAGMENT_ARG_MY_PLAYER_ID)?.let {
            myPlayerId = it
            // The adapter must exist before initRecyclerView assigns it, and the presenter is
            // created afterwards, which is safe because the click lambda reads topRatingPresenter
            // only when a row is clicked.
            setAdapter(myUid = it)
            initRecyclerView()
            topRatingPresenter = TopRatingPresenter(this, model)
            initView()
        }
    }

    private fun initRecyclerView() {
        try {
            binding.topRatingRecyclerView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManagerCustom(this@TopRatingFragment.requireContext())
                adapter = topRatingAdapter

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // canScrollVertically(1) returns false once the bottom is reached, dy != 0
                        // ignores onScrolled calls with no user movement, and isLoading blocks
                        // repeat requests.
                        if (!recyclerView.canScrollVertically(1) &&
                            dy != 0 &&
                            !isLoading
                        ) {
                            changeVisibilityTopRatingSpinner(true)
                            isLoading = true
                            topRatingPresenter?.loadData()
                        }
                    }
                })
            }
        }catch (e:Throwable){ Log.e(TAG, "initRecyclerView: e$") }
    }

    private fun setAdapter(myUid: String) {
        // Each row click plays the click sound before the presenter handles the selected player.
        topRatingAdapter = TopRatingAdapter(myUid) { topRatingPlayer ->
            topRatingPresenter?.playSound(BUTTON_CLICK.id)
            topRatingPresenter?.onItemTopRatingClicked(topRatingPlayer)
        }
    }

    private fun initView() {
        with(binding) {
            header.ibHeaderTopRating.visibility = View.VISIBLE
            header.tvHeaderTitle.visibility = View.VISIBLE
            header.tvHeaderTitle.text = resources.getString(R.string.top_title)
            header.ibHeaderTopRating.setOnClickListener {
                topRatingPresenter?.playSound(BUTTON_CLICK.id)
                (requireActivity() as LobbyActivity).removeTopRatingFragment()
            }
        }
    }

    override fun swap(topRatingList: List<TopRatingPlayer>, isFirstSwap: Boolean) {
        // This callback hides the spinner and clears isLoading, which opens the scroll trigger
        // again for the next page.
        topRatingAdapter?.swap(topRatingList) {
            changeVisibilityTopRatingSpinner(false)
            isLoading = false

            if (!isFirstSwap) scrollToPosition(topRatingList)
        }
    }

    private fun scrollToPosition(topRatingList: List<TopRatingPlayer>) {
        // For a list of n rows this scrolls to index n minus RATING_TOP_TWENTY_PLAYERS_LIMIT,
        // which keeps the view near where the newly appended rows start.
        binding.topRatingRecyclerView.scrollToPosition(topRatingList.size - Constants.RATING_TOP_TWENTY_PLAYERS_LIMIT)
    }

    override fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)?) {
        changeVisibilityTopRatingSpinner(false)
        // An indefinite snackbar stays until it is dismissed, and it gets an action button only
        // when a listener is passed.
        Snackbar.make(
            binding.topRatingSpinner,
            binding.topRatingSpinner.resources.getString(errorMessageRes),
            Snackbar.LENGTH_INDEFINITE
        ).apply {
            listener?.let { onAction ->
                action(actionRes) {
                    topRatingPresenter?.playSound(BUTTON_CLICK.id)
                    // The spinner shows again before the retry callback runs.
                    changeVisibilityTopRatingSpinner(true)
                    onAction()
                }
            }
            // Keep the snackbar from being shifted by system window insets
            (view as FrameLayout).apply {
                fitsSystemWindows = false
                setOnApplyWindowInsetsListener(null)
            }
        }.show()
    }

    override fun changeVisibilityTopRatingSpinner(value: Boolean) {
        binding.topRatingSpinner.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun onPause() {
        // The ad pauses before super.onPause and resumes after super.onResume, so it is active
        // only while the fragment is resumed.
        if (!isNoAds) adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!isNoAds) adView?.resume()
    }

    override fun onDestroyView() {
        if (!isNoAds) {
            // Destroying the banner and nulling it lets a recreated view start a fresh AdView in
            // setupAds.
            adView?.destroy()
            adView = null
        }

        super.onDestroyView()
        // The presenter is detached and every reference is nulled here, so a new view rebuilds
        // them through init.
        topRatingPresenter?.detachView()
        myPlayerId = null
        topRatingAdapter = null
        topRatingPresenter = null
    }


    companion object {
        @JvmStatic
        fun newInstance(myPlayerId: String): TopRatingFragment {
            // The id stored here is the argument init reads, and without it the fragment never
            // builds its list.
            return TopRatingFragment().apply {
                arguments = Bundle().apply {
                    putString(Constants.FRAGMENT_ARG_MY_PLAYER_ID, myPlayerId)
                }
            }
        }

        private const val TAG = "TopRatingFragment"
    }

    private fun setupAds() {
        // The empty completion callback means banner loading does not wait for initialization to
        // finish.
        MobileAds.initialize(requireContext()) {}

        // Create a new ad view.
        adView = AdView(requireContext())
        // The view is added before the listener is registered, so the container's first layout
        // pass triggers loadBanner.
        binding.adViewContainer.addView(adView)

        // Register a global layout listener to know when the layout is ready to get the size
        // of the view for the adaptive ad size. A recreated view loads its own banner.
        initialLayoutComplete = false
        binding.adViewContainer.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!initialLayoutComplete) {
                        initialLayoutComplete = true
                        loadBanner()
                    }
                }
            }
        )
    }

    private fun loadBanner() {
        val adRequest = Consent.getAdRequest(requireContext())
        // Start loading the ad in the background.
        adView?.let {
            it.adUnitId = "YOUR_AD_UNIT_ID"
            // The ad unit id and size are both set before loadAd.
            it.adSize = getAdSize()
            it.loadAd(adRequest)
        }
    }
}
