/*
 * Runs the lobby screen against Firebase Realtime Database. It reads the current room, the user's
 * own record, the premium game count and incoming challenges, keeps a synchronized list of the
 * players in the room, and pushes the results to the view and to LiveData held by Model.
 * Construction reads the intent extras, builds the database references, resolves the signed-in uid
 * and subscribes to Model. onResume then attaches the room, premium, challenge and own-user
 * listeners, and onPause removes them together with the user's lobby entry. A challenge is
 * answered by status codes written under challenge/<uid>, and the accepting side seeds the shared
 * game node under games/<room>/<gameName>.
 */
package com.mellaria.tictactoe.lobby

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.mellaria.tictactoe.currentGames.model.CurrentGameParcelable
import com.mellaria.tictactoe.dialog.AlertDialogFragment
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.gift.Gift
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.lobby.adapter.PlayerAdapter
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.model.Rank
import com.mellaria.tictactoe.model.Rating
import com.mellaria.tictactoe.model.Room
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.model.UserWithPremiumGames
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames
import com.mellaria.tictactoe.settings.Review
import com.mellaria.tictactoe.sharedPref.SharedPref
import com.mellaria.tictactoe.sound.Media
import com.mellaria.tictactoe.sound.MediaPlayerType
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.Utils
import java.util.Collections

/**
 * Presenter behind Contract.LobbyPresenter. view is nullable and is set to null in detachView, so
 * every view call uses ?. and becomes a no-op after detaching.
 */
class LobbyPresenter(
    internal var view: Contract.LobbyView?,
    private val model: Model,
    intent: Intent,
    viewLifecycleOwner: LifecycleOwner,
    private val supportFragmentManager: FragmentManager,
    private val context: Context
) : Contract.LobbyPresenter {

    companion object {
        private const val TAG = "LobbyPresenter"

        /**
         * Millisecond bounds for bot challenges, 1 to 3 seconds.
         */
        internal const val BOT_CHALLENGE_MIN_TIME = 1000L
        internal const val BOT_CHALLENGE_MAX_TIME = 3000L

        /**
         * Only the newest chat message is fetched when checking for unread messages.
         */
        private const val LIMIT_TO_LAST = 1
        /**
         * Codes passed to getSinglePremiumGames so it knows whether to re-enter onPremiumGamesPaid
         * or onPremiumGamesRewarded.
         */
        private const val PAID = 2
        private const val REWARDED = 1
    }

    /**
     * Room whose lobby node is read and written. It selects games/<room> and lobby/<room>, and
     * only selectNewRoom changes it.
     */
    private var currentRoomNumber = Constants.ROOM_DEFAULT

    internal val playerList =
        Collections.synchronizedList(mutableListOf<Player>())
    /**
     * Challengers that arrived while this user was waiting on its own challenge. The list is
     * cleared when waiting starts and shown as a dialog when waiting ends.
     */
    private val waitingPlayerList =
        Collections.synchronizedList(mutableListOf<Player>())
    private var playerAdapter: PlayerAdapter? = null
    private var alertDialogFragment: AlertDialogFragment? = null
    private var media = Media(context)

    internal var countAdded = 0
    internal var childrenCount = 0

    /**
     * Assigned only in getMyUid when a Firebase user is signed in. init reads it right after that
     * call, so construction needs a signed-in user.
     */
    internal lateinit var myId: String
    /**
     * Own Player, rebuilt from the intent user, from the own-user listener, from room updates and
     * from each premium count change.
     */
    private var myPlayer: Player? = null
    private var isMusicOn = true
    /**
     * Stays true until the first complete room load has scrolled the list to its start.
     */
    private var isOpenScreen = true
    internal var isSignOut = false
    /**
     * Top-rated player from the intent. updateTopOneRatingPlayer replaces it when a player in the
     * room outscores it.
     */
    override var topOneRatingPlayer: TopRatingPlayer? = null
    private var userWithPremiumGames: UserWithPremiumGames? = null

    internal lateinit var currentRoomRef: DatabaseReference
    private lateinit var challengeRefMyUid: DatabaseReference
    internal lateinit var challengeRef: DatabaseReference
    /**
     * Node the challenger watches while waiting for the opponent's answer. It is nulled whenever
     * the challenge listener is detached.
     */
    internal var challengeRefOpponentUid: DatabaseReference? = null
    private lateinit var premiumGamesRef: DatabaseReference
    private lateinit var totalCountGamesForPremiumGamesGiftRef: DatabaseReference
    private lateinit var myUserRef: DatabaseReference
    private lateinit var ratingRef: DatabaseReference
    private lateinit var lobbyRef: DatabaseReference
    private lateinit var usersRef: DatabaseReference
    private lateinit var messagesRef: DatabaseReference
    private lateinit var database: DatabaseReference

    /**
     * Listener instances are kept so each attach function can skip when one is already registered
     * and each detach can remove the exact instance.
     */
    private var challengeChildEventListener: ChildEventListener? = null
    private var challengeValueEventListener: ValueEventListener? = null
    private var countDownTimer: CountDownTimer? = null
    private var premiumGamesListener: ValueEventListener? = null
    private var myUserValueEventListener: ValueEventListener? = null
    internal var currentRoomChildEventListener: ChildEventListener? = null
    private var connectedValueEventListener: ValueEventListener? = null

    /**
     * Last premium count read from the server. Paid and rewarded games are added on top of it.
     */
    private var currentPremiumGames = 0
    private var isPlayerWaitingAnOpponent = false
    internal var userAuth: FirebaseUser? = null
    internal var isServerConnection = false
    internal var isCancelChallenge = false
    /**
     * Becomes true once the server count is known. Until then purchases and rewards first fetch
     * the count once.
     */
    private var isUpdatePremiumGames = false
    /**
     * Makes the gift and review check run only once per presenter, on the first premium count
     * received.
     */
    private var isCheckGiftAndReview = false
    private var isNewUser = false

    /**
     * Order matters here. initFirebase creates usersRef and challengeRef, which getMyUid needs.
     * getMyUid sets myId and myPlayer, which checkNewUser, updateVisibilityClearPlayerListButton
     * and attachConnected read.
     */
    init {
        initAuth()
        // getParcelableExtra returns null when the extra is absent, which leaves no top player.
        topOneRatingPlayer = intent.getParcelableExtra(
            Constants.INTENT_TOP_ONE_RATING_PLAYER
        )
        userWithPremiumGames = intent.getParcelableExtra(
            "intent_user_with_premium_games"
        )
        // Seeds the settings LiveData with the user passed in the intent, before the own-user
        // listener delivers the server copy.
        userWithPremiumGames?.apply {
            model.setUserFromServerForSettingsLiveData(getUser())
        }
        currentRoomNumber = intent.getIntExtra(
            Constants.INTENT_KEY_CURRENT_ROOM,
            Constants.ROOM_DEFAULT
        )
        isNewUser = intent.getBooleanExtra(
            Constants.INTENT_IS_NEW_USER,
            false
        )
        initFirebase(currentRoomNumber)
        getMyUid()
        checkNewUser(isNewUser)
        observers(viewLifecycleOwner)
        view?.updateCurrentRoom(currentRoomNumber)
        updateCountOpenLobby()
        updateVisibilityClearPlayerListButton()
        attachConnected()
    }

    /**
     * The clear button is only ever made visible, and only for an admin uid.
     */
    private fun updateVisibilityClearPlayerListButton() {
        if (Utils.isAdmin(myId)) {
            view?.updateVisibilityClearPlayerListButton(true)
        }
    }

    /**
     * This counter feeds the lobby-open threshold in checkShowAlertDialogReview.
     */
    private fun updateCountOpenLobby() {
        SharedPref.incrementAndSaveCountOpenLobby(context)
    }

    /**
     * Adds a five-game gift to the count from the intent, not to currentPremiumGames. For example,
     * 3 becomes 8. Only after the server write succeeds does it update the profile, move the gift
     * milestone forward and show the gift dialog. No failure listener is set, so a failed write
     * shows nothing.
     */
    private fun updateTotalCountGamesForPremiumGamesGift(
        context: Context, totalCountGames: Int, countPremiumGames: Int
    ) {
        val newPremiumGames = countPremiumGames + 5
        premiumGamesRef.setValue(newPremiumGames)
            .addOnSuccessListener {
                view?.updatePremiumGamesProfile(newPremiumGames)
                updateTotalCountGamesForPremiumGamesGiftOnServerAndPref(
                    context, totalCountGames
                )
                showAlertDialog(
                    DialogType.PREMIUM_GAMES_GIFT, totalCountGames = totalCountGames
                )
            }
    }

    /**
     * Maps the game total to the next milestone at which a gift is due. For example, 37 games
     * gives 50, 500 gives 1000, and 0 or 1000 and above gives -1. The value goes to prefs and to
     * the server.
     */
    private fun updateTotalCountGamesForPremiumGamesGiftOnServerAndPref(
        context: Context, totalCountGames: Int
    ) {
        val newValue = when {
            1 <= totalCountGames &&
                    totalCountGames < 10 ->
                10

            10 <= totalCountGames &&
                    totalCountGames < 50 ->
                50

            50 <= totalCountGames &&
                    totalCountGames < 100 ->
                100

            100 <= totalCountGames &&
                    totalCountGames < 500 ->
                500

            500 <= totalCountGames &&
                    totalCountGames < 1000 ->
                1000

            else -> -1
        }
        Gift.updateTotalCountGamesForPremiumGamesGiftOnPref(context, newValue)
        totalCountGamesForPremiumGamesGiftRef.setValue(newValue)
    }

    /**
     * The review dialog needs all of these: no earlier redirect for a review, the dialog never
     * shown, Review judging it due for this game total, and enough lobby openings. The game total
     * is saved before the dialog shows.
     */
    private fun checkShowAlertDialogReview(context: Context, totalCountGames: Int) {
        if (!Review.wasRedirectToPlayMarketForReview(context)) {
            if (!Review.wasAlertDialogReviewShown(context)) {
                if (Review.isShowAlertDialogReview(context, totalCountGames)) {
                    if (SharedPref.getCountOpenLobby(context) >= Constants.COUNT_OPEN_LOBBY_FOR_REVIEW) {
                        Review.saveTotalCountGamesForReview(context, totalCountGames)
                        showAlertDialog(DialogType.REVIEW)
                    }
                }
            }
        }
    }

    /**
     * myPlayer here comes only from the intent user. An anonymous new user is marked busy, so
     * incoming challenges are queued while the name prompt is open. Other new users get the tap
     * hint.
     */
    private fun checkNewUser(isNewUser: Boolean) {
        if (isNewUser) {
            if (myPlayer?.nickname == Constants.ANONYMOUS) {
                setPlayerBusyForChallenge(true)
                view?.showSaveNewPlayerName()
            } else {
                view?.changeVisibilityHandTap(true)
            }
        }
    }

    override fun onNewPlayerNameButtonClicked(nickname: String) {
        // Only the server field is written. The own-user listener then rebuilds myPlayer, updates
        // the rating and rewrites the lobby entry.
        setNewNickname(nickname)
    }

    override fun setPlayerBusyForChallenge(isBusy: Boolean) {
        // Goes through Model so the observer below updates isPlayerWaitingAnOpponent and the
        // waiting queue in one place.
        model.setIsPlayerWaitingAnOpponentLiveData(isBusy)
    }

    /**
     * Every observer returns early on null. All are bound to viewLifecycleOwner, so they stop when
     * the view's lifecycle ends.
     */
    private fun observers(viewLifecycleOwner: LifecycleOwner) {
        model.playerUidToChallengeLiveData
            .observe(viewLifecycleOwner, ChallengeObserver(this))

        model.cancelChallengeLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                // The challenger cancelled. Detaching cancels the timer, deletes the challenge
                // node and marks the user as no longer waiting.
                isCancelChallenge = true
                detachChallengeValueEventReadListener()
            }

        model.rejectChallengeLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                // The answer is written under the challenger's id in this user's challenge node,
                // where the challenger's value listener picks it up.
                challengeRefMyUid
                    .child(it)
                    .setValue(Constants.CHALLENGE_REJECT)
            }

        model.acceptChallengeLiveData
            .observe(viewLifecycleOwner) { acceptOpponentUid ->
                acceptOpponentUid ?: return@observe
                // The challenger may have left the room since the dialog opened, so it is looked
                // up again before accepting.
                val playerWaitingAnOpponent = findPlayerById(playerList, acceptOpponentUid)
                if (playerWaitingAnOpponent != null) {
                    challengeRefMyUid
                        .child(acceptOpponentUid)
                        .setValue(Constants.CHALLENGE_TRANSITION_TO_GAME)
                    // Any other queued challengers are told to give up before this user moves to
                    // the game as the accepting side.
                    sendOtherPlayerExitFromLobby(acceptOpponentUid)
                    view?.changeVisibilityLobbySpinner(true)
                    prepareBeforeTransitionToGame(myId, acceptOpponentUid, true)
                } else {
                    showAlertDialog(DialogType.OPPONENT_EXIT_FROM_LOBBY)
                }
            }

        model.changeRoomQuestionLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                // Picking the room the user is already in only shows a notice. Any other room asks
                // for confirmation first.
                if (it.isMyRoom) {
                    showAlertDialog(
                        DialogType.YOU_ARE_ALREADY_IN_CURRENT_ROOM, room = it
                    )
                } else {
                    showAlertDialog(DialogType.CHANGE_ROOM_QUESTION, room = it)
                }
            }

        model.selectNewRoomLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                selectNewRoom(it)
            }

        model.showPlayerInfoLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                getTopRatingPlayerInfo(it)
            }

        model.isSignOutLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                onLobbySignOutClicked()
            }

        model.isDoNotDisturbLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                setDoNotDisturb(it)
            }

        model.newNicknameLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                setNewNickname(it)
            }

        model.showAlertDialogOpponentCancelChallenge
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                showAlertDialog(DialogType.OPPONENT_CANCEL_CHALLENGE)
            }

        model.isPlayerWaitingAnOpponentLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                // When waiting starts, the queue is emptied. When waiting ends, the queued
                // challengers are shown.
                isPlayerWaitingAnOpponent = it
                showAlertDialogAfterWaitingOpponent(it)
                if (it) clearPlayerList(waitingPlayerList)
            }

        model.isSoundOnLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                media.changeSound(it)
            }

        model.isMusicOnLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                media.changeMusic(it)
            }

        model.playSoundOnLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                media.playSound(it)
            }

        model.isOnDestroyViewAlertDialogLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                isCancelChallenge = true
            }

        model.offerCurrentGameForWatchingLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                // A game that cannot be converted is ignored without a dialog.
                val currentGameParcelable = it.convertToCurrentGameParcelable()
                currentGameParcelable ?: return@observe
                showAlertDialog(
                    DialogType.OFFER_WATCHING_CURRENT_GAME,
                    myUid = myId,
                    currentGameParcelable = currentGameParcelable
                )
            }

        model.acceptCurrentGameForWatchingLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                view?.changeVisibilityLobbySpinner(true)
                // For watching, both players come from the offer, and the user's own player is
                // passed separately as the viewer.
                view?.transitionToGame(
                    it.gameName,
                    it.playerParcelableFirst,
                    it.playerParcelableSecond,
                    currentRoomNumber,
                    myPlayer?.playerParcelable,
                    topOneRatingPlayer

                )
            }
        model.clearCurrentGameLiveData
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                // Removes the game node at games/<room>/<id> for the current room.
                database.child(Constants.GAMES)
                    .child(currentRoomNumber.toString())
                    .child(it)
                    .removeValue()
            }
    }

    /**
     * The first queued challenger opens the accept dialog and the rest are added to its list. For
     * example, queue [A, B, C] gives a dialog for A with B and C added. The queue itself is left
     * as is; it is cleared when waiting starts again.
     */
    @Synchronized
    private fun showAlertDialogAfterWaitingOpponent(isPlayerWaitingAnOpponent: Boolean) {
        if (!isPlayerWaitingAnOpponent) {
            if (waitingPlayerList.isNotEmpty()) {
                waitingPlayerList.forEachIndexed { index, player ->
                    if (index == 0) {
                        showAlertDialog(
                            DialogType.ACCEPT_CHALLENGE_FROM_AN_OPPONENT,
                            playerParcelable = player.playerParcelable
                        )
                    } else {
                        alertDialogFragment?.addPlayer(player)
                    }
                }
            }
        }
    }

    /**
     * The bot game is set up as the accepting side, with the bot's User, so that a disconnect
     * restores the bot to the room. The bot is looked up in playerList during setup, which runs
     * before its room entry is deleted.
     */
    internal fun startGameWithBot(myId: String, opponentId: String, opponentUser: User?) {
        view?.changeVisibilityLobbySpinner(true)
        sendWaitingPlayerExitFromLobby()
        prepareBeforeTransitionToGame(
            myId, opponentId, true, opponentUser
        )
        cancelCountDownTimer()
        dismissAlertDialog()
        currentRoomRef
            .child(opponentId)
            .removeValue()
    }

    /**
     * Runs only while the accept dialog is showing a list of players. Every listed challenger
     * except the accepted one gets CHALLENGE_EXIT.
     */
    private fun sendOtherPlayerExitFromLobby(acceptOpponentUid: String) {
        if (DialogType.ACCEPT_CHALLENGE_FROM_AN_OPPONENT ==
            alertDialogFragment?.alertDialogTypeCurrent) {
            if (alertDialogFragment?.playerListIsNotEmpty() == true) {
                alertDialogFragment?.playerList?.getPlayerIdList()?.forEach {
                    if (it != acceptOpponentUid) {
                        challengeRefMyUid.child(it).setValue(Constants.CHALLENGE_EXIT)
                    }
                }
            }
        }
    }

    /**
     * Each queued challenger gets CHALLENGE_EXIT in this user's challenge node.
     */
    private fun sendWaitingPlayerExitFromLobby() {
        if (waitingPlayerList.isNotEmpty()) {
            waitingPlayerList
                .getPlayerIdList()
                .forEach {
                    challengeRefMyUid.child(it).setValue(Constants.CHALLENGE_EXIT)
                }
        }
    }

    internal fun getTopRatingPlayerInfo(playerId: String) {
        // A single read of the user's record. A record that fails to parse shows nothing. Failures
        // go to TopRatingPlayerFailureListener with this presenter and the id.
        usersRef.child(playerId)
            .get()
            .addOnSuccessListener {
                val userWithPremiumGames = it
                    .getValue<UserWithPremiumGames>()
                    ?: return@addOnSuccessListener
                // lastOnline and connection are copied in so the info dialog can show presence.
                val playerParcelable = Player(
                    playerId,
                    userWithPremiumGames.getUser(),
                    playerId == topOneRatingPlayer?.id,
                    lastOnline = userWithPremiumGames.lastOnline,
                    connection = userWithPremiumGames.connection
                ).playerParcelable
                showAlertDialog(
                    DialogType.PLAYER_INFO,
                    playerParcelable = playerParcelable
                )
            }
            .addOnFailureListener(TopRatingPlayerFailureListener(this, playerId))
    }

    private fun selectNewRoom(room: Room) {
        // Choosing the current room does nothing. Otherwise the order matters: the lobby entry is
        // removed and the listener detached while currentRoomRef still points at the old room,
        // then the reference is switched and both the room listener and presence setup are
        // attached to the new one.
        if (room.number != currentRoomNumber) {
            removeUserFromLobby()
            detachCurrentRoomReadListener()
            currentRoomNumber = room.number
            // Selected new room
            currentRoomRef = lobbyRef.child(currentRoomNumber.toString())
            attachCurrentRoomReadListener()
            // Presence is re-registered so the onDisconnect removal targets the entry in the new
            // room.
            attachConnected()
            clearPlayerList(playerList)
            view?.updateCurrentRoom(currentRoomNumber)
            view?.removeRoomsFragment()
            view?.removeCurrentGamesFragment()
            if (view?.isFragmentContainerSecondaryVisible() == true) {
                view?.addCurrentGamesFragment(currentRoomNumber)
            }
            // Rewrites the user's own entry, now under the new room.
            addUserToLobby(myPlayer?.currentUser)
        }
    }

    /**
     * If this client drops, the server deletes the game node and writes the opponent, here the
     * bot, back into the room.
     */
    private fun addOnDisconnect(
        gameNameRef: DatabaseReference,
        opponentUid: String,
        opponentUser: User
    ) {
        gameNameRef.onDisconnect().removeValue()
        currentRoomRef.child(opponentUid).onDisconnect().setValue(opponentUser)
    }

    /**
     * Both sides derive the same game name, accepter first. For example, when A accepts B, A
     * computes "A:B", and B, with myUid B and opponentUid A, also computes "A:B". Only the
     * accepting side seeds the node. Both move to the game only when the opponent is still in
     * playerList and myPlayer is set; otherwise nothing happens.
     */
    private fun prepareBeforeTransitionToGame(
        myUid: String,
        opponentUid: String,
        haveIAcceptedTheChallenge: Boolean,
        opponentUser: User? = null
    ) {
        val gameName = if (haveIAcceptedTheChallenge) {
            "$myUid:$opponentUid"
        } else {
            "$opponentUid:$myUid"
        }
        if (haveIAcceptedTheChallenge) {
            // Turn 1 or 2 is picked at random, and the winner and both scores start at 0 after the
            // old node is cleared.
            val randomTurn = (1..2).random()
            val gameNameRef = database.child(Constants.GAMES)
                .child(currentRoomNumber.toString())
                .child(gameName)
            gameNameRef.removeValue()
            gameNameRef.child(Constants.TURN).setValue(randomTurn)
            gameNameRef.child(Constants.WINNER).setValue(0)
            gameNameRef.child(Constants.INDEXES).removeValue()
            gameNameRef.child(Constants.GAME_SCORE)
                .child(1.toString())
                .setValue(0)
            gameNameRef.child(Constants.GAME_SCORE)
                .child(2.toString())
                .setValue(0)
            opponentUser?.apply {
                addOnDisconnect(gameNameRef, opponentUid, this)
            }
        }
        val opponentPlayer = findPlayerById(playerList, opponentUid)
        if (myPlayer != null && opponentPlayer != null) {
            view?.transitionToGame(
                gameName,
                myPlayer!!.playerParcelable,
                opponentPlayer.playerParcelable,
                currentRoomNumber,
                topOneRatingPlayer = topOneRatingPlayer
            )
        }
    }

    /**
     * Only the user's own Player carries the premium count, taken from the current myPlayer, or 0
     * when there is none yet.
     */
    private fun getPlayer(id: String, user: User): Player {
        val isTopOne = isTopOne(id)
        return if (id == myId) {
            Player(
                id,
                user,
                isTopOne,
                myPlayer?.premiumGames ?: 0
            )
        } else {
            Player(
                id,
                user,
                isTopOne
            )
        }
    }

    /**
     * With no signed-in user nothing is assigned, including myId and the adapter.
     */
    private fun getMyUid() {
        if (userAuth != null) {
            myId = userAuth!!.uid
            challengeRefMyUid = challengeRef.child(myId)
            premiumGamesRef = usersRef.child(myId).child("countPremiumGames")
            totalCountGamesForPremiumGamesGiftRef =
                usersRef.child(myId).child("totalCountGamesForPremiumGamesGift")
            myUserRef = usersRef.child(myId)
            playerAdapter = PlayerAdapter(
                myId,
                PlayerSelectedAction(userAuth!!, this)
            )
            view?.setAdapter(playerAdapter!!)
            // myPlayer starts from the intent user so the profile can show before any server read.
            if (userWithPremiumGames != null) {
                myPlayer = getPlayer(myId, userWithPremiumGames!!.getUser())
                view?.updateProfile(myPlayer!!)
                view?.updatePremiumGamesProfile(userWithPremiumGames!!.countPremiumGames)
            }
        }
    }

    /**
     * Only one dialog exists at a time: any current dialog is dismissed and replaced. Any
     * throwable from show is logged rather than allowed to crash the lobby.
     */
    override fun showAlertDialog(
        dialogType: DialogType,
        playerParcelable: PlayerParcelable?,
        myUid: String?,
        opponentUid: String?,
        room: Room?,
        countPremiumGames: String?,
        totalCountGames: Int,
        currentGameParcelable: CurrentGameParcelable?
    ) {
        // The tap hint for new users is hidden whenever a dialog appears.
        if (isNewUser) view?.changeVisibilityHandTap(false)
        view?.popupMenuDismiss()
        dismissAlertDialog()
        alertDialogFragment = AlertDialogFragment.newInstance(
            dialogType,
            playerParcelable,
            myUid,
            opponentUid,
            room = room,
            countPremiumGames = countPremiumGames,
            totalCountGames = totalCountGames,
            currentGameParcelable = currentGameParcelable
        )
        alertDialogFragment?.apply {
            try {
                show(
                    supportFragmentManager,
                    Constants.ALERT_DIALOG_ARG_SHOW_CHALLENGE
                )
            } catch (e: Throwable) {
                Log.e(TAG, "showAlertDialog: $e")
            }
        }
    }

    private fun initAuth() {
        // currentUser is null when nobody is signed in, which makes getMyUid and the lobby writes
        // skip.
        FirebaseAuth
            .getInstance()
            .apply { userAuth = currentUser }
    }

    /**
     * Only builds references under the root. Nothing is read or written here.
     */
    private fun initFirebase(currentRoomNumber: Int) {
        database = Firebase.database.reference
        usersRef = database.child(Constants.USERS)
        ratingRef = database.child(Constants.RATING)
        lobbyRef = database.child(Constants.LOBBY)
        currentRoomRef = lobbyRef.child(currentRoomNumber.toString())
        challengeRef = database.child(Constants.CHALLENGE)
        messagesRef = database.child(Constants.CHAT_KEY)
            .child(Constants.MESSAGES_KEY)
    }

    /**
     * The flag makes the completion of removeUserFromLobby open the splash screen.
     */
    override fun onLobbySignOutClicked() {
        isSignOut = true
        detachAllListeners()
        removeUserFromLobby()
    }

    /**
     * Writes the whole User under lobby/<room>/<uid>. It does nothing without auth or a user.
     */
    internal fun addUserToLobby(user: User?) {
        if (userAuth != null && user != null) {
            val uId = userAuth!!.uid
            currentRoomRef.child(uId)
                .setValue(user)
        }
    }

    /**
     * The completion listener runs on success or failure, so signing out reaches the splash screen
     * either way.
     */
    private fun removeUserFromLobby() {
        if (userAuth != null) {
            val uId = userAuth!!.uid
            currentRoomRef.child(uId)
                .removeValue()
                .addOnCompleteListener {
                    if (isSignOut) view?.transitionToSplash(true)
                }
        }
    }

    private fun isTopOne(uId: String): Boolean {
        return uId == topOneRatingPlayer?.id
    }

    /**
     * Acts only while a timer exists. It then also deletes the challenge node, so calling it with
     * no timer leaves that node untouched.
     */
    internal fun cancelCountDownTimer() {
        if (countDownTimer != null) {
            challengeRefOpponentUid?.removeValue()
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * The shown time is capped at GAME_DIALOG_COUNT_DOWN_TIMER_MAX.
     */
    private fun updateGameCountDownTimerTextView(currentTimerTime: Int) {
        val currentTimerTime = if (currentTimerTime > Constants.GAME_DIALOG_COUNT_DOWN_TIMER_MAX)
            Constants.GAME_DIALOG_COUNT_DOWN_TIMER_MAX else currentTimerTime
        alertDialogFragment?.updateTime(currentTimerTime)
    }

    /**
     * Only one timer runs at a time. Ticks are whole seconds rounded down; for example, 7400 ms
     * left shows 7.
     */
    internal fun startCountDownTimer(opponentUid: String) {
        if (countDownTimer == null) {
            countDownTimer = object :
                CountDownTimer(
                    Constants.ALERT_DIALOG_COUNT_DOWN_TIMER_WAIT,
                    1000L
                ) {
                override fun onTick(millisUntilFinished: Long) {
                    val currentTimerTime =
                        (millisUntilFinished / 1000L).toInt()
                    updateGameCountDownTimerTextView(currentTimerTime)
                }

                // On timeout the user sees the timeout dialog, the challenge node is deleted and
                // the user stops waiting, which brings up any queued challengers.
                override fun onFinish() {
                    updateGameCountDownTimerTextView(0)
                    showAlertDialog(
                        DialogType.TIME_OUT_OPPONENT_IS_CHALLENGED, opponentUid = opponentUid
                    )
                    challengeRefOpponentUid?.removeValue()
                    countDownTimer = null
                    setPlayerBusyForChallenge(false)
                }
            }.start()
        }
    }

    /**
     * Keys added under the user's own challenge node are challenger uids. Only challengers present
     * in playerList count. When not waiting, a challenger joins an open accept dialog that already
     * lists players, or else opens a new one. When waiting, the challenger is queued once.
     */
    private fun attachChallengeChildEventReadListener() {
        if (challengeChildEventListener == null) {
            challengeChildEventListener =
                object : ChildEventListener {
                    override fun onChildAdded(
                        snapshot: DataSnapshot,
                        previousChildName: String?
                    ) {
                        snapshot.key?.let {
                            val player = findPlayerById(playerList, it)
                            if (player != null) {
                                if (!isPlayerWaitingAnOpponent) {
                                    if (DialogType.ACCEPT_CHALLENGE_FROM_AN_OPPONENT
                                        == alertDialogFragment?.alertDialogTypeCurrent) {
                                        if (alertDialogFragment?.playerListIsNotEmpty() == true) {
                                            alertDialogFragment?.addPlayer(player)
                                            return
                                        }
                                    }
                                    showAlertDialog(
                                        DialogType.ACCEPT_CHALLENGE_FROM_AN_OPPONENT,
                                        playerParcelable = player.playerParcelable
                                    )
                                } else {
                                    if (!containsPlayerInList(waitingPlayerList, player)) {
                                        addPlayer(waitingPlayerList, player)
                                    }
                                }
                            }
                        }
                    }

                    override fun onChildChanged(
                        snapshot: DataSnapshot,
                        previousChildName: String?
                    ) {
                    }

                    // A challenger withdrew. It is removed from the dialog list or from the
                    // waiting queue, depending on the current state.
                    override fun onChildRemoved(snapshot: DataSnapshot) {
                        snapshot.key?.let {
                            if (!isPlayerWaitingAnOpponent) {
                                alertDialogFragment?.removePlayerFromList(it)
                            } else {
                                val player = findPlayerById(waitingPlayerList, it)
                                if (player != null) {
                                    removePlayer(waitingPlayerList, player)
                                }
                            }
                        }
                    }

                    override fun onChildMoved(
                        snapshot: DataSnapshot,
                        previousChildName: String?
                    ) {
                    }

                    override fun onCancelled(error: DatabaseError) {
                    }
                }
            // The node is cleared before listening, so leftovers from earlier sessions are not
            // reported as new challenges.
            challengeRefMyUid.removeValue()
            challengeChildEventListener?.apply {
                challengeRefMyUid.addChildEventListener(this)
            }
        }
    }

    /**
     * Challenger side. It watches challengeRefOpponentUid, writes CHALLENGE_START_TIMER there and
     * starts the countdown. The listener is registered only when challengeRefOpponentUid is set,
     * but the timer starts regardless.
     */
    internal fun attachChallengeValueEventListener(opponentUid: String) {
        if (challengeValueEventListener == null) {
            challengeValueEventListener =
                object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        dataSnapshot.getValue<Int>()
                            ?.let {
                                when (it) {
                                    // Accepted. detach with true keeps the user marked busy during
                                    // the move to the game. Detaching also cancels the timer,
                                    // which deletes the challenge node. This side then builds the
                                    // same game name as the non-accepting player.
                                    Constants.CHALLENGE_TRANSITION_TO_GAME -> {
                                        dismissAlertDialog()
                                        view?.changeVisibilityLobbySpinner(true)
                                        sendWaitingPlayerExitFromLobby()
                                        detachChallengeValueEventReadListener(true)
                                        prepareBeforeTransitionToGame(
                                            myId, opponentUid, false
                                        )
                                    }
                                    Constants.CHALLENGE_REJECT -> {
                                        // With challengers queued, no rejection dialog is shown.
                                        // Detaching sets busy to false, and the observer then
                                        // shows the queued challengers instead.
                                        if (waitingPlayerList.isEmpty()) {
                                            showAlertDialog(
                                                DialogType.CHALLENGED_REJECTED_OPPONENT_IS_CHALLENGED,
                                                opponentUid = opponentUid
                                            )
                                        }
                                        detachChallengeValueEventReadListener()
                                    }
                                    Constants.CHALLENGE_EXIT -> {
                                        if (waitingPlayerList.isEmpty()) {
                                            showAlertDialog(DialogType.OPPONENT_EXIT_FROM_LOBBY)
                                        }
                                        detachChallengeValueEventReadListener()
                                    }
                                }
                            }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {}
                }

            challengeRefOpponentUid?.apply {
                challengeValueEventListener?.apply {
                    challengeRefOpponentUid?.addValueEventListener(this)
                }
                setValue(Constants.CHALLENGE_START_TIMER)
            }
            startCountDownTimer(opponentUid)
        }
    }

    /**
     * Writes only one field. The own-user listener then carries the change into myPlayer and the
     * lobby.
     */
    private fun setDoNotDisturb(doNotDisturb: Boolean) {
        myUserRef.child(Constants.DO_NOT_DISTURB).setValue(doNotDisturb)
    }

    private fun setNewNickname(newNickname: String) {
        myUserRef.child(Constants.NICKNAME_KEY).setValue(newNickname)
    }

    /**
     * Reacts only when the User differs from myPlayer's copy. It then updates the rating, rebuilds
     * myPlayer, refreshes settings and rewrites the lobby entry.
     */
    private fun attachMyUserReadListener() {
        if (myUserValueEventListener == null) {
            val onValueChangeListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    dataSnapshot.getValue<User>()
                        ?.let {
                            if (myPlayer?.currentUser != it) {
                                checkRatingForUpdate(myPlayer?.currentUser, it)
                                myPlayer = getPlayer(myId, it)
                                model.setUserFromServerForSettingsLiveData(it)
                                addUserToLobby(it)
                            }
                        }
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            }
            myUserValueEventListener = onValueChangeListener
            myUserRef.addValueEventListener(onValueChangeListener)
        }
    }

    /**
     * The first snapshot, where oldUser is null, never writes a rating. Later, a changed nickname
     * or points writes one, and so does a country change, unless the new code is the default
     * value.
     */
    private fun checkRatingForUpdate(oldUser: User?, newUser: User) {
        if ((oldUser != null)) {
            if ((oldUser.nickname != newUser.nickname ||
                        oldUser.points != newUser.points ||
                        ((oldUser.countryCode != newUser.countryCode) &&
                                newUser.countryCode != Constants.COUNTRY_CODE_DEFAULT_VALUE))) {
                val rating = Rating(
                    newUser.nickname,
                    newUser.points,
                    newUser.countryCode
                )
                ratingRef.child(myId).setValue(rating)
            }
        }
    }

    @Synchronized
    private fun containsPlayerInList(
        playerList: MutableList<Player>,
        player: Player
    ) =
        playerList.contains(player)

    @Synchronized
    private fun MutableList<Player>.getPlayerIdList(): List<String> =
        this.map { player -> player.id }

    @Synchronized
    private fun clearPlayerList(playerList: MutableList<Player>) {
        playerList.clear()
    }

    @Synchronized
    internal fun findPlayerById(playerList: MutableList<Player>, id: String) =
        playerList.find { it.id == id }

    @Synchronized
    private fun addPlayer(playerList: MutableList<Player>, player: Player): Boolean =
        playerList.add(player)

    @Synchronized
    private fun removePlayer(playerList: MutableList<Player>, player: Player): Boolean =
        playerList.remove(player)

    /**
     * childrenCount is reset only when a removal actually happened. The adapter is swapped and the
     * online count refreshed either way.
     */
    internal fun removeOldPlayerFromPlayerList(id: String) {
        findPlayerById(playerList, id)
            ?.apply {
                if (removePlayer(playerList, this)) {
                    childrenCount = playerList.size + 1
                }
                playerAdapter?.swap(playerList) {
                    view?.updateNumberOnlinePlayers(playerList.size)
                }
            }
    }

    /**
     * Cases, for example: top has 1200 and the user has 1300, so the user becomes top and the old
     * top's Player is rebuilt without the mark. If the same player drops points, the record is
     * updated. If the old top is not in the list, or there is no top yet, the user becomes top
     * only when its points reach the start of the NIGHTMARE range.
     */
    private fun updateTopOneRatingPlayer(id: String, user: User) {
        var isTopOneSettled = false
        if (topOneRatingPlayer != null) {
            if (topOneRatingPlayer!!.points < user.points) {
                val oldTopOnePlayerId = topOneRatingPlayer!!.id
                topOneRatingPlayer = TopRatingPlayer(
                    id = id,
                    nickname = user.nickname,
                    points = user.points,
                    isTopOne = true,
                    user.countryCode
                )
                findPlayerById(playerList, oldTopOnePlayerId)
                    ?.apply {
                        // re-add the former top player so that its top mark is recalculated
                        removePlayer(playerList, this)
                        val oldTopOnePlayer =
                            Player(this.id, currentUser, isTopOne(this.id), premiumGames)
                        addPlayer(playerList, oldTopOnePlayer)
                        if (oldTopOnePlayer.id == myId) {
                            view?.updateProfile(oldTopOnePlayer)
                        }
                        isTopOneSettled = true
                    }
            } else {
                if ((topOneRatingPlayer!!.id == id) && (topOneRatingPlayer!!.points > user.points)) {
                    topOneRatingPlayer = TopRatingPlayer(
                        id = id,
                        nickname = user.nickname,
                        points = user.points,
                        isTopOne = true,
                        user.countryCode
                    )
                }
                isTopOneSettled = true
            }
        }
        if (isTopOneSettled) return
        if (user.points >= Rank.RankType.NIGHTMARE.rangeOfPoints.first) {
            topOneRatingPlayer = TopRatingPlayer(
                id = id,
                nickname = user.nickname,
                points = user.points,
                isTopOne = true,
                user.countryCode
            )
        }
    }

    /**
     * The top player is updated before building this Player, so isTopOne reflects any new leader.
     * An equal entry is left alone, a changed one is replaced, and a missing one is added. Swaps
     * happen only after a successful add.
     */
    internal fun addNewPlayerToPlayerList(
        id: String,
        user: User,
        isLastPlayerAdded: Boolean = false,
        isChanged: Boolean = false
    ) {
        val isMyID = id == myId
        updateTopOneRatingPlayer(id, user)
        val player = getPlayer(id, user)
        // Updating the own profile does not depend on whether the list changes.
        if (isMyID) {
            myPlayer = player
            view?.updateProfile(myPlayer!!)
        }
        findPlayerById(playerList, id)
            ?.apply {
                if (this != player) {
                    removePlayer(playerList, this)
                    if (addPlayer(playerList, player)) {
                        swapWhenAddNewPlayer(isLastPlayerAdded, isChanged)
                    }
                }
            } ?: run {
                if (addPlayer(playerList, player)) {
                    swapWhenAddNewPlayer(isLastPlayerAdded, isChanged)
                }
            }
    }

    /**
     * A changed entry refreshes the adapter at once. A new entry refreshes only when it is the
     * last of a batch; then the count updates, the spinner hides, and the first load scrolls to
     * the start.
     */
    private fun swapWhenAddNewPlayer(
        isLastPlayerAdded: Boolean,
        isChanged: Boolean
    ) {
        if (isChanged) {
            playerAdapter?.swap(playerList) { }
        } else {
            if (isLastPlayerAdded) {
                playerAdapter?.swap(playerList) {
                    if (isOpenScreen) {
                        isOpenScreen = false
                        view?.setStartPositionRecyclerView()
                    }
                    view?.updateNumberOnlinePlayers(playerList.size)
                    view?.changeVisibilityLobbySpinner(false)
                }
            }
        }
    }

    /**
     * Guarded by the room listener being null. The room is read once and the result goes to
     * CurrentRoomSuccessListener or CurrentRoomFailureListener.
     */
    internal fun attachCurrentRoomReadListener() {
        if (currentRoomChildEventListener == null) {
            currentRoomRef.get()
                .addOnSuccessListener(CurrentRoomSuccessListener(this))
                .addOnFailureListener(CurrentRoomFailureListener(this))
        }
    }

    /**
     * Every count from the server updates currentPremiumGames, enables direct premium updates and
     * rebuilds myPlayer. Only the first count triggers the gift and review check.
     */
    private fun attachPremiumGamesReadListener() {
        if (premiumGamesListener == null) {
            premiumGamesListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    dataSnapshot.getValue<Int>()
                        ?.let { count ->
                            currentPremiumGames = count
                            isUpdatePremiumGames = true
                            myPlayer?.apply {
                                myPlayer = Player(this, premiumGames = count)
                                view?.updatePremiumGamesProfile(count)
                            }
                            if (!isCheckGiftAndReview) {
                                isCheckGiftAndReview = true
                                checkGiftAndReview()
                            }
                        }
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            }
            premiumGamesRef.addValueEventListener(premiumGamesListener!!)
        }
    }

    /**
     * The game total is wins plus losses from the intent record. A due gift takes precedence, and
     * the review check runs only when no gift is given.
     */
    private fun checkGiftAndReview() {
        if (userWithPremiumGames != null) {
            val totalCountGames =
                (userWithPremiumGames!!.wins) + (userWithPremiumGames!!.losses)
            if (Gift.isShowAlertDialogPremiumGamesGift(
                    context,
                    totalCountGames,
                    userWithPremiumGames!!.totalCountGamesForPremiumGamesGift
                )
            ) {
                updateTotalCountGamesForPremiumGamesGift(
                    context, totalCountGames, userWithPremiumGames!!.countPremiumGames
                )
            } else {
                checkShowAlertDialogReview(context, totalCountGames)
            }
        }
    }

    /**
     * Presence setup. Whenever .info/connected becomes true after a not-connected state, the
     * onDisconnect actions are registered before the connection flag is set. They clear the
     * connection flag, stamp lastOnline and drop the lobby entry. The lobby entry is then
     * rewritten.
     */
    private fun attachConnected() {
        val firebaseDatabase = Firebase.database
        val myConnectionsRef = firebaseDatabase.getReference("users/$myId/connection")
        val lastOnlineRef = firebaseDatabase.getReference("/users/$myId/lastOnline")
        // Stores the timestamp of my last disconnect (the last time I was seen online)

        val connectedRef = firebaseDatabase.getReference(".info/connected")
        // One listener at a time: a room change replaces it and detachView removes it.
        detachConnectedValueEventListener()
        connectedValueEventListener = connectedRef.addValueEventListener(object : ValueEventListener {
            // Per-listener state, so a repeated true value does not run the setup again.
            private var connected: Boolean = false // if it is true: online else: offline
            override fun onDataChange(snapshot: DataSnapshot) {
                val isConnected = snapshot.getValue<Boolean>()
                if (isConnected == true && !connected) {
                    connected = true
                    // We're connected (or reconnected)! Set up our presence state and tell the
                    // server what to do when we disconnect
                    isServerConnection = true
                    model.setIsServerConnectedLiveData(true)
                    myConnectionsRef
                        .onDisconnect()
                        .removeValue()
                    lastOnlineRef
                        .onDisconnect()
                        .setValue(ServerValue.TIMESTAMP)
                    currentRoomRef
                        .child(myId)
                        .onDisconnect()
                        .removeValue()
                    addUserToLobby(myPlayer?.currentUser)
                    myConnectionsRef.setValue(true)
                } else {
                    connected = false
                    isServerConnection = false
                    model.setIsServerConnectedLiveData(false)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                Log.w(TAG,
                    "Listener was cancelled at .info/connected")
            }
        })
    }

    /**
     * Removal matches the stored instance on the same .info/connected path.
     */
    private fun detachConnectedValueEventListener() {
        connectedValueEventListener?.apply {
            Firebase.database.getReference(".info/connected").removeEventListener(this)
            connectedValueEventListener = null
        }
    }

    private fun detachCurrentRoomReadListener() {
        currentRoomChildEventListener?.apply {
            currentRoomRef.removeEventListener(this)
            currentRoomChildEventListener = null
        }
    }

    private fun detachChallengeChildEventReadListener() {
        challengeChildEventListener?.apply {
            challengeRefMyUid.removeEventListener(this)
            challengeChildEventListener = null
        }
    }

    /**
     * The argument becomes the new busy state. The default false ends waiting, which lets queued
     * challengers be shown.
     */
    private fun detachChallengeValueEventReadListener(
        isWaitingAnOpponent: Boolean = false
    ) {
        challengeValueEventListener?.apply {
            challengeRefOpponentUid?.removeEventListener(this)
            cancelCountDownTimer()
            challengeRefOpponentUid = null
            challengeValueEventListener = null
            setPlayerBusyForChallenge(isWaitingAnOpponent)
        }
    }

    private fun detachPremiumGamesReadListener() {
        premiumGamesListener?.apply {
            premiumGamesRef.removeEventListener(this)
            premiumGamesListener = null
        }
    }

    private fun detachMyUserValueEventReadListener() {
        myUserValueEventListener?.apply {
            myUserRef.removeEventListener(this)
            myUserValueEventListener = null
        }
    }

    /**
     * Each attach skips when its listener already exists, so repeated onResume calls do not stack
     * listeners.
     */
    private fun attachAllListeners() {
        attachCurrentRoomReadListener()
        attachPremiumGamesReadListener()
        attachChallengeChildEventReadListener()
        attachMyUserReadListener()
    }

    /**
     * The presence listener is not included here; it stays registered until detachView.
     */
    private fun detachAllListeners() {
        detachCurrentRoomReadListener()
        detachChallengeChildEventReadListener()
        detachChallengeValueEventReadListener()
        detachPremiumGamesReadListener()
        detachMyUserValueEventReadListener()
        dismissAlertDialog()
    }

    private fun dismissAlertDialog() {
        // A dialog that is not showing is dropped without dismissing.
        alertDialogFragment?.apply {
            dialog?.apply {
                if (isShowing) dismiss()
            }
        }
        alertDialogFragment = null
    }

    private fun playMusic() {
        media.playMusic(
            MediaPlayerType.BackgroundMediaPlayer,
            RawResIdType.LOBBY_BACKGROUND.id,
            isLooping = true
        )
    }

    private fun stopMusic() {
        media.pause()
    }

    /**
     * The choice is stored so onResume knows whether to restart music.
     */
    override fun onUpdateMusicStatus(isMusicOn: Boolean) {
        this.isMusicOn = isMusicOn
        if (this.isMusicOn) playMusic() else stopMusic()
    }

    override fun onResume() {
        if (isMusicOn) playMusic()
        attachAllListeners()
        // The reward for a review redirect is recorded before it is granted, so it is paid only
        // once. It adds five games, fetching the server count first when needed.
        if (Review.wasRedirectToPlayMarketForReview(context) &&
            !Review.wasReceivedPremiumGamesForRedirectToPlayMarketForReview(context)) {
            Review.saveWasReceivedPremiumGamesForRedirectToPlayMarketForReview(context)
            onPremiumGamesRewarded(5)
        }
        // Puts the user back into the room after onPause removed it.
        addUserToLobby(myPlayer?.currentUser)
    }

    /**
     * Pausing takes the user out of the room, drops every listener except presence, and clears the
     * local list, which the next onResume reloads.
     */
    override fun onPause() {
        stopMusic()
        removeUserFromLobby()
        detachAllListeners()
        clearPlayerList(playerList)
        removeUserWorkManager()
    }

    /**
     * After this, every view call is a no-op. The media player is released and the presence
     * listener removed.
     */
    override fun detachView() {
        dismissAlertDialog()
        detachConnectedValueEventListener()
        view = null
        playerAdapter = null
        userAuth = null
        myPlayer = null
        countDownTimer = null
        topOneRatingPlayer = null
        media.release()
        challengeRefOpponentUid = null
        userWithPremiumGames = null
    }

    override fun onLobbyCurrentRoomClicked() {
        view?.addRoomsFragment(currentRoomNumber)
    }

    override fun onLobbyTopRatingClicked() {
        view?.addTopRatingFragment(myId)
    }

    override fun onLobbySettingsClicked() {
        view?.addSettingsFragment()
    }

    override fun onLobbyPremiumClicked() {
        view?.addPremiumFragment()
    }

    override fun onLobbyChatClicked() {
        myPlayer?.apply {
            // The rank is passed as its ordinal together with the chat messages path.
            val rankTypeOrdinal = rank.rankType.ordinal
            view?.addChatFragment(
                id, currentRoomNumber, currentUser, rankTypeOrdinal, "chat/messages"
            )
        }
    }

    override fun onLobbyCurrentGamesClicked() {
        view?.addCurrentGamesFragment(currentRoomNumber)
    }

    override fun playSound(rawResId: Int) {
        media.playSound(rawResId)
    }

    override fun setIsNoAds(isNoAds: Boolean) {
        model.setIsNoAdsLiveData(isNoAds)
    }

    /**
     * Once the server count is known, a positive purchase is added to it; for example, 4 plus 10
     * writes 14 and the dialog shows 10. Only after a successful write is the purchase handed back
     * to the view. Otherwise the count is fetched once and this method is re-entered.
     */
    override fun onPremiumGamesPaid(premiumGames: PremiumGames) {
        if (isUpdatePremiumGames) {
            premiumGames.count
                .apply {
                    if (this > 0) {
                        val newValue = currentPremiumGames + this
                        premiumGamesRef.setValue(newValue)
                            .addOnSuccessListener {
                                view?.decrementAndSavePremiumGames(premiumGames)
                                showAlertDialog(
                                    DialogType.YOU_HAVE_RECEIVED_PREMIUM_GAMES,
                                    countPremiumGames = Utils.getDecimalFormat(this)
                                )
                            }
                    }
                }
        } else {
            getSinglePremiumGames(PAID, premiumGames = premiumGames)
        }
    }

    /**
     * Works like onPremiumGamesPaid, but no purchase is handed back to the view. Counts of zero or
     * less are ignored.
     */
    override fun onPremiumGamesRewarded(count: Int) {
        if (isUpdatePremiumGames) {
            if (count > 0) {
                val newValue = currentPremiumGames + count
                premiumGamesRef.setValue(newValue)
                    .addOnSuccessListener {
                        showAlertDialog(
                            DialogType.YOU_HAVE_RECEIVED_PREMIUM_GAMES,
                            countPremiumGames = Utils.getDecimalFormat(count)
                        )
                    }
            }
        } else {
            getSinglePremiumGames(REWARDED, count = count)
        }
    }

    /**
     * A null value at the node leaves the flag false and drops the request. Failures go to
     * SinglePremiumGamesFailureListener with every argument, so the request can be retried.
     */
    internal fun getSinglePremiumGames(
        typeFunc: Int, premiumGames: PremiumGames? = null, count: Int? = 0
    ) {
        premiumGamesRef.get()
            .addOnSuccessListener {
                it.getValue<Int>()
                    ?.apply {
                        currentPremiumGames = this
                        isUpdatePremiumGames = true
                        when (typeFunc) {
                            REWARDED -> count?.let { onPremiumGamesRewarded(it) }
                            PAID -> premiumGames?.let { onPremiumGamesPaid(it) }
                        }
                    }
            }.addOnFailureListener(
                SinglePremiumGamesFailureListener(
                    this, typeFunc, premiumGames, count
                )
            )
    }

    /**
     * limitToLast(1) yields a map with a single key, the newest message id. A mismatch with the
     * stored id shows the chat notification. An empty node gives null, and nothing is shown.
     */
    override fun onCheckLastMessageId() {
        val lastMessageId = SharedPref.getLastMessageId(context)
        messagesRef
            .limitToLast(LIMIT_TO_LAST)
            .get()
            .addOnSuccessListener {
                it.getValue<Map<String, Any>>()
                    ?.keys
                    ?.first()
                    ?.apply {
                        if (this != lastMessageId) {
                            view?.changeVisibilityChatNotification(true)
                        }
                    }
            }
    }

    private fun removeUserWorkManager() {
        // The string path of the user's own entry in the current room, handed to the view.
        val lobbyUserPath = "lobby/$currentRoomNumber/$myId"
        view?.removeUserWorkManager(lobbyUserPath)
    }

    @Synchronized
    override fun onClearPlayerList() {
        playerList.forEach {
            val id = it.id
            if (!Utils.isBot(id)) {
                currentRoomRef.child(id).removeValue()
            }
        }
    }
}
