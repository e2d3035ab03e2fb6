/*
 * Runs the game screen: it shows the board in a zoomable layout, both players' profiles and
 * scores, a watchers popup, smile animations, a chat panel, a music toggle and ads. It works as
 * the passive view of a GamePresenter. Clicks and lifecycle events are forwarded to the presenter,
 * and the presenter calls back through the Contract.GameView methods to change the UI. Popup
 * flags, player ids and the Handlers are shared between the callbacks; each Handler's pending
 * posts are cleared when it is replaced and in onDestroy. onCreate must finish init before any
 * presenter-driven call, because most handlers reach the presenter through a nullable reference.
 */
package com.mellaria.tictactoe.game.view

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.admob.Consent
import com.mellaria.tictactoe.animation.Animation
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.chat.ChatFragment
import com.mellaria.tictactoe.custom.AnimatorListener
import com.mellaria.tictactoe.databinding.ActivityGameBinding
import com.mellaria.tictactoe.game.game.TileType
import com.mellaria.tictactoe.game.presenter.GamePresenter
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.model.PopupItem
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.model.UserWithPremiumGames
import com.mellaria.tictactoe.smiles.SmilesFragment
import com.mellaria.tictactoe.smiles.model.Smile
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.splash.SplashActivity
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.Utils
import com.mellaria.tictactoe.utils.action
import com.mellaria.tictactoe.utils.disable
import com.mellaria.tictactoe.utils.getScreenRectDp
import com.mellaria.tictactoe.workManager.RemoveGameWorker
import com.otaliastudios.zoom.ZoomLayout
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The presenter is handed this activity twice, once as the view and once in its last argument, so
 * it can call back into both roles.
 */
class GameActivity : AppCompatActivity(), Contract.GameView {

    /**
     * Read only after setContentView in onCreate has inflated activity_game, which is the only
     * order the methods below rely on.
     */
    private val binding by viewBinding(ActivityGameBinding::bind)
    private var gamePresenter: Contract.GamePresenter? = null
    /**
     * Set to true in onRestart and never reset, so getIsOnRestart stays true for the rest of this
     * instance's life after the first return from the background.
     */
    private var isOnRestart = false
    private var snackbar: Snackbar? = null
    /**
     * Both popup flags turn true when their popup is shown and turn false only POPUP_DELAY after
     * it is dismissed, so a button tap inside that window does not open the popup again;
     * isAnyPopupShow reports them.
     */
    private var isPopupMenuShow = false
    private var isPopupWatchersShow = false
    private var workManager: WorkManager? = null
    /**
     * Id of the last enqueued RemoveGameWorker request, kept so cancelWork can cancel that
     * request.
     */
    private var workRequestId: UUID? = null
    private var popupMenu: PopupWindow? = null
    private var popupWatchers: PopupWindow? = null
    /**
     * Filled by fillProfile; showSmile uses it to choose the left or right animation, and the
     * profile click listeners pass it to the presenter.
     */
    private var firstPlayerId: String? = null
    private var secondPlayerId: String? = null
    private var handlerSmileLeft: Handler? = null
    private var handlerSmileRight: Handler? = null
    /**
     * Holds the delayed finish() posted by createWorkManager, so cancelWork and onDestroy can drop
     * it.
     */
    private var handlerWorkManager: Handler? = null
    private var myPlayerId: String? = null
    private var isMusicOn = false
    private var smilesFragment: SmilesFragment? = null
    private var chatFragment: ChatFragment? = null
    /**
     * Makes loadBanner run only on the first global layout of the ad container, even though the
     * listener fires on every layout.
     */
    private var initialLayoutComplete = false
    private var adView: AdView? = null
    /**
     * True when the model reports the no-ads state; it stops onPause, onResume and onDestroy from
     * touching the banner.
     */
    private var isNoAds = false
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Prevents a second interstitial load from starting while one is in flight; both load
     * callbacks clear it.
     */
    private var mInterstitialAdIsLoading = false

    /**
     * Anchored adaptive banner [AdSize] for the current orientation and screen width.
     */
    private val adSize: AdSize
        get() = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this,
            getScreenRectDp().width().toInt()
        )

    override fun onSaveInstanceState(outState: Bundle) {
        // A restored bundle carrying this flag makes onCreate leave for the splash screen instead
        // of rebuilding the game.
        outState.putBoolean(IS_ACTIVITY_EXIST, true)
        super.onSaveInstanceState(outState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        try {
            super.onWindowFocusChanged(hasFocus)
            // The system bars are hidden again each time the window regains focus, for example
            // after a popup or dialog closes.
            if (hasFocus) Utils.hideSystemUI(window)
        } catch (e: Throwable) {
            Log.e(TAG, "onWindowFocusChanged: $e")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        Utils.hideSystemUI(window)
        Utils.keepScreenOn(window)

        // When the activity is recreated from saved state, it goes to SplashActivity and finishes
        // instead of restoring the game.
        if (savedInstanceState != null && savedInstanceState.getBoolean(IS_ACTIVITY_EXIST)) {
            transitionToSplash()
        } else {
            init()
        }
    }

    private fun init() {
        // The delegate is read once into a local that all the listeners below capture.
        val binding = binding
        val context = applicationContext
        // Assumes the application object is App; any other Application subclass would throw
        // ClassCastException here.
        val model = (context as App).model

        // Only an explicit false sets up ads; a null value, meaning nothing posted yet, is treated
        // like true and turns ads off for this instance.
        if (model.isNoAdsLiveData.value == false) {
            setupAds()
        } else {
            isNoAds = true
        }

        // The smiles fragment and the menu popup are prepared before the presenter exists, so they
        // are ready when it starts calling the view.
        initSmiles()
        initPopupMenuWindow()

        gamePresenter = GamePresenter(
            this,
            model,
            intent,
            context,
            binding.tableLayout,
            supportFragmentManager,
            this
        )

        binding.gameMenuButton.setOnClickListener {
            gamePresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
            // The popup opens only when it is not already marked as shown, which covers the
            // POPUP_DELAY grace period after a dismissal.
            if (!isPopupMenuShow) {
                popupMenu?.showAsDropDown(it)
                isPopupMenuShow = true
            }
        }

        binding.fab.setOnClickListener {
            gamePresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
            Animation.toScale(it)
            // The fab re-centres the board on the most recent move, with animation.
            moveToLastTurn(true)
        }

        binding.fabWatchers.setOnClickListener {
            gamePresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
            Animation.toScale(it)
            if (!isPopupWatchersShow) {
                showWatchers(it)
                isPopupWatchersShow = true
            }
        }

        binding.fabSmiles.setOnClickListener {
            gamePresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
            Animation.toScale(it)
            smilesFragment?.show(supportFragmentManager, "dialog")
        }

        binding.fabChat.apply {
            setOnClickListener {
                gamePresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                Animation.toScale(it)

                // Before a chat fragment exists, the container is made visible and the presenter
                // is asked to open chat. Once the fragment exists, each tap toggles the container
                // between visible and gone.
                if (chatFragment == null) {
                    binding.fragmentContainerThird.visibility = View.VISIBLE
                    gamePresenter?.onGameChatClicked()
                } else if (chatFragment != null) {
                    if (binding.fragmentContainerThird.visibility == View.VISIBLE)
                        updateChatFragmentVisibility(false)
                    else
                        updateChatFragmentVisibility(true)
                }
            }
        }

        // This runs after the presenter is built, because onUpdateMusicStatus forwards to it and
        // would otherwise reach null.
        isMusicOn = getMusicStatus()
        onUpdateMusicStatus(isMusicOn)
        changeIconGameMusicButton()

        binding.gameMusicButton.setOnClickListener {
            gamePresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
            // Each tap flips the state, tells the presenter, updates the icon and then stores the
            // new value in preferences.
            isMusicOn = !isMusicOn

            onUpdateMusicStatus(isMusicOn)
            changeIconGameMusicButton()
            saveMusicStatus()
        }

        binding.leftPlayerClicked.setOnClickListener {
            // Before fillProfile has run, the id is still null and null is passed on to the
            // presenter.
            gamePresenter?.onPlayerClicked(firstPlayerId)
        }

        binding.rightPlayerClicked.setOnClickListener {
            gamePresenter?.onPlayerClicked(secondPlayerId)
        }
    }

    /**
     * Shows or hides the chat container, hides the system bars again and clears the unread-chat
     * dot in both cases.
     */
    fun updateChatFragmentVisibility(isVisible: Boolean) {
        binding.fragmentContainerThird.visibility = if (isVisible) View.VISIBLE else View.GONE

        onWindowFocusChanged(true)
        changeVisibilityChatNotification(false)
    }

    override fun changeVisibilityChatNotification(value: Boolean) {
        binding.vNotificationCircle.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun getIsOnRestart(): Boolean = isOnRestart

    override fun setMyPlayerId(playerId: String?) {
        this.myPlayerId = playerId
    }

    /**
     * Each watcher becomes a PopupItem whose position is its index in the list; for example, the
     * third watcher gets position 2.
     */
    private fun getPopupWatchersList(watchersList: List<PlayerParcelable>): MutableList<PopupItem> {
        return mutableListOf<PopupItem>().apply {
            watchersList.forEachIndexed { index, playerParcelable ->
                add(
                    PopupItem(
                        index,
                        playerParcelable = playerParcelable
                    )
                )
            }
        }
    }

    private fun showWatchers(view: View) {
        // Nothing is shown when the presenter or its watchersList is null. Otherwise a new
        // PopupWindow is built on each call, replacing the previous reference.
        gamePresenter?.watchersList?.let { watchersList ->
            val popupWatchersList = getPopupWatchersList(watchersList)

            popupWatchers = Utils.getPopupWindow(
                this,
                popupWatchersList,
                R.layout.popup_window
            ) { setOnWatcherClickListener(it) }

            popupWatchers?.setOnDismissListener {
                Handler(Looper.getMainLooper()).postDelayed({
                    isPopupWatchersShow = false
                }, Constants.POPUP_DELAY)
            }

            popupWatchers?.let {
                (it.contentView as RecyclerView).setBackgroundResource(R.color.cloud_burst)
            }

            // The negative y offset lifts the drop-down above its anchor. It subtracts
            // Utils.measurePopupHeight for the anchor and then one row height for each attached
            // row; for example, 56 with three rows of 48 gives an offset of -200.
            val popupHeight = -Utils.measurePopupHeight(view) - getPopupItemHeight() * getPopupItemCount()

            popupWatchers?.showAsDropDown(view, 0, popupHeight)
        }
    }

    private fun initSmiles() {
        // The fragment is built on the Default dispatcher and assigned later. Until that happens
        // smilesFragment is null, and a tap on fabSmiles shows nothing.
        CoroutineScope(Job() + Dispatchers.Default).launch {
            smilesFragment = SmilesFragment()
        }
    }

    override fun dismissSmilesFragment() {
        try {
            // The dialog reference is null when the fragment is not showing, so this call does
            // nothing then; any other error is only logged.
            smilesFragment?.dialog?.dismiss()
        } catch (e: Throwable) {
            Log.e(TAG, "fillView: $e")
        }
    }

    private fun getPopupItemHeight(): Int {
        // Returns 0 when no watchers popup exists, when its list has no first child, or when
        // reading it throws.
        val popupWatchers = popupWatchers ?: return 0
        return try {
            (popupWatchers.contentView as RecyclerView).getChildAt(0)?.height
        } catch (e: Throwable) {
            Log.e(TAG, "getPopupItemHeight: $e")
            0
        } ?: 0
    }

    private fun getPopupItemCount(): Int {
        // Counts only the rows the RecyclerView currently has attached, not every item in its
        // adapter.
        return popupWatchers?.let { (it.contentView as RecyclerView).childCount } ?: 0
    }

    private fun setOnWatcherClickListener(popupItem: PopupItem) {
        gamePresenter?.playSound(RawResIdType.BUTTON_CLICK.id)

        // The popup is dismissed and the presenter is told about the chosen watcher only after
        // POPUP_DELAY on the main thread; only the click sound plays at once.
        Handler(Looper.getMainLooper()).postDelayed({
            popupWatchersDismiss()
            gamePresenter?.onWatcherClicked(popupItem.playerParcelable)
        }, Constants.POPUP_DELAY)
    }

    override fun moveToLastTurn(isAnimate: Boolean) {
        val binding = binding

        // The current zoom level is kept and only the view is panned. When findLastTurn returns
        // null, the board does not move.
        val lastTurn = gamePresenter?.findLastTurn()
        val zoomLayout: ZoomLayout =
            binding.tableLayout.rootView.findViewById(R.id.gameZoomLayout)

        lastTurn?.let { pointF ->
            zoomLayout.moveTo(zoomLayout.zoom, pointF.x, pointF.y, isAnimate)
        }
    }

    override fun setMinZoom() {
        // Zooms the board out to 0.7 at once, without animation.
        binding.tableLayout.rootView.findViewById<ZoomLayout>(R.id.gameZoomLayout)
            .zoomTo(0.7F, false)
    }

    private fun onUpdateMusicStatus(isMusicOn: Boolean) {
        gamePresenter?.onUpdateMusicStatus(isMusicOn)
    }

    private fun getMusicStatus(): Boolean {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val isMusic = sharedPrefs.getBoolean(Constants.SHARED_PREF_MUSIC, true)
        val isVolume = sharedPrefs.getBoolean(Constants.SHARED_PREF_VOLUME, true)

        // Music counts as on only when both preferences are true, and each defaults to true; for
        // example, volume false with music true gives false.
        return isMusic && isVolume
    }

    private fun saveMusicStatus() {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val isVolume = sharedPrefs.getBoolean(Constants.SHARED_PREF_VOLUME, true)

        val editorSharedPrefs = sharedPrefs.edit()

        // Turning music on while volume is off also turns volume back on, so the next
        // getMusicStatus reads true; for example, volume false plus toggled on writes volume true
        // and music true.
        if (!isVolume && isMusicOn) {
            editorSharedPrefs.putBoolean(Constants.SHARED_PREF_VOLUME, true)
        }

        editorSharedPrefs.putBoolean(Constants.SHARED_PREF_MUSIC, isMusicOn)
        // apply() writes the change asynchronously and does not report whether it failed.
        editorSharedPrefs.apply()
    }

    private fun changeIconGameMusicButton() {
        if (isMusicOn) {
            binding.gameMusicButton.setImageResource(R.drawable.v_music_18)
        } else {
            binding.gameMusicButton.setImageResource(R.drawable.v_music_mute_18)
        }
    }

    override fun updateVisibilityFab(isVisible: Boolean) {
        binding.fab.disable(!isVisible)
    }

    override fun updateVisibilityFabWatchers(isVisible: Boolean) {
        binding.fabWatchers.disable(!isVisible)
    }

    override fun updateImageFabWatchers(isChanged: Boolean) {
        if (isChanged) {
            // The alternate icon shows when the presenter reports a change in the watchers.
            binding.fabWatchers.setImageResource(R.drawable.v_visible_new)
        } else {
            binding.fabWatchers.setImageResource(R.drawable.v_visible)
        }
    }

    private fun initPopupMenuWindow() {
        // The menu has one row for each MenuType, in declaration order. The row's position is what
        // onPopupItemClicked receives, so the presenter can map it back to the same order.
        val popupMenuItems = MenuType.values().mapIndexed { position, menuType ->
            PopupItem(position, text = getString(menuType.resId))
        }.toMutableList()

        popupMenu = Utils.getPopupWindow(
            this,
            popupMenuItems,
            R.layout.popup_window
        ) { setOnItemClickListener(it) }

        popupMenu?.setOnDismissListener {
            Handler(Looper.getMainLooper()).postDelayed({
                isPopupMenuShow = false
            }, Constants.POPUP_DELAY)
        }
    }

    private fun setOnItemClickListener(popupItem: PopupItem) {
        gamePresenter?.playSound(RawResIdType.BUTTON_CLICK.id)

        Handler(Looper.getMainLooper()).postDelayed({
            popupMenuDismiss()
            gamePresenter?.onPopupItemClicked(popupItem.position)
        }, Constants.POPUP_DELAY)
    }

    /**
     * getChildAt indexes only the rows currently attached, so a position with no attached row
     * returns null and nothing is disabled.
     */
    override fun popupItemDisable(position: Int) {
        popupMenu?.let {
            (it.contentView as RecyclerView).getChildAt(position)?.disable(true)
        }
    }

    override fun resetPopupItemsDisable() {
        // Returns early when the menu popup has not been created; otherwise it re-enables every
        // attached row.
        val popupRecyclerView = (popupMenu ?: return).contentView as RecyclerView
        for (i in 0 until popupRecyclerView.childCount) {
            popupRecyclerView.getChildAt(i).disable(false)
        }
    }

    override fun popupMenuDismiss() {
        if (popupMenu?.isShowing == true) popupMenu?.dismiss()
    }

    override fun popupWatchersDismiss() {
        if (popupWatchers?.isShowing == true) popupWatchers?.dismiss()
    }

    override fun fillProfile(
        leftPlayerParcelable: PlayerParcelable,
        rightPlayerParcelable: PlayerParcelable
    ) {
        binding.apply {
            // The two ids stored here drive showSmile's left or right choice and the profile click
            // listeners.
            firstPlayerId = leftPlayerParcelable.id
            leftNickname.text = leftPlayerParcelable.nickname
            leftRankImage.setImageResource(leftPlayerParcelable.rank.resId)
            leftRankImage.contentDescription =
                resources.getString(leftPlayerParcelable.rank.descriptionId)

            secondPlayerId = rightPlayerParcelable.id
            rightNickname.text = rightPlayerParcelable.nickname
            rightRankImage.setImageResource(rightPlayerParcelable.rank.resId)
            rightRankImage.contentDescription =
                resources.getString(rightPlayerParcelable.rank.descriptionId)
        }
    }

    override fun updateRankImage(
        leftPlayerParcelable: PlayerParcelable,
        rightPlayerParcelable: PlayerParcelable
    ) {
        binding.apply {
            leftRankImage.setImageResource(leftPlayerParcelable.rank.resId)
            leftRankImage.contentDescription =
                resources.getString(leftPlayerParcelable.rank.descriptionId)

            rightRankImage.setImageResource(rightPlayerParcelable.rank.resId)
            rightRankImage.contentDescription =
                resources.getString(rightPlayerParcelable.rank.descriptionId)
        }
    }

    override fun updateGameScore(shape: TileType, gameScoreNumber: Int) {
        when (shape) {
            // The X score goes to the left counter, and any other tile type goes to the right one.
            TileType.X -> binding.gameLeftScore.text = gameScoreNumber.toString()
            else -> binding.gameRightScore.text = gameScoreNumber.toString()
        }
    }

    override fun transitionToLobby(
        userWithPremiumGames: UserWithPremiumGames,
        currentRoomNumber: Int,
        topOneRatingPlayer: TopRatingPlayer?
    ) {
        // Before the lobby starts, the chat is closed and the spinner hidden. The lobby is opened
        // with the user, room, top player and a flag asking it to show an interstitial, and then
        // this activity finishes.
        removeChatFragment()
        changeVisibilityGameSpinner(false)

        Intent(this, LobbyActivity::class.java).apply {
            putExtra(Constants.INTENT_USER_WITH_PREMIUM_GAMES, userWithPremiumGames)
            putExtra(Constants.INTENT_KEY_CURRENT_ROOM, currentRoomNumber)
            putExtra(Constants.INTENT_TOP_ONE_RATING_PLAYER, topOneRatingPlayer)
            putExtra(Constants.INTENT_SHOW_INTERSTITIAL_AD, true)
            startActivity(this)
        }

        finish()
    }

    private fun transitionToSplash() {
        removeChatFragment()
        // The chat fragment is removed before leaving, so its transaction is not left pending on a
        // finishing activity.
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    override fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)?) {
        val binding = binding

        changeVisibilityGameSpinner(false)

        // The snackbar is indefinite and anchored to the spinner view, so it stays until its
        // action is tapped or hideSnackbar is called.
        snackbar = binding.gameSpinner.run {
            Snackbar.make(
                this,
                resources.getString(errorMessageRes),
                Snackbar.LENGTH_INDEFINITE
            )
        }

        // The action is added only when a listener is given. Tapping it clears the stored
        // snackbar, shows the spinner again and then runs the listener.
        listener?.let { onListener ->
            snackbar?.action(actionRes) {
                gamePresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                snackbar = null
                changeVisibilityGameSpinner(true)
                onListener()
            }
        }

        snackbar?.let { snackbar ->
            (snackbar.view as FrameLayout).apply {
                // The snackbar's own window-insets handling is turned off, so it is laid out
                // without padding for the system bars.
                fitsSystemWindows = false
                setOnApplyWindowInsetsListener(null)
            }

            snackbar.show()
        }
    }

    override fun hideSnackbar() {
        snackbar?.let { snackbar ->
            snackbar.dismiss()
        }

        // The reference is cleared even when no snackbar was showing.
        snackbar = null
    }

    override fun changeVisibilityGameSpinner(value: Boolean) {
        binding.gameSpinner.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun onRestart() {
        super.onRestart()
        isOnRestart = true
        // The flag is set before the presenter is told, so a presenter reading getIsOnRestart
        // during onRestart already sees true.
        gamePresenter?.onRestart()
    }

    override fun onStart() {
        super.onStart()
        gamePresenter?.onStart()
    }

    override fun onStop() {
        super.onStop()
        gamePresenter?.onStop()
    }

    override fun onBackPressed() {
        // Back first closes an open chat. Otherwise the presenter's onExit decides what happens;
        // super is never called, so Back alone does not finish the activity.
        if (chatFragment != null)
            removeChatFragment()
        else
            gamePresenter?.onExit()
    }

    override fun onPause() {
        // The banner is paused or resumed only when ads were set up.
        if (!isNoAds) adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        try {
            // A failure inside super.onResume is logged and does not stop the banner from
            // resuming.
            super.onResume()
        } catch (e: Throwable) {
            Log.e(TAG, "onResume: $e")
        }
        if (!isNoAds) adView?.resume()
    }

    override fun onDestroy() {
        if (!isNoAds) {
            adView?.destroy()
            adView = null
        }
        // The presenter is detached before the view references are dropped, so it stops calling
        // into this instance.
        gamePresenter?.detachView()
        gamePresenter = null
        snackbar = null
        popupMenu = null
        mInterstitialAd = null
        workManager = null
        workRequestId = null
        popupWatchers = null
        firstPlayerId = null
        secondPlayerId = null
        // Pending smile hides and the finish timer would otherwise run on the destroyed activity.
        handlerSmileLeft?.removeCallbacksAndMessages(null)
        handlerSmileRight?.removeCallbacksAndMessages(null)
        handlerWorkManager?.removeCallbacksAndMessages(null)
        handlerSmileLeft = null
        handlerSmileRight = null
        handlerWorkManager = null
        myPlayerId = null
        smilesFragment = null
        chatFragment = null
        removeChatFragment()

        super.onDestroy()
    }

    private fun setupAds() {
        val binding = binding

        // The SDK is initialised with an empty completion callback; the loads below do not wait
        // for it to finish.
        MobileAds.initialize(this) {}

        adView = AdView(this)
        binding.adViewContainer.addView(adView)

        // The banner loads after the container's first layout, when getScreenRectDp gives the
        // width that adSize needs.
        binding.adViewContainer.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }

        // Starts loading the interstitial right away, without waiting for the banner.
        loadInterstitialAd()
    }

    private fun loadBanner() {
        // Set the ad unit ID for the banner.
        adView?.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
        adView?.adSize = adSize

        val adRequest = Consent.getAdRequest(this)
        adView?.loadAd(adRequest)
    }

    override fun loadInterstitialAd() {
        // Skip if a request is already running or an ad is already loaded.
        if (mInterstitialAdIsLoading || mInterstitialAd != null) {
            return
        }
        mInterstitialAdIsLoading = true

        // Begin loading your interstitial.
        InterstitialAd.load(
            this,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            Consent.getAdRequest(this),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    mInterstitialAdIsLoading = false
                    // On failure the ad is cleared and the presenter receives null; because the
                    // loading flag is reset, a later call can try again.
                    gamePresenter?.onInterstitialAdLoad(null)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    mInterstitialAdIsLoading = false
                    // The loaded ad is kept here and also passed to the presenter.
                    gamePresenter?.onInterstitialAdLoad(interstitialAd)
                }
            })
    }

    /**
     * Queues RemoveGameWorker with the game name after WORK_MANAGER_DELAY, which is 60000 ms or
     * one minute. A finish() is posted on the main thread after the same delay, so the screen
     * closes about when the worker is allowed to run.
     */
    override fun createWorkManager(gameNameStr: String) {
        workManager = WorkManager.getInstance(application)

        val data = Data.Builder()
            .putString(Constants.GAME_NAME_KEY, gameNameStr)
            .build()

        val myWork = OneTimeWorkRequestBuilder<RemoveGameWorker>()
            .setInitialDelay(WORK_MANAGER_DELAY, TimeUnit.MILLISECONDS)
            .setInputData(data)
            .build()

        workRequestId = myWork.id
        workManager?.enqueue(myWork)

        // Any earlier pending finish is dropped, so repeated calls leave only one timer running.
        handlerWorkManager?.removeCallbacksAndMessages(null)
        handlerWorkManager = Handler(Looper.getMainLooper())

        handlerWorkManager?.postDelayed({
            finish()
        }, WORK_MANAGER_DELAY)
    }

    override fun cancelWork() {
        // Nothing is cancelled when no request has been queued, and that includes the finish
        // timer.
        workRequestId?.let {
            workManager?.cancelWorkById(it)
            handlerWorkManager?.removeCallbacksAndMessages(null)
        }
    }

    override fun updateWatchersCounter(counter: Int) {
        // A count of 0 or less hides the watchers button; any positive count shows it.
        binding.fabWatchers.visibility = if (counter > 0) View.VISIBLE else View.GONE
    }

    /**
     * True while either popup is open or still inside its POPUP_DELAY period after being
     * dismissed.
     */
    override fun isAnyPopupShow() = isPopupMenuShow || isPopupWatchersShow

    /**
     * Sends the chosen smile to the presenter and turns off the smiles button until the player's
     * own smile has finished on screen.
     */
    fun onShowSmile(smile: Smile) {
        gamePresenter?.onShowSmile(smile)
        disableFabSmiles(true)
    }

    override fun disableFabSmiles(isDisable: Boolean) {
        binding.fabSmiles.disable(isDisable)
    }

    override fun disableFabChat(isDisable: Boolean) {
        binding.fabChat.disable(isDisable)
    }

    /**
     * A playerId equal to firstPlayerId plays on the left; any other id plays on the right. Each
     * side hides SMILE_DELAY, 1000 ms, after its animation ends. The smiles button is re-enabled
     * only for this player's own smile sent as a non-watcher.
     */
    override fun showSmile(rawResId: Int, playerId: String, isWatcher: Boolean) {
        val binding = binding

        if (playerId == firstPlayerId) {
            binding.lottieLeft.visibility = View.VISIBLE
            binding.lottieLeft.setAnimation(rawResId)
            binding.lottieLeft.playAnimation()
            // One listener at a time, so an earlier smile's listener does not fire again.
            binding.lottieLeft.removeAllAnimatorListeners()
            binding.lottieLeft.addAnimatorListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    handlerSmileLeft?.removeCallbacksAndMessages(null)
                    // A pending hide left from the previous smile on this side is dropped before
                    // the new one is posted.
                    handlerSmileLeft = Handler(Looper.getMainLooper())

                    handlerSmileLeft?.postDelayed(
                        {
                            binding.lottieLeft.visibility = View.GONE
                            if (!isWatcher && playerId == myPlayerId)
                                disableFabSmiles(false)

                        },
                        SMILE_DELAY
                    )
                }
            })
        } else {
            binding.lottieRight.visibility = View.VISIBLE
            binding.lottieRight.setAnimation(rawResId)
            binding.lottieRight.playAnimation()
            binding.lottieRight.removeAllAnimatorListeners()
            binding.lottieRight.addAnimatorListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    handlerSmileRight?.removeCallbacksAndMessages(null)
                    handlerSmileRight = Handler(Looper.getMainLooper())

                    handlerSmileRight?.postDelayed(
                        {
                            binding.lottieRight.visibility = View.GONE
                            if (!isWatcher && playerId == myPlayerId)
                                disableFabSmiles(false)
                        },
                        SMILE_DELAY
                    )
                }
            })
        }
    }

    override fun addChatFragment(
        myPlayerId: String,
        currentRoomNumber: Int,
        user: User,
        indexMiniImage: Int,
        path: String
    ) {
        try {
            // The fragment goes into the third container and is added to the back stack;
            // removeChatFragment later pops that entry. Errors are only logged.
            chatFragment =
                ChatFragment.newInstance(myPlayerId, currentRoomNumber, user, indexMiniImage, path)

            chatFragment?.let { chatFragment ->
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainerThird, chatFragment)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (e: Throwable) {
            Log.e(TAG, "addChatFragment: $e")
        }
    }

    private fun removeChatFragment() {
        try {
            // Does nothing when there is no chat fragment. Otherwise it removes the fragment,
            // clears the reference, pops the entry that addChatFragment pushed and hides the
            // system bars again.
            chatFragment?.let {
                supportFragmentManager
                    .beginTransaction()
                    .remove(it)
                    .commit()

                chatFragment = null
                supportFragmentManager.popBackStack()

                onWindowFocusChanged(true)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "removeChatFragment: $e")

        }
    }

    /**
     * SMILE_DELAY and WORK_MANAGER_DELAY are in milliseconds; IS_ACTIVITY_EXIST is the saved-state
     * key that onCreate checks.
     */
    companion object {
        private const val TAG = "GameActivity"
        private const val SMILE_DELAY: Long = 1000
        private const val WORK_MANAGER_DELAY: Long = 60000
        private const val IS_ACTIVITY_EXIST = "isActivityExist"
    }
}
