/*
 * Runs the game lobby screen. It wires the header, search, chat and swords buttons to a
 * LobbyPresenter, and it draws what the presenter pushes back through the Contract.LobbyView
 * callbacks: profile, online count, spinner and snackbar. Overlay screens are held in nullable
 * fragment fields that also serve as open flags. Each add method creates the fragment, stores it
 * and commits a back-stack transaction; each remove method commits a removal, clears the field and
 * pops the back stack, and onBackPressed and transitionToSplash rely on that pattern. Billing
 * LiveData, ads, remote config and the update check are set up once in init, and leaving the
 * screen starts SplashActivity or GameActivity and finishes this one.
 */
package com.mellaria.tictactoe.lobby

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.admob.Consent
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.chat.ChatFragment
import com.mellaria.tictactoe.currentGames.CurrentGamesFragment
import com.mellaria.tictactoe.custom.LinearLayoutManagerCustom
import com.mellaria.tictactoe.databinding.ActivityLobbyBinding
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.game.view.GameActivity
import com.mellaria.tictactoe.inAppUpdate.UpdateManager
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.lobby.adapter.PlayerAdapter
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.model.Rank
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.points.PointsFragment
import com.mellaria.tictactoe.premium.PremiumFragment
import com.mellaria.tictactoe.premium.SubscriptionsFragment
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames
import com.mellaria.tictactoe.premium.viewmodel.BillingViewModel
import com.mellaria.tictactoe.ranks.RanksFragment
import com.mellaria.tictactoe.rooms.RoomsFragment
import com.mellaria.tictactoe.settings.SettingsFragment
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.splash.SplashActivity
import com.mellaria.tictactoe.topRating.TopRatingFragment
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.EditTextKeyboardLifecycleObserver
import com.mellaria.tictactoe.utils.Utils
import com.mellaria.tictactoe.utils.action
import com.mellaria.tictactoe.utils.addActionDone
import com.mellaria.tictactoe.utils.hideKeyboard
import com.mellaria.tictactoe.utils.initFilters
import com.mellaria.tictactoe.utils.trimToOneSpace
import com.mellaria.tictactoe.workManager.RemoveUserWorker
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements Contract.LobbyView so the presenter built in init can drive the UI; the presenter
 * keeps this activity as its view until onDestroy detaches it.
 */
class LobbyActivity : AppCompatActivity(), Contract.LobbyView {

    /**
     * Built from ActivityLobbyBinding::bind, which binds an already inflated view, so it is only
     * read after setContentView has run in onCreate.
     */
    private val binding by viewBinding(ActivityLobbyBinding::bind)

    /**
     * Null before init, after onDestroy, and for the whole life of an instance that took the
     * splash path in onCreate; every call goes through ?. and silently does nothing in those
     * states.
     */
    internal var lobbyPresenter: Contract.LobbyPresenter? = null

    /**
     * A non-null field means that overlay is open. The header and premium clicks refuse to open
     * anything while roomsFragment, topRatingFragment, settingsFragment or premiumFragment is set,
     * and onBackPressed closes overlays by testing these fields in a fixed order.
     */
    internal var roomsFragment: RoomsFragment? = null
    internal var topRatingFragment: TopRatingFragment? = null
    private var ranksFragment: RanksFragment? = null
    private var pointsFragment: PointsFragment? = null
    internal var settingsFragment: SettingsFragment? = null
    internal var premiumFragment: PremiumFragment? = null
    private var subscriptionsFragment: SubscriptionsFragment? = null
    internal var chatFragment: ChatFragment? = null
    internal var currentGamesFragment: CurrentGamesFragment? = null

    /**
     * Set to true by onRestart and never set back in this class; exposed through getIsOnRestart.
     */
    private var isOnRestart = false

    /**
     * Only ever dismissed and cleared here: onResume dismisses it when it is showing, and
     * onDestroy drops the reference.
     */
    private var popup: PopupWindow? = null

    /**
     * Together with mRewardedAdIsLoading this gates loadRewardedAd. At most one load is in flight,
     * and a loaded ad is kept until something sets this field back to null.
     */
    var mRewardedAd: RewardedAd? = null
    private var mRewardedAdIsLoading = false

    /**
     * Holds the current snackbar so hideSnackbar can dismiss it; the snackbar's action handler
     * clears it before running the retry listener.
     */
    private var snackbar: Snackbar? = null

    /**
     * Assigned in init. Any use before that, or on an instance that went to the splash screen,
     * throws UninitializedPropertyAccessException, including decrementAndSavePremiumGames.
     */
    private lateinit var billingViewModel: BillingViewModel

    private var updateManager: UpdateManager? = null

    private lateinit var remoteConfig: FirebaseRemoteConfig

    /**
     * Replaced on every removeUserWorkManager call.
     */
    private var workManager: WorkManager? = null

    /**
     * Writes IS_ACTIVITY_EXIST so that a later onCreate that receives this bundle takes the splash
     * route instead of rebuilding the lobby from saved state. Any Throwable, including one from
     * super, is logged and not rethrown.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            outState.putBoolean(IS_ACTIVITY_EXIST, true)
            super.onSaveInstanceState(outState)
        } catch (t: Throwable) {
            Log.e(TAG, "onSaveInstanceState: $t")
        }
    }

    /**
     * Re-hides the system bars whenever the window regains focus, for example after a dialog
     * closes. Other methods call this directly with true to force the same hiding after keyboard
     * or overlay changes that do not move window focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        try {
            super.onWindowFocusChanged(hasFocus)
            if (hasFocus) {
                Utils.hideSystemUI(this.window)
            }
        } catch (t: Throwable) {
            Log.e(TAG, "onWindowFocusChanged: $t")
        }
    }

    /**
     * setContentView must come before any binding access. On the saved-state path neither init nor
     * listeners runs, so the presenter stays null and every fragment field is still null when
     * transitionToSplash calls its removers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_lobby)
            Utils.hideSystemUI(this.window)
            Utils.keepScreenOn(this.window)
            // Recreated from saved state: go back through the splash screen
            if (savedInstanceState != null && savedInstanceState.getBoolean(IS_ACTIVITY_EXIST)) {
                transitionToSplash()
            } else {
                init()
                listeners()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "onCreate: $t")
        }
    }

    /**
     * The spinner is shown first and stays up until the presenter or showSnackbar hides it. The
     * billing observers are registered only after lobbyPresenter is assigned, so forwarded values
     * reach the presenter instead of being lost to a null ?. call.
     */
    private fun init() {
        changeVisibilityLobbySpinner(true)

        initView()

        // The Model comes from the App application object, so it is shared with every other screen
        // that reads it.
        val model = (applicationContext as App).model

        billingViewModel = ViewModelProvider(this)[BillingViewModel::class.java]

        lobbyPresenter = LobbyPresenter(
            this,
            model,
            intent,
            this,
            supportFragmentManager,
            applicationContext
        )

        setupAds(model)
        noAdsObserver()
        premiumGamesObservers()
        initRemoteConfig(model)
        initUpdateManager()
    }

    /**
     * updateManager stays null until this runs, so the checkUpdate call in onResume does nothing
     * on an instance that skipped init.
     */
    private fun initUpdateManager() {
        val appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
        updateManager = UpdateManager(appUpdateManager, this)
    }

    /**
     * The returned Tasks are not awaited. The model receives the FirebaseRemoteConfig instance at
     * once, before the defaults load or the fetch-and-activate finishes, so early readers may see
     * values from before activation.
     */
    private fun initRemoteConfig(model: Model) {
        remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings(RemoteConfigSettingsConfigurator))
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate()
        model.setRemoteConfigLiveData(remoteConfig)
    }

    /**
     * The top-rating, settings and current-room header controls are made visible here; each has a
     * click listener set in listeners.
     */
    private fun initView() {
        val binding = binding
        binding.clHeaderLayout.ibHeaderTopRating.isVisible = true
        binding.clHeaderLayout.ibHeaderSettings.isVisible = true
        binding.clHeaderLayout.clHeaderCurrentRoom.isVisible = true
    }

    /**
     * Forwards the no-ads entitlement from billing to the presenter on each change; null emissions
     * are skipped.
     */
    private fun noAdsObserver() {
        billingViewModel.noAdsLiveData.observe(this) { ads ->
            ads?.let {
                lobbyPresenter?.setIsNoAds(it.entitled)
            }
        }
    }

    /**
     * Lets other screens ask for a dialog through the presenter; nothing happens when the
     * presenter is null.
     */
    fun showAlertDialog(dialogType: DialogType) {
        lobbyPresenter?.showAlertDialog(dialogType)
    }

    /**
     * Seven separate LiveData streams are observed. Each forwards any non-null value to
     * onPremiumGamesPaid in the same way, so the presenter cannot tell which stream a value came
     * from except through the PremiumGames object itself.
     */
    private fun premiumGamesObservers() {
        billingViewModel.premiumGames30LiveData.observe(this) { premiumGames ->
            premiumGames?.let {
                lobbyPresenter?.onPremiumGamesPaid(it)
            }
        }
        billingViewModel.premiumGames250LiveData.observe(this) { premiumGames ->
            premiumGames?.let {
                lobbyPresenter?.onPremiumGamesPaid(it)
            }
        }
        billingViewModel.premiumGames750LiveData.observe(this) { premiumGames ->
            premiumGames?.let {
                lobbyPresenter?.onPremiumGamesPaid(it)
            }
        }
        billingViewModel.premiumGames2000LiveData.observe(this) { premiumGames ->
            premiumGames?.let {
                lobbyPresenter?.onPremiumGamesPaid(it)
            }
        }
        billingViewModel.premiumGames5000LiveData.observe(this) { premiumGames ->
            premiumGames?.let {
                lobbyPresenter?.onPremiumGamesPaid(it)
            }
        }
        billingViewModel.premiumGames15000LiveData.observe(this) { premiumGames ->
            premiumGames?.let {
                lobbyPresenter?.onPremiumGamesPaid(it)
            }
        }
        billingViewModel.premiumGames100000LiveData.observe(this) { premiumGames ->
            premiumGames?.let {
                lobbyPresenter?.onPremiumGamesPaid(it)
            }
        }
    }

    /**
     * The presenter calls back here so the billing view model can decrement and persist the
     * PremiumGames record; this requires init to have assigned billingViewModel.
     */
    override fun decrementAndSavePremiumGames(premiumGames: PremiumGames) {
        billingViewModel.decrementAndSavePremiumGames(premiumGames)
    }

    /**
     * Entry point for a reward flow to pass the granted count on to the presenter.
     */
    fun onPremiumGamesRewarded(count: Int) {
        lobbyPresenter?.onPremiumGamesRewarded(count)
    }

    /**
     * The dialog cannot be dismissed by an outside touch. Its dismiss listener runs on every kind
     * of dismissal and always clears the challenge-busy flag and shows the hand-tap hint again.
     */
    override fun showSaveNewPlayerName() {
        val view = layoutInflater.inflate(R.layout.alert_dialog_send_new_player_name, null)

        val alertDialog = MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_Rounded)
            .setView(view)
            .create()

        with(alertDialog) {
            setCanceledOnTouchOutside(false)
            show()
            setOnDismissListener {
                lobbyPresenter?.setPlayerBusyForChallenge(false)
                changeVisibilityHandTap(true)
            }
        }

        val et = view.findViewById<EditText>(R.id.et_new_player_name)
        // The keyboard observer is tied to the activity lifecycle and holds the field through a
        // WeakReference, so the observer alone does not keep the dialog view reachable.
        lifecycle.addObserver(EditTextKeyboardLifecycleObserver(WeakReference(et)))
        val button = view.findViewById<Button>(R.id.b_save_new_player_name)
        button.setOnClickListener {
            lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
            // Dismissing before submitting means the dismiss listener has already cleared the busy
            // flag when onNewPlayerNameButtonClicked receives the name normalised by
            // trimToOneSpace.
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
            lobbyPresenter?.onNewPlayerNameButtonClicked(et.text.toString().trimToOneSpace())
        }
        // The text watcher receives the save button so typing can affect it; initFilters is then
        // applied to the same field.
        et.addTextChangedListener(SaveNameTextWatcher(button))

        et.initFilters()
    }

    override fun popupMenuDismiss() {
        // takeIf skips dismiss when the popup exists but is not showing.
        popup?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * setHasFixedSize tells the RecyclerView that item changes do not change its own size. Any
     * Throwable while attaching the adapter is logged and swallowed.
     */
    override fun setAdapter(playerAdapter: PlayerAdapter) {
        val binding = binding
        try {
            with(binding.playersRecyclerView) {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManagerCustom(this@LobbyActivity)
                adapter = playerAdapter
            }
        } catch (t: Throwable) {
            Log.e(TAG, "setAdapter: $t")
        }
    }

    override fun setStartPositionRecyclerView() {
        val binding = binding
        // The binding is read once before launch, so the coroutine scrolls the same binding object
        // on the main dispatcher.
        lifecycleScope.launch(Job() + Dispatchers.Main) {
            scrollPlayersToStart(binding)
        }
    }

    /**
     * Each of the four guarded clicks acts only when none of the rooms, top-rating, settings or
     * premium overlays is open; otherwise the tap is ignored, click sound included. ranksFragment,
     * pointsFragment, subscriptionsFragment and chatFragment are not part of this check.
     */
    private fun listeners() {
        val binding = binding

        binding.playAdsButton.setOnClickListener {
            if (roomsFragment == null && topRatingFragment == null && settingsFragment == null && premiumFragment == null) {
                lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                lobbyPresenter?.onLobbyPremiumClicked()
            }
        }

        binding.clHeaderLayout.clHeaderCurrentRoom.setOnClickListener {
            if (roomsFragment == null && topRatingFragment == null && settingsFragment == null && premiumFragment == null) {
                lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                lobbyPresenter?.onLobbyCurrentRoomClicked()
            }
        }
        binding.clHeaderLayout.ibHeaderTopRating.setOnClickListener {
            if (topRatingFragment == null && roomsFragment == null && settingsFragment == null && premiumFragment == null) {
                lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                lobbyPresenter?.onLobbyTopRatingClicked()
            }
        }
        binding.clHeaderLayout.ibHeaderSettings.setOnClickListener {
            if (settingsFragment == null && topRatingFragment == null && roomsFragment == null && premiumFragment == null) {
                lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                lobbyPresenter?.onLobbySettingsClicked()
            }
        }
        // Chat, swords and search-toggle use listener classes that take the binding and this
        // activity, so their logic can call the public fragment and visibility methods here.
        binding.ibChat.setOnClickListener(ChatButtonClickListener(binding, this))
        binding.ibSwords.setOnClickListener(SwordsButtonClickListener(binding, this))
        binding.rootHeaderSecondaryLayout.ibSearchPlayer.setOnClickListener(
            SearchToggleClickListener(
                binding,
                this
            )
        )
        initLobbySearchInput()
        // The broom button hands clearing the player list to the presenter;
        // updateVisibilityClearPlayerListButton controls whether the button is shown.
        binding.rootHeaderSecondaryLayout.ibBroom.setOnClickListener {
            lobbyPresenter?.onClearPlayerList()
        }
    }

    /**
     * When the search field loses focus, the keyboard is hidden, focus is cleared, and
     * onWindowFocusChanged(true) is called directly, because the window itself kept focus and
     * would not re-hide the system bars on its own.
     */
    private fun initLobbySearchInput() {
        val binding = binding
        binding.etLobbySearchInput.initFilters()
        binding.etLobbySearchInput.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    view.hideKeyboard()
                    view.clearFocus()
                    this@LobbyActivity.onWindowFocusChanged(true)
                }
            }
        binding.etLobbySearchInput.addActionDone()
        binding.etLobbySearchInput.addTextChangedListener(
            LobbySearchInputWatcher(
                binding,
                this
            )
        )
        binding.ivClear.setOnClickListener(ClearSearchInputListener(binding, this))
    }

    override fun changeVisibilityLobbySearchInput(value: Boolean) {
        binding.etLobbySearchInput.isVisible = value
    }

    /**
     * The field is set before the commit. Because commit runs asynchronously, the click guards
     * already treat the overlay as open before the fragment is attached.
     */
    override fun addRoomsFragment(currentRoomNumber: Int) {
        try {
            // replace takes out whatever sits in fragmentContainer. Popping this back-stack entry
            // later reverses the replace and brings that fragment back.
            roomsFragment = RoomsFragment.newInstance(currentRoomNumber)
            roomsFragment?.let {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, it)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "addRoomsFragment: $t")
        }
    }

    /**
     * The removal order is fixed: remove the fragment, clear the field so guards and onBackPressed
     * see it closed at once, then pop the entry the add recorded. With a null field nothing
     * happens, which is why transitionToSplash can call every remover unconditionally.
     */
    override fun removeRoomsFragment() {
        try {
            roomsFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
                roomsFragment = null
                supportFragmentManager.popBackStack()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "removeRoomsFragment: $t")
        }
    }

    override fun addTopRatingFragment(myPlayerId: String) {
        try {
            topRatingFragment = TopRatingFragment.newInstance(myPlayerId)
            topRatingFragment?.let {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, it)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "addTopRatingFragment: $t")
        }
    }

    override fun removeTopRatingFragment() {
        try {
            topRatingFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
                topRatingFragment = null
                supportFragmentManager.popBackStack()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "removeTopRatingFragment: $t")
        }
    }

    override fun addSettingsFragment() {
        try {
            settingsFragment = SettingsFragment()
            settingsFragment?.let {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, it)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "addSettingsFragment: $t")
        }
    }

    override fun removeSettingsFragment() {
        try {
            settingsFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
                settingsFragment = null
                supportFragmentManager.popBackStack()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "removeSettingsFragment: $t")
        }
    }

    fun addRanksFragment() {
        try {
            ranksFragment = RanksFragment()
            ranksFragment?.let {
                // Ranks, points, premium and subscriptions use add instead of replace, so they
                // stack over whatever fragment is already in fragmentContainer rather than taking
                // it out.
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragmentContainer, it)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "addRanksFragment: $t")
        }
    }

    fun removeRanksFragment() {
        try {
            ranksFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
                ranksFragment = null
                supportFragmentManager.popBackStack()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "removeRanksFragment: $t")
        }
    }

    fun addPointsFragment() {
        try {
            pointsFragment = PointsFragment()
            pointsFragment?.let {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragmentContainer, it)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "addPointsFragment: $t")
        }
    }

    fun removePointsFragment() {
        try {
            pointsFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
                pointsFragment = null
                supportFragmentManager.popBackStack()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "removePointsFragment: $t")
        }
    }

    override fun addPremiumFragment() {
        try {
            premiumFragment = PremiumFragment()
            premiumFragment?.let {
                // The player is marked busy for challenges while premium is open;
                // removePremiumFragment clears the flag after popping. The subscriptions pair
                // follows the same pattern.
                lobbyPresenter?.setPlayerBusyForChallenge(true)
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragmentContainer, it)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "addPremiumFragment: $t")
        }
    }

    fun removePremiumFragment() {
        try {
            premiumFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
                premiumFragment = null
                supportFragmentManager.popBackStack()
                lobbyPresenter?.setPlayerBusyForChallenge(false)
            }
        } catch (t: Throwable) {
            Log.e(TAG, "removePremiumFragment: $t")
        }
    }

    fun addSubscriptionsFragment() {
        try {
            subscriptionsFragment = SubscriptionsFragment()
            subscriptionsFragment?.let {
                lobbyPresenter?.setPlayerBusyForChallenge(true)
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragmentContainer, it)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "addSubscriptionsFragment: $t")
        }
    }

    fun removeSubscriptionsFragment() {
        try {
            subscriptionsFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
                subscriptionsFragment = null
                supportFragmentManager.popBackStack()
                lobbyPresenter?.setPlayerBusyForChallenge(false)
            }
        } catch (t: Throwable) {
            Log.e(TAG, "removeSubscriptionsFragment: $t")
        }
    }

    override fun addChatFragment(
        myPlayerId: String,
        currentRoomNumber: Int,
        user: User,
        indexMiniImage: Int,
        path: String
    ) {
        val binding = binding
        try {
            chatFragment = ChatFragment.newInstance(
                myPlayerId,
                currentRoomNumber,
                user,
                indexMiniImage,
                path
            )
            chatFragment?.let {
                // Chat lives in its own container, which is made visible before the commit.
                // onBackPressed can then hide chat by visibility alone, keeping the fragment and
                // its state until a later back press removes it.
                binding.fragmentContainerThird.isVisible = true
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainerThird, it)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "addChatFragment: $t")
        }
    }

    /**
     * Besides the usual remove, clear and pop, this re-hides the system bars; the visibility of
     * fragmentContainerThird is left as it is.
     */
    override fun removeChatFragment() {
        try {
            chatFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
                chatFragment = null
                supportFragmentManager.popBackStack()
                onWindowFocusChanged(true)
            }
        } catch (t: Throwable) {
            Log.e(TAG, "removeChatFragment: $t")
        }
    }

    override fun addCurrentGamesFragment(currentRoomNumber: Int) {
        val binding = binding
        try {
            currentGamesFragment = CurrentGamesFragment.newInstance(currentRoomNumber)
            currentGamesFragment?.let {
                // While current games is open, the swords button shows the fanfare drawable;
                // removeCurrentGamesFragment and onRestart put the swords drawable back.
                binding.ibSwords.setImageResource(R.drawable.v_fanfare)
                updateCurrentGamesFragmentVisibility(true)
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainerSecondary, it)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "addCurrentGamesFragment: $t")
        }
    }

    override fun removeCurrentGamesFragment() {
        val binding = binding
        try {
            currentGamesFragment?.let {
                binding.ibSwords.setImageResource(R.drawable.v_swords)
                supportFragmentManager.beginTransaction().remove(it).commit()
                currentGamesFragment = null
                supportFragmentManager.popBackStack()
                onWindowFocusChanged(true)
            }
        } catch (t: Throwable) {
            Log.e(TAG, "removeCurrentGamesFragment: $t")
        }
    }

    /**
     * Every overlay is closed before leaving, each remover doing nothing when its field is null.
     * Then the splash screen starts, with the sign-out extra added only when isSignOut is true,
     * and finish keeps the lobby off the task's back stack.
     */
    override fun transitionToSplash(isSignOut: Boolean) {
        removeRoomsFragment()
        removeTopRatingFragment()
        removeRanksFragment()
        removePointsFragment()
        removeSubscriptionsFragment()
        removeSettingsFragment()
        removePremiumFragment()
        removeChatFragment()
        removeCurrentGamesFragment()

        val intent = Intent(this, SplashActivity::class.java)
        if (isSignOut) {
            intent.putExtra(Constants.INTENT_SIGN_OUT, true)
        }
        startActivity(intent)
        finish()
    }

    override fun transitionToGame(
        gameName: String,
        myPlayerParcelable: PlayerParcelable,
        opponentPlayerParcelable: PlayerParcelable,
        currentRoomNumber: Int,
        watcherPlayerParcelable: PlayerParcelable?,
        topOneRatingPlayer: TopRatingPlayer?
    ) {
        // Players travel as parcelable extras under the Constants keys. The watcher and top-one
        // player may be null and are still written under their keys. finish then removes the
        // lobby, so returning from the game needs a fresh lobby start.
        val intent = Intent(this, GameActivity::class.java)
        intent.putExtra(Constants.INTENT_GAME_NAME, gameName)
        intent.putExtra(Constants.INTENT_MY_PLAYER_PARCELABLE, myPlayerParcelable)
        intent.putExtra(Constants.INTENT_OPPONENT_PLAYER_PARCELABLE, opponentPlayerParcelable)
        intent.putExtra(Constants.INTENT_CURRENT_ROOM_NUMBER, currentRoomNumber)
        intent.putExtra(Constants.INTENT_WATCHER_PLAYER_PARCELABLE, watcherPlayerParcelable)
        intent.putExtra(Constants.INTENT_TOP_ONE_RATING_PLAYER, topOneRatingPlayer)
        startActivity(intent)
        finish()
    }

    /**
     * The room number is formatted into the current_room string resource, so the resource's
     * wording decides how it reads.
     */
    override fun updateCurrentRoom(currentRoomNumber: Int) {
        binding.clHeaderLayout.tvHeaderCurrentRoomNumber.text =
            resources.getString(R.string.current_room, currentRoomNumber)
    }

    override fun updateNumberOnlinePlayers(num: Int) {
        val binding = binding
        // The update runs on Dispatchers.Main inside lifecycleScope, so the presenter may call
        // this from a non-main thread.
        lifecycleScope.launch(Job() + Dispatchers.Main) {
            updateOnlinePlayersCount(binding, num)
        }
    }

    /**
     * The count is written as text first, then setConstraint adjusts the container's layout from
     * that same string's length.
     */
    override fun updatePremiumGamesProfile(count: Int) {
        val binding = binding
        val countStr = count.toString()
        binding.numberOfPremiumGames.text = countStr
        setConstraint(countStr)
    }

    /**
     * Clones the current constraints of lobbyProfile, edits one anchor and applies them back. For
     * example, 999 gives "999" of length 3, so the START of profilePremiumNumbersContainer is tied
     * to the START of playAdsButton; 1000 gives "1000" of length 4, so that START constraint is
     * cleared and the container is held only by its other constraints.
     */
    private fun setConstraint(countStr: String) {
        val binding = binding
        val constraintSet = ConstraintSet().apply {
            clone(binding.lobbyProfile)
        }
        if (countStr.length > 3) {
            constraintSet.apply {
                clear(binding.profilePremiumNumbersContainer.id, ConstraintSet.START)
            }
        } else {
            constraintSet.apply {
                connect(
                    binding.profilePremiumNumbersContainer.id, ConstraintSet.START,
                    binding.playAdsButton.id, ConstraintSet.START
                )
            }
        }
        constraintSet.applyTo(binding.lobbyProfile)
    }

    override fun updateProfile(player: Player) {
        val binding = binding

        binding.profileNickname.text = player.nickname

        // The emoji and mini-logo views are filled by Utils.updateCompanyLogoAtAdmin from the
        // player's id and country code.
        Utils.updateCompanyLogoAtAdmin(
            binding.emoji,
            binding.ivCompanyLogoMini,
            player.id,
            player.countryCode
        )

        binding.profileRank.text = resources.getString(player.rank.strId)
        binding.profileRankImage.setImageResource(player.rank.resId)
        binding.profileRankImage.contentDescription =
            resources.getString(player.rank.descriptionId)

        binding.profileWins.text = player.perWins
        binding.profileTotalGames.text = player.getTotalFormat()
        // At or above the first bound of KING's rangeOfPoints only the raw points are shown. Below
        // it, current_delimiter_max is formatted with the points and the upper bound of the
        // player's current rank range; with a range ending at 500 and 120 points, the string gets
        // 120 and 500.
        if (player.points >= Rank.RankType.KING.rangeOfPoints.first) {
            binding.profileScore.text = player.points.toString()
        } else {
            binding.profileScore.text =
                resources.getString(
                    R.string.current_delimiter_max,
                    player.points,
                    player.rank.rankType.rangeOfPoints.second
                )
        }
    }

    /**
     * Hides the spinner and shows an indefinite snackbar anchored on lobbySpinner. An action is
     * attached only when a listener is given; without one the snackbar stays until hideSnackbar is
     * called. The action plays the click sound, forgets the snackbar, shows the spinner again and
     * then runs the listener.
     */
    override fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)?) {
        val binding = binding
        changeVisibilityLobbySpinner(false)
        snackbar = Snackbar.make(
            binding.lobbySpinner,
            binding.lobbySpinner.resources.getString(errorMessageRes),
            Snackbar.LENGTH_INDEFINITE
        ).also { snackbar ->
            listener?.let { listener ->
                snackbar.action(actionRes) {
                    lobbyPresenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                    this.snackbar = null
                    changeVisibilityLobbySpinner(true)
                    listener.invoke()
                }
            }
        }
        val snackbarView = snackbar?.view as FrameLayout
        snackbarView.apply {
            // Switching off fitsSystemWindows and removing the insets listener stops the snackbar
            // view from applying window insets to its layout while the system bars are hidden.
            fitsSystemWindows = false
            setOnApplyWindowInsetsListener(null)
        }
        snackbar?.show()
    }

    override fun hideSnackbar() {
        // Clears the reference whether or not a snackbar was showing; a null field means only the
        // assignment has any effect.
        snackbar?.dismiss()
        snackbar = null
    }

    override fun changeVisibilityLobbySpinner(value: Boolean) {
        val binding = binding
        // Runs on Dispatchers.Main, so the change can be requested from any thread; init and the
        // snackbar action both go through here.
        lifecycleScope.launch(Job() + Dispatchers.Main) {
            setLobbySpinnerVisibility(binding, value)
        }
    }

    override fun changeVisibilityChatNotification(value: Boolean) {
        binding.vNotificationCircle.isVisible = value
    }

    fun getIsOnRestart(): Boolean = isOnRestart

    /**
     * The update check and popup dismissal run before the presenter's onResume and last-message
     * check; any Throwable along the way is logged.
     */
    override fun onResume() {
        try {
            updateManager?.checkUpdate()
            popupMenuDismiss()
            lobbyPresenter?.onResume()
            lobbyPresenter?.onCheckLastMessageId()
            super.onResume()
        } catch (t: Throwable) {
            Log.e(TAG, "onResume: $t")
        }
    }

    override fun onPause() {
        try {
            lobbyPresenter?.onPause()
            super.onPause()
        } catch (t: Throwable) {
            Log.e(TAG, "onStop: $t")
        }
    }

    /**
     * If the current-games fragment still exists but its container is hidden, the swords drawable
     * is put back, because addCurrentGamesFragment switched the icon to the fanfare drawable.
     */
    override fun onRestart() {
        val binding = binding
        super.onRestart()
        isOnRestart = true
        if (currentGamesFragment != null && !isFragmentContainerSecondaryVisible()) {
            binding.ibSwords.setImageResource(R.drawable.v_swords)
        }
    }

    /**
     * The presenter is detached before the reference is dropped, so it stops calling back into
     * this view; every fragment, the snackbar, the popup and the rewarded ad are then released.
     */
    override fun onDestroy() {
        super.onDestroy()
        lobbyPresenter?.detachView()
        lobbyPresenter = null
        roomsFragment = null
        topRatingFragment = null
        settingsFragment = null
        ranksFragment = null
        pointsFragment = null
        premiumFragment = null
        subscriptionsFragment = null
        chatFragment = null
        currentGamesFragment = null
        snackbar = null
        popup = null
        mRewardedAd = null
    }

    /**
     * Closes one thing per press, in priority order: full overlays first, then visible chat, then
     * visible current games. For example, with settings open and chat showing, the first press
     * closes settings and the second hides chat. The third press takes the else branch, removes
     * the now hidden chat (and current games if it is hidden) and then defers to super.
     */
    override fun onBackPressed() {
        when {
            roomsFragment != null -> {
                removeRoomsFragment()
            }
            topRatingFragment != null -> {
                removeTopRatingFragment()
            }
            ranksFragment != null -> {
                removeRanksFragment()
            }
            pointsFragment != null -> {
                removePointsFragment()
            }
            subscriptionsFragment != null -> {
                removeSubscriptionsFragment()
            }
            settingsFragment != null -> {
                removeSettingsFragment()
            }
            premiumFragment != null -> {
                removePremiumFragment()
            }
            isFragmentContainerThirdVisible() && chatFragment != null -> {
                updateChatFragmentVisibility(false)
            }
            isFragmentContainerSecondaryVisible() && currentGamesFragment != null -> {
                updateCurrentGamesFragmentVisibility(false)
            }
            else -> {
                if (!isFragmentContainerThirdVisible() && chatFragment != null) {
                    removeChatFragment()
                }
                if (!isFragmentContainerSecondaryVisible() && currentGamesFragment != null) {
                    removeCurrentGamesFragment()
                }
                super.onBackPressed()
            }
        }
    }

    companion object {
        private const val TAG = "LobbyActivity"
        private const val IS_ACTIVITY_EXIST = "isActivityExist"
        /**
         * Delay in seconds before RemoveUserWorker runs; see removeUserWorkManager.
         */
        private const val WORK_MANAGER_DELAY = 30L
    }

    /**
     * The initialization listener ignores the status. The interstitial path runs only when the
     * model's no-ads value is exactly false, so a null, not-yet-known value skips it too. A
     * rewarded ad is loaded either way.
     */
    private fun setupAds(model: Model) {
        MobileAds.initialize(
            this,
            object : OnInitializationCompleteListener {
                override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                }
            })

        if (model.isNoAdsLiveData.value == false) {
            setupInterstitialAd(model)
        }

        loadRewardedAd(model)
    }

    private fun setupInterstitialAd(model: Model) {
        // The interstitial is shown only when the launching intent asked for it, and only if the
        // model already holds an ad; a null ad shows nothing.
        if (intent.getBooleanExtra(Constants.INTENT_SHOW_INTERSTITIAL_AD, false)) {
            showInterstitialAd(model, model.interstitialAdLiveData.value)
        }
    }

    /**
     * The early return enforces one load at a time and no reload while an ad is held. Both
     * callbacks clear the loading flag, and the model's viewing-ads button is enabled only when an
     * ad arrives. It is public and takes the model so other code can trigger a reload.
     */
    fun loadRewardedAd(model: Model) {
        if (mRewardedAdIsLoading || mRewardedAd != null) {
            return
        }
        mRewardedAdIsLoading = true
        RewardedAd.load(
            this,
            "ca-app-pub-0000000000000000/0000000000",
            Consent.getAdRequest(this),
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mRewardedAdIsLoading = false
                    mRewardedAd = null
                    model.setEnabledViewingAdsButtonLiveData(false)
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    mRewardedAdIsLoading = false
                    model.setEnabledViewingAdsButtonLiveData(true)
                }
            })
    }

    /**
     * Music is paused before showing and resumed on dismissal or a failed show. The model's ad is
     * cleared after dismissal or a failed show, so the same interstitial is never shown twice.
     */
    private fun showInterstitialAd(model: Model, interstitialAd: InterstitialAd?) {
        interstitialAd?.let { ad ->
            onUpdateMusicStatus(false)
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    model.setInterstitialAdLiveData(null)
                    lobbyPresenter?.setPlayerBusyForChallenge(false)
                    onUpdateMusicStatus(true)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    model.setInterstitialAdLiveData(null)
                    onUpdateMusicStatus(true)
                }

                // The busy flag is set only once the ad is actually on screen and is cleared on
                // dismissal; a failed show never set it, so that path leaves it untouched.
                override fun onAdShowedFullScreenContent() {
                    lobbyPresenter?.setPlayerBusyForChallenge(true)
                }
            }
            ad.show(this)
        }
    }

    fun onUpdateMusicStatus(isMusicOn: Boolean) {
        lobbyPresenter?.onUpdateMusicStatus(isMusicOn)
    }

    override fun changeVisibilityHandTap(value: Boolean) {
        binding.handTap.isVisible = value
    }

    /**
     * Returns null while the presenter is null, before init or after onDestroy.
     */
    fun getTopOneRatingPlayer(): TopRatingPlayer? =
        lobbyPresenter?.topOneRatingPlayer

    override fun isFragmentContainerSecondaryVisible() = binding.fragmentContainerSecondary.isVisible

    /**
     * Hides or shows current games without removing it, so its state survives. onBackPressed later
     * removes it once the container is hidden.
     */
    fun updateCurrentGamesFragmentVisibility(isVisible: Boolean) {
        binding.fragmentContainerSecondary.isVisible = isVisible
    }

    /**
     * Showing and hiding both re-hide the system bars and clear the chat notification dot.
     */
    fun updateChatFragmentVisibility(isVisible: Boolean) {
        binding.fragmentContainerThird.isVisible = isVisible
        onWindowFocusChanged(true)
        changeVisibilityChatNotification(false)
    }

    private fun isFragmentContainerThirdVisible() = binding.fragmentContainerThird.isVisible

    /**
     * Enqueues a one-time RemoveUserWorker that runs after WORK_MANAGER_DELAY seconds and carries
     * the player id under PLAYER_ID_KEY. WorkManager keeps enqueued work beyond this activity. No
     * unique-work name is used, so each call adds another independent request.
     */
    override fun removeUserWorkManager(playerId: String) {
        workManager = WorkManager.getInstance(application)
        val data = Data.Builder()
            .putString(Constants.PLAYER_ID_KEY, playerId)
            .build()
        val request = OneTimeWorkRequestBuilder<RemoveUserWorker>()
            .setInitialDelay(WORK_MANAGER_DELAY, TimeUnit.SECONDS)
            .setInputData(data)
            .build()
        workManager?.enqueue(request)
    }

    override fun updateVisibilityClearPlayerListButton(value: Boolean) {
        // Presenter-driven toggle for the broom button that clears the player list.
        binding.rootHeaderSecondaryLayout.ibBroom.isVisible = value
    }
}
