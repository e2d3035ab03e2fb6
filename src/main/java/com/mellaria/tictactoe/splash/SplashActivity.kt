/*
 * Runs the app's launch screen. It checks the connection and, when Consent reports a European user
 * who has not seen the form, asks for ad consent. It then signs the user in with FirebaseUI (email
 * link or Google), or signs out first when the launching intent asks for that. With a signed-in
 * user it reads the user's Realtime Database record and waits up to about three seconds for
 * SplashViewModel's IP-based country lookup. It then creates or updates the user and rating
 * entries and asks the model for the first free room. From there the model's LiveData drives the
 * rest: a room number triggers the top-player request, and a top player, once a user is loaded,
 * opens LobbyActivity. Most network and sign-in failures show an indefinite snackbar whose Repeat
 * action reruns the failed step.
 */
package com.mellaria.tictactoe.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.RawRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.AuthUI.IdpConfig
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.admob.Consent
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType
import com.mellaria.tictactoe.databinding.ActivitySplashBinding
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.model.Rating
import com.mellaria.tictactoe.model.UserWithPremiumGames
import com.mellaria.tictactoe.sound.Media
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.splash.domain.SplashViewModel
import com.mellaria.tictactoe.splash.domain.model.IpResponseNetworkModel
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.action
import com.mellaria.tictactoe.utils.Utils
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The layout passed to the constructor is inflated during super.onCreate, which the binding
 * delegate binds. showSnackbar and transitionToLobby are the Contract.SplashView overrides.
 */
class SplashActivity : AppCompatActivity(R.layout.activity_splash), Contract.SplashView {

    companion object {
        private const val TAG = "SplashActivity"
        /**
         * Request code that links the FirebaseUI result in onActivityResult back to signIn.
         */
        private const val RC_SIGN_IN = 1
        private const val APP_UPDATE_REQUEST_CODE = 100
        /**
         * Continue URL placed in the email sign-in link's ActionCodeSettings.
         */
        private const val URL_SIGN_IN = "https://games.example/app/sign-in"
        private const val HIDE_LAUNCH_LOGO_DELAY = 1000L
    }

    private val binding: ActivitySplashBinding by viewBinding(ActivitySplashBinding::bind)

    private lateinit var media: Media

    /**
     * Null until initUserSnapshot loads or creates the user. The top-player observer only opens
     * the lobby while it is set, and onDestroy clears it.
     */
    private var userWithPremiumGames: UserWithPremiumGames? = null

    /**
     * Holds Constants.ROOM_DEFAULT until the room observer stores the model's value.
     */
    private var currentRoomNumber = Constants.ROOM_DEFAULT

    private lateinit var database: DatabaseReference
    private lateinit var usersRef: DatabaseReference
    /**
     * Points at the signed-in user's node under USERS. initFirebase sets it only when someone is
     * signed in, and attachMyUserReadListener relies on checkAuth having checked that.
     */
    private var myUserRef: DatabaseReference? = null
    private lateinit var ratingRef: DatabaseReference
    private lateinit var lobbyRef: DatabaseReference
    private lateinit var roomNumbersRef: DatabaseReference

    /**
     * Set only when initUserSnapshot creates a new user record; the flag is passed to the lobby.
     */
    private var isNewUser = false

    /**
     * Filled by the view model observer and polled by the wait loop in attachMyUserReadListener;
     * null means the lookup has not answered yet.
     */
    var ipResponseNetworkModel: IpResponseNetworkModel? = null
    var userAuth: FirebaseUser? = null

    private lateinit var viewModel: SplashViewModel
    private lateinit var model: Model

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            Utils.keepScreenOn(window)
            media = Media(this)
            initWithConsent()
            // The view is set again after HIDE_LAUNCH_LOGO_DELAY (1000 ms), unless a message is up
            // by then (showSnackbar hides the spinner): a new view would drop it and its Repeat.
            // Any failure in onCreate is only logged.
            Handler(Looper.getMainLooper()).postDelayed({
                if (binding.splashSpinner.visibility == View.VISIBLE) setContentView(R.layout.activity_splash)
            }, HIDE_LAUNCH_LOGO_DELAY)
        } catch (e: Throwable) {
            Log.e(TAG, "onCreate: $e")
        }
    }

    /**
     * Offline, nothing starts, and Repeat reruns this whole check, so init is not reached until a
     * connection exists. When consent is needed, init runs from the consent callback instead of
     * directly.
     */
    private fun initWithConsent() {
        if (Utils.isOnline(this)) {
            if (Consent.isEuropeanUser(this) && !Consent.wasConsentFormShown(this)) {
                Consent()
                    .requestConsentInfo(this) {
                        init()
                    }
            } else {
                init()
            }
        } else {
            showSnackbar(MessageType.NO_INTERNET_CONNECTION.res, ActionType.REPEAT.res) {
                initWithConsent()
            }
        }
    }

    private fun init() {
        viewModel = (application as App).appContainer.getSplashViewModel(this)
        model = (applicationContext as App).model
        val isSignOut = intent.getBooleanExtra(Constants.INTENT_SIGN_OUT, false)
        // Registered before checkAuth, so the observers are in place when the chain that checkAuth
        // starts reports a room number or a top player.
        observers()
        if (!isSignOut) {
            checkAuth()
        }
        // With INTENT_SIGN_OUT set, signOut takes the place of checkAuth and calls it itself after
        // a successful sign-out.
        if (isSignOut) signOut()
    }

    private fun observers() {

        // Last step of the chain, reached after getTopOneRatingPlayer. If the user record has not
        // been loaded yet, the emission is ignored.
        model.topOneRatingPlayerLiveData.observe(this) { topRatingPlayer ->
            userWithPremiumGames?.also {
                transitionToLobby(
                    it,
                    currentRoomNumber,
                    topRatingPlayer
                )
            }
        }

        // Null room numbers are skipped. Each value is stored first and then the top player is
        // requested, so the lobby opens with the room received here.
        model.currentRoomNumberLiveData.observe(this) { roomNumber ->
            roomNumber ?: return@observe
            currentRoomNumber = roomNumber
            getTopOneRatingPlayer()
        }

        viewModel.ipResponseNetworkModelLiveData.observe(this) { ipResponseNetwork ->
            ipResponseNetwork ?: return@observe
            ipResponseNetworkModel = ipResponseNetwork
        }
    }



    /**
     * The lambda is the model's failure callback: it shows a message whose Repeat requests again.
     * Exceptions thrown while starting the request are only logged, and no message appears for
     * them.
     */
    private fun getTopOneRatingPlayer() {
        try {
            model.getTopOneRatingPlayer(ratingRef) {
                showSnackbar(MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res, ActionType.REPEAT.res) {
                    getTopOneRatingPlayer()
                }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "getTopOneRatingPlayer: $e")
        }
    }

    /**
     * Same retry pattern for the free room, but without a try block, so an exception here is not
     * caught in this method.
     */
    private fun getFirstFreeRoom() {
        model.getFirstFreeRoom(lobbyRef, roomNumbersRef) {
            showSnackbar(MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res, ActionType.REPEAT.res) {
                getFirstFreeRoom()
            }
        }
    }

    /**
     * Rebuilt on every checkAuth. myUserRef keeps its previous value when no user is signed in.
     */
    private fun initFirebase() {
        database = Firebase.database.reference
        usersRef = database.child(Constants.USERS)
        ratingRef = database.child(Constants.RATING)
        lobbyRef = database.child(Constants.LOBBY)
        roomNumbersRef = database.child(Constants.ROOM_NUMBERS)
        userAuth = FirebaseAuth.getInstance().currentUser
        userAuth?.also {
            it.uid.also { uid -> myUserRef = usersRef.child(uid) }
        }
    }

    /**
     * initFirebase must run first, because it sets the references that the user read and the later
     * writes use.
     */
    private fun checkAuth() {
        initFirebase()
        userAuth = Firebase.auth.currentUser
        if (userAuth != null) {
            attachMyUserReadListener()
        } else {
            signIn()
        }
    }

    /**
     * Falls back to the default constants while the lookup has not answered. initUserSnapshot
     * treats those defaults as unknown and never writes them over an existing user's stored
     * values.
     */
    private fun getCountryFromRemoteServer(): String {
        return ipResponseNetworkModel?.country ?: Constants.COUNTRY_DEFAULT_VALUE
    }

    private fun getCountryCodeFromRemoteServer(): String {
        return ipResponseNetworkModel?.countryCode ?: Constants.COUNTRY_CODE_DEFAULT_VALUE
    }

    private fun attachMyUserReadListener() {
        myUserRef!!.get()
            .addOnSuccessListener { snapshot ->

                // Waits a short while for the country lookup before reading the user
                lifecycleScope.launch {
                    // Checks up to six times, 500 ms apart. When the lookup is present, cancel()
                    // marks this coroutine cancelled and initUserSnapshot runs at once; the next
                    // delay then throws, so neither a later pass nor the fallback below runs. For
                    // example, a lookup arriving at 1200 ms is seen on the pass at 1500 ms.
                    repeat(6) {

                        ipResponseNetworkModel?.also {
                            cancel()
                            initUserSnapshot(snapshot, userAuth!!)
                        }

                        delay(500)
                    }
                    // Fallback after 3000 ms without a lookup: the user is read with the default
                    // country values.
                    initUserSnapshot(snapshot, userAuth!!)
                }
            }
            .addOnFailureListener {
                showSnackbar(MessageType.NO_SERVER_CONNECTION.res, ActionType.REPEAT.res) {
                    // Retries the auth check only: the observers from init are still registered.
                    checkAuth()
                }
            }
    }

    private fun initUserSnapshot(
        snapshot: DataSnapshot,
        firebaseUser: FirebaseUser
    ) {
        // A missing node deserializes to null, which marks a first sign-in.
        userWithPremiumGames = snapshot.getValue<UserWithPremiumGames>()
        val country = getCountryFromRemoteServer()
        val countryCode = getCountryCodeFromRemoteServer()

        if (userWithPremiumGames == null) {
            isNewUser = true
            userWithPremiumGames = UserWithPremiumGames()
            userWithPremiumGames?.also {
                // Empty or absent display names become Constants.ANONYMOUS.
                it.nickname = firebaseUser.displayName.takeUnless { name -> name.isNullOrEmpty() } ?: Constants.ANONYMOUS
                it.country = country
                it.countryCode = countryCode
            }

            // The user and rating writes are not awaited; the free-room request starts right after
            // they are issued.
            usersRef.child(firebaseUser.uid).setValue(userWithPremiumGames)

            val ratingModel = userWithPremiumGames?.let {
                Rating(it.nickname, it.points, countryCode)
            } ?: Rating(countryCode = countryCode)
            ratingRef.child(firebaseUser.uid).setValue(ratingModel)

            getFirstFreeRoom()
        } else {
            // For an existing user, the rating entry's own country code is read, because it is
            // stored apart from the user record and compared separately.
            val userCountryCodeRef = ratingRef.child(firebaseUser.uid).child(Constants.COUNTRY_CODE_KEY)

            userCountryCodeRef.get()
                .addOnSuccessListener { snapshotUserCountryCode ->

                    val userCountryCode = snapshotUserCountryCode.getValue<String>()

                    userWithPremiumGames?.also {
                        // Writes happen only for a real lookup that differs from what is stored.
                        // For example, a stored "DE" and a looked-up "FR" update both entries,
                        // while a timed-out lookup that returns the default writes nothing.
                        if (country != Constants.COUNTRY_DEFAULT_VALUE && country != it.country) {
                            usersRef.child(firebaseUser.uid).child(Constants.COUNTRY_KEY)
                                .setValue(country)
                        }

                        if (countryCode != Constants.COUNTRY_CODE_DEFAULT_VALUE) {
                            if (countryCode != it.countryCode) {
                                usersRef.child(firebaseUser.uid).child(Constants.COUNTRY_CODE_KEY)
                                    .setValue(countryCode)
                            }

                            if (countryCode != userCountryCode) {
                                ratingRef.child(firebaseUser.uid).child(Constants.COUNTRY_CODE_KEY)
                                    .setValue(countryCode)
                            }
                        }

                        // Reached whether or not anything was written, so every loaded user goes
                        // on to the room request.
                        getFirstFreeRoom()
                    }
                }
                .addOnFailureListener {
                    // Repeat reuses the snapshot already read, so only the rating's country code
                    // is fetched again.
                    showSnackbar(MessageType.NO_SERVER_CONNECTION.res, ActionType.REPEAT.res) {
                        initUserSnapshot(snapshot, firebaseUser)
                    }
                }
        }
    }

    /**
     * A successful sign-out leaves no current user, so checkAuth goes on to signIn. A failure
     * offers Repeat of the sign-out.
     */
    private fun signOut() {
        AuthUI.getInstance()
            .signOut(this)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    checkAuth()
                } else {
                    showSnackbar(MessageType.SIGN_OUT_FAILED.res, ActionType.REPEAT.res) {
                        signOut()
                    }
                }
            }
    }

    /**
     * Built anew on each read. The email provider sends sign-in links that this app handles
     * (install flag true, no minimum version) and that return to URL_SIGN_IN; Google sign-in is
     * offered alongside it.
     */
    private val providers: List<IdpConfig>
        get() {
            val settings =
                ActionCodeSettings.newBuilder()
                    .setAndroidPackageName(packageName, true, null)
                    .setHandleCodeInApp(true)
                    .setUrl(URL_SIGN_IN)
                    .build()
            return arrayListOf(
                IdpConfig.EmailBuilder()
                    .enableEmailLinkSignIn()
                    .setActionCodeSettings(settings)
                    .build(),
                IdpConfig.GoogleBuilder().build()
            )
        }

    private fun signIn() {
        val emailLink = intent?.data?.toString()
        // When the launching intent carries an email sign-in link that AuthUI recognises, along
        // with extras, the link is handed to the flow to complete. Otherwise the plain provider
        // chooser starts. Both report to onActivityResult under RC_SIGN_IN.
        if (AuthUI.canHandleIntent(intent)) {
            if (intent.extras != null && emailLink != null) {
                startActivityForResult(
                    AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setLockOrientation(true)
                        .setAvailableProviders(providers)
                        .setEmailLink(emailLink)
                        .setLogo(R.drawable.back_to_back_games_logo_launch)
                        .setTheme(R.style.LoginTheme)
                        .build(), RC_SIGN_IN
                )
                return
            }
        }
        startActivityForResult(
            AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setLockOrientation(true)
                .setAvailableProviders(providers)
                .setLogo(R.drawable.back_to_back_games_logo_launch)
                .setTheme(R.style.LoginTheme)
                .build(), RC_SIGN_IN
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every outcome leads back to checkAuth. Success reads the new user. Cancel, no-network
        // and other errors wait for Repeat, after which checkAuth, still finding no user, opens
        // sign-in again.
        if (requestCode == RC_SIGN_IN) {
            val response = IdpResponse.fromResultIntent(data)
            if (resultCode == RESULT_OK) {
                checkAuth()
            } else {
                if (response == null) {
                    // User pressed the back button.
                    showSnackbar(MessageType.SIGN_IN_CANCELLED.res, ActionType.REPEAT.res) {
                        checkAuth()
                    }
                } else {
                    if (response.error != null &&
                        response.error!!.errorCode == ErrorCodes.NO_NETWORK
                    ) {
                        showSnackbar(MessageType.NO_INTERNET_CONNECTION.res, ActionType.REPEAT.res) {
                            checkAuth()
                        }
                    } else {
                        showSnackbar(MessageType.UNKNOWN_ERROR.res, ActionType.REPEAT.res) {
                            checkAuth()
                        }
                    }
                }
            }
        }
    }

    override fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)?) {
        // The spinner is hidden while the message is up and shown again when Repeat is tapped,
        // before the retry runs. Without a listener the message has no action and stays until
        // dismissed.
        changeVisibilitySplashSpinner(false)

        val snackBar = Snackbar
            .make(binding.splashSpinner, resources.getString(errorMessageRes), BaseTransientBottomBar.LENGTH_INDEFINITE)

        listener?.also { onAction ->
            snackBar.action(actionRes) {
                playSound(RawResIdType.BUTTON_CLICK.id)
                changeVisibilitySplashSpinner(true)
                onAction()
            }
        }

        (snackBar.view as FrameLayout).apply {
            fitsSystemWindows = false
            setOnApplyWindowInsetsListener(null)
        }

        snackBar.show()
    }

    /**
     * Failures are logged and otherwise ignored.
     */
    private fun changeVisibilitySplashSpinner(isShown: Boolean) {
        try {
            binding.splashSpinner.visibility = if (isShown) View.VISIBLE else View.GONE
        } catch (e: Throwable) {
            Log.e(TAG, "changeVisibilitySplashSpinner: $e")
        }
    }

    override fun transitionToLobby(
        userWithPremiumGames: UserWithPremiumGames,
        currentRoomNumber: Int,
        topOneRatingPlayer: TopRatingPlayer?
    ) {
        // The top player may be null and is passed on as it is.
        Intent(
            this, LobbyActivity::class.java
        ).also {
            it.putExtra(Constants.INTENT_USER_WITH_PREMIUM_GAMES, userWithPremiumGames)
            it.putExtra(Constants.INTENT_KEY_CURRENT_ROOM, currentRoomNumber)
            it.putExtra(Constants.INTENT_TOP_ONE_RATING_PLAYER, topOneRatingPlayer)
            it.putExtra(Constants.INTENT_IS_NEW_USER, isNewUser)
            startActivity(it)
        }
        // Finishing removes the splash screen from the back stack, so Back does not return here.
        finish()
    }

    override fun onDestroy() {
        // Drops the user references and releases the sound player created in onCreate.
        super.onDestroy()
        userAuth = null
        userWithPremiumGames = null
        media.release()
    }

    private fun playSound(@RawRes resId: Int) {
        media.playSound(resId)
    }
}
