/*
 * Shows the list of rooms inside LobbyActivity, with a header that shows the current room number
 * and closes the fragment when tapped, plus an optional adaptive banner ad. onViewCreated runs
 * init, which sets up ads from the App model's flag, shows the spinner, reads the room number
 * argument and creates the presenter, and then initView, which wires the header. showRooms and
 * showSnackbar are this view's Contract.RoomsView callbacks; both hide the spinner. The pause,
 * resume and destroy callbacks drive adView only when ads are on, and onDestroyView detaches the
 * presenter.
 */
package com.mellaria.tictactoe.rooms

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.utils.lifecycleActivity
import com.mellaria.tictactoe.admob.Consent
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.custom.LinearLayoutManagerCustom
import com.mellaria.tictactoe.databinding.FragmentRoomsBinding
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.model.Room
import com.mellaria.tictactoe.rooms.adapter.RoomAdapter
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.action
import com.mellaria.tictactoe.utils.getScreenRectDp
import moxy.MvpAppCompatFragment

class RoomsFragment : MvpAppCompatFragment(R.layout.fragment_rooms), Contract.RoomsView {

    /**
     * Assigned in init only inside arguments?.let, so the fragment must be created with arguments,
     * as newInstance does, before any click or onDestroyView reaches it.
     */
    private lateinit var roomsPresenter: Contract.RoomsPresenter
    private val binding: FragmentRoomsBinding by viewBinding { FragmentRoomsBinding.bind(it) }

    private var adView: AdView? = null
    private var initialLayoutComplete: Boolean = false
    /**
     * Read from the arguments and passed both to RoomAdapter and to the presenter.
     */
    private var currentRoomNumber: Int = 0
    /**
     * Set when the model's no-ads flag is true or null; the lifecycle methods then leave adView
     * alone.
     */
    private var isNoAds = false

    companion object {
        private const val TAG = "RoomsFragment"

        @JvmStatic
        fun newInstance(currentRoomNumber: Int): RoomsFragment {
            val fragment = RoomsFragment()
            val args = Bundle()
            args.putInt(Constants.FRAGMENT_ARG_CURRENT_ROOM_NUMBER, currentRoomNumber)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Recomputed on each read from the current screen width in dp, so a 411dp wide screen asks for
     * an anchored adaptive banner 411dp wide in the current orientation.
     */
    private val adSize: AdSize
        get() = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            requireContext(),
            getScreenRectDp().width().toInt()
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init(view)
        initView(view)
    }

    private fun initView(view: View){
        binding.apply {

            header.apply {
                //Change current room visibility
                clHeaderCurrentRoom.isVisible = true

                //Change current room arrow
                vHeaderCurrentRoomArrow.background = AppCompatResources.getDrawable(
                    view.context, R.drawable.ic_arrow_drop_up_18dp)
            }

            //Set click for hide fragment
            binding.header.clHeaderCurrentRoom.setOnClickListener {
                // The header arrow was switched to point up in initView; tapping plays the click
                // sound, then the activity removes this fragment.
                roomsPresenter.playSound(RawResIdType.BUTTON_CLICK.id)
                (requireActivity() as LobbyActivity).removeRoomsFragment()
            }
        }
    }

    private fun init(view: View) {
        (requireActivity() as LobbyActivity).apply {
            //Get model
            with(applicationContext as App) {
                model.apply {
                    // Ads are set up only when the flag is exactly false. If it is true or null,
                    // isNoAds is set instead, and the lifecycle methods then skip adView.
                    if(isNoAdsLiveData.value == false)
                        setupAds()
                    else
                        isNoAds = true
                }
            }

            // The spinner stays visible until showRooms gets a non-empty list or showSnackbar
            // reports an error.
            changeVisibilityRoomsSpinner(true)

            //Set current room
            arguments?.let {
                // getInt gives 0 when the key is absent.
                currentRoomNumber = it.getInt(Constants.FRAGMENT_ARG_CURRENT_ROOM_NUMBER)
                this@RoomsFragment.updateCurrentRoom(currentRoomNumber)
                roomsPresenter = RoomsPresenter(this@RoomsFragment, (applicationContext as App).model, currentRoomNumber)
            }
        }
    }

    private fun updateCurrentRoom(currentRoomNumber: Int) {
        with(binding) {
            header.tvHeaderCurrentRoomNumber.text =
                resources.getString(R.string.current_room, currentRoomNumber)
        }
    }

    override fun showRooms(roomList: List<Room>) {
        // An empty list changes nothing: the spinner stays visible and no adapter is set.
        if(roomList.isNotEmpty())
            // Any Throwable while building the list is logged rather than thrown; by then the
            // spinner may already be hidden.
            try {
                binding.roomsRecyclerView.apply {
                    //Set spinner
                    setHasFixedSize(true)
                    changeVisibilityRoomsSpinner(false)

                    //Set LayoutManager
                    layoutManager = LinearLayoutManagerCustom(lifecycleActivity as Context)

                    //Room adapter
                    adapter = RoomAdapter(roomList, currentRoomNumber, object : RoomAdapter.Listener {
                        override fun onClick(room: Room) {
                            roomsPresenter.playSound(RawResIdType.BUTTON_CLICK.id)
                            roomsPresenter.onItemRoomClicked(room)
                        }
                    })
                }
            } catch (ex: Throwable) {
                Log.e(TAG, "showRooms: $ex")
            }
    }

    override fun showSnackbar(
        @StringRes errorMessageRes: Int, @StringRes actionRes: Int,
        listener: (() -> Unit)?
    ) {
        // The error state replaces the spinner; it comes back only when the snackbar action is
        // pressed.
        changeVisibilityRoomsSpinner(false)
        binding.roomsSpinner.apply {
            // LENGTH_INDEFINITE keeps the message shown until the action is used or it is
            // dismissed, so a retry is always reachable.
            Snackbar.make(this, resources.getString(errorMessageRes), Snackbar.LENGTH_INDEFINITE).apply {
                // The action button is added only when a listener is given; it plays the click
                // sound, shows the spinner again and then runs the listener.
                listener?.let { onAction ->
                    action(actionRes) {
                        roomsPresenter.playSound(RawResIdType.BUTTON_CLICK.id)
                        changeVisibilityRoomsSpinner(true)
                        onAction()
                    }
                }
                (view as FrameLayout).apply {
                    // Turning off fitsSystemWindows and the insets listener keeps the snackbar
                    // view from adding padding for the system bars.
                    fitsSystemWindows = false
                    setOnApplyWindowInsetsListener(null)
                }
            }.show()
        }
    }

    private fun changeVisibilityRoomsSpinner(value: Boolean) {
        binding.roomsSpinner.isVisible = value
    }

    override fun onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume.
        if (!isNoAds)
            adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!isNoAds)
            adView?.resume()
    }

    override fun onDestroyView() {
        if (!isNoAds) {
            // The ad is destroyed and dropped with the view; the presenter is detached after
            // super.onDestroyView.
            adView?.destroy()
            adView = null
        }
        super.onDestroyView()
        roomsPresenter.detachView()
    }


    private fun setupAds() {
        binding.apply {
            // Initialization uses an empty completion callback; the banner request waits for the
            // container's first layout.
            MobileAds.initialize(requireContext()) {}
            adView = AdView(requireContext())
            adViewContainer.addView(adView)
            // The global layout listener fires on every layout pass. The flag makes loadBanner run
            // only once, after the container's first layout; a recreated view loads its own.
            initialLayoutComplete = false
            adViewContainer.viewTreeObserver.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    loadBanner()
                }
            }
        }
    }

    private fun loadBanner() {
        val adRequest = Consent.getAdRequest(requireContext())
        // AdView needs both its unit id and its size set before loadAd; the request comes from
        // Consent.getAdRequest.
        adView?.apply {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
            setAdSize(this@RoomsFragment.adSize)
            loadAd(adRequest)
        }
    }
}
