/*
 * Runs one online match of a two-player board game, with an opponent or a bot, for a player or a
 * watcher, and keeps it in step with the Firebase Realtime Database nodes under
 * games/<room>/<gameName>. The constructor reads the intent, works out the local player number
 * from the game name and builds every database reference. It then attaches value and child
 * listeners whose callbacks drive the Game board, the countdown timer and the view's dialogs. The
 * end of a game flows from the winner node through checkWinner, scoring and updatePoints, which
 * write wins, losses, points and premium-game counts back to the database. In bot games, pending
 * onDisconnect writes record a loss in advance, updatePoints cancels them, and detachView tears
 * down listeners, timers and references in a set order.
 */
package com.mellaria.tictactoe.game.presenter

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.TableLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.ai.Bot
import com.mellaria.tictactoe.ai.Difficulty
import com.mellaria.tictactoe.ai.DifficultyType
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType
import com.mellaria.tictactoe.dialog.AlertDialogFragment
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.game.game.Game
import com.mellaria.tictactoe.game.game.TileType
import com.mellaria.tictactoe.game.view.MenuType
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.model.Rank
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.smiles.model.Smile
import com.mellaria.tictactoe.sound.Media
import com.mellaria.tictactoe.sound.MediaPlayerType
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.setTextColorRes
import com.mellaria.tictactoe.utils.Utils
import kotlin.math.abs

/**
 * Presenter behind the game screen. The view can be set to null in detachView, so every call into
 * it uses a safe call, and context and tableLayout are shared with the Game instance built in
 * init.
 */
class GamePresenter(
    internal var view: Contract.GameView?,
    private val model: Model,
    intent: Intent,
    internal val context: Context,
    internal val tableLayout: TableLayout,
    private val supportFragmentManager: FragmentManager,
    viewLifecycleOwner: LifecycleOwner
) : Contract.GamePresenter {
    /* Game references */
    private lateinit var database: DatabaseReference
    /**
     * Every lateinit reference below is assigned together in initFirebase, which init runs only
     * when the intent carries a game name and both players. Any use before that hits an
     * uninitialized lateinit.
     */
    private lateinit var myUserRef: DatabaseReference
    private lateinit var opponentUserRef: DatabaseReference
    private lateinit var gameNameRef: DatabaseReference
    private lateinit var smilesRef: DatabaseReference
    private lateinit var winnerRef: DatabaseReference
    private lateinit var turnRef: DatabaseReference
    internal lateinit var indexesRef: DatabaseReference
    private lateinit var offerRevancheRef: DatabaseReference
    private lateinit var offerDrawRef: DatabaseReference
    private lateinit var gameScoreRef: DatabaseReference
    private lateinit var myConnectionsRef: DatabaseReference
    private lateinit var lastOnlineRef: DatabaseReference
    /**
     * The opponent's users/<id>/connection flag, read by
     * attachOpponentConnectionValueEventListener to decide whether a win counts as the opponent
     * leaving.
     */
    private lateinit var opponentConnectionRef: DatabaseReference
    private lateinit var opponentCountPremiumGamesRef: DatabaseReference
    private lateinit var lobbyRef: DatabaseReference
    private lateinit var ratingRef: DatabaseReference
    private lateinit var roomNumbersRef: DatabaseReference
    /**
     * Points at the client's .info/connected path, although attachConnected builds and removes its
     * own reference to the same path.
     */
    private lateinit var connectedRef: DatabaseReference
    private lateinit var watchersRef: DatabaseReference

    /**
     * At most one dialog is tracked at a time, because showAlertDialog dismisses the previous one
     * before creating the next.
     */
    private var alertDialogFragment: AlertDialogFragment? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Registration result of the .info/connected listener, kept so detachView can remove exactly
     * this listener.
     */
    private var connectedValueEventListener: ValueEventListener? = null
    /**
     * The player number is 1 when the first segment of the game name is this user's id and 2
     * otherwise. Both numbers also serve as the child keys under the offer, score, smile and index
     * nodes.
     */
    var myPlayerNumber = 0
    var opponentPlayerNumber = 0
    private var myGameScoreNumber = 0
    private var opponentGameScoreNumber = 0
    /**
     * Limits the draw offer to one per game; newGame clears it.
     */
    private var isSendOfferDraw = false
    /**
     * Set when this player's own rematch entry changes to CANCEL; after that, a new opponent
     * request opens the offer dialog instead of only being remembered.
     */
    private var isMyCancelOfferRevanche = false
    /**
     * Set when the opponent asks for a rematch first, so this player's own later request is turned
     * into an immediate yes.
     */
    private var isOpponentOfferRevanche = false
    /**
     * Tells checkWinner whether an incoming SURRENDER status came from this player (a defeat) or
     * from the opponent (a victory).
     */
    private var isMyPlayerSurrender = false
    /**
     * Once set by exitGame, showAlertDialog refuses every dialog for a player.
     */
    private var isMyPlayerExitGame = false
    /**
     * Set when the opponent leaves after the game has ended, or when the bot is returned to the
     * lobby. It stops a rematch request from being sent and stops detachView from writing EXIT.
     */
    private var isOpponentLeftGame = false
    /**
     * Updated by the opponent connection listener and read in checkWinner to choose between a
     * plain victory and the opponent-left dialog.
     */
    internal var isOpponentConnection = false
    var isMyConnection = false
    var isBot = false
    var bot: Bot? = null
    /**
     * True once updatePoints has run for the current game, so exitGame does not settle a bot game
     * a second time; newGame clears it.
     */
    private var isUpdatePoints = false
    /**
     * True between onStart and onStop. While it is false, dialogs are created but not shown, and
     * sounds are skipped.
     */
    private var isResume = false
    private var isMusicOn = false
    /**
     * Marks a dialog that was created while the screen was stopped, so onStart shows it.
     */
    private var wasNotShownAlertDialog = false
    internal var isOpenScreen = false
    /**
     * Precomputed outcome of losing to the bot, used by addOnDisconnect to queue server-side
     * writes.
     */
    private var disconnectGame: DisconnectGame? = null
    /**
     * Time of the last lost connection, from which updateCountDownTimer measures how much of the
     * turn is left; newGame resets it to 0.
     */
    var myDisconnectTimeStamp = 0L
    /**
     * Last turn value read from the database. Zero means no turn has been seen yet, so the first
     * value assigns the shapes.
     */
    private var turn = 0
    private var currentRoomNumber = Constants.ROOM_DEFAULT
    internal var game: Game
    private var media: Media
    private var isWatchingEndGame = false
    /**
     * Counts the games started by this presenter: init makes it 1 and each newGame adds one.
     * getMaxGamesBeforeRandomForReturnBotToLobby compares against it.
     */
    private var countGames = 0

    private var gameScoreChildEventListener: ChildEventListener? = null
    private var offerDrawChildEventListener: ChildEventListener? = null
    private var smilesChildEventListener: ChildEventListener? = null
    private var offerRevancheChildEventListener: ChildEventListener? = null
    internal var indexesChildEventListener: ChildEventListener? = null
    private var watchersChildEventListener: ChildEventListener? = null
    private var opponentConnectionValueEventListener: ValueEventListener? = null
    private var winnerValueEventListener: ValueEventListener? = null
    private var turnValueEventListener: ValueEventListener? = null

    /**
     * Mirrors the children of the watchers node and is changed only through the synchronized
     * addWatcher and removeWatcher.
     */
    override val watchersList: MutableList<PlayerParcelable> = ArrayList()
    var watcherPlayerParcelable: PlayerParcelable? = null
    var isWatcher = false
    private var gameName: String? = null
    private var myPlayerParcelable: PlayerParcelable? = null
    private var opponentPlayerParcelable: PlayerParcelable? = null
    private var topOneRatingPlayer: TopRatingPlayer? = null

    /**
     * Looked up in init from the table's root view; it shows the seconds left in the current turn.
     */
    private var gameCountDownTimerTextView: TextView

    init {
        currentRoomNumber = Constants.ROOM_DEFAULT
        // The Game gets this presenter, so board moves can call back into the send methods and the
        // timer.
        game = Game(context, this, tableLayout)
        media = Media(context)
        isOpenScreen = true
        // WATCHER
        watcherPlayerParcelable = intent.getParcelableExtra(Constants.INTENT_WATCHER_PLAYER_PARCELABLE)
        // Being a watcher depends only on whether the intent carries a watcher parcelable.
        if (watcherPlayerParcelable != null) isWatcher = true
        if (isWatcher) {
            view?.popupItemDisable(MenuType.GAME_MENU_OFFER_A_DRAW.ordinal)
            view?.popupItemDisable(MenuType.GAME_MENU_SURRENDER.ordinal)
            view?.disableFabSmiles(true)
            // Non-admin watchers also lose the chat button; admins keep it.
            if (!Utils.isAdmin(watcherPlayerParcelable!!.id)) view?.disableFabChat(true)
        }
        game.clearTableGame(tableLayout)
        // GAME
        gameName = intent.getStringExtra(Constants.INTENT_GAME_NAME)
        myPlayerParcelable = intent.getParcelableExtra(Constants.INTENT_MY_PLAYER_PARCELABLE)
        view?.setMyPlayerId(myPlayerParcelable?.id)
        opponentPlayerParcelable = intent.getParcelableExtra(Constants.INTENT_OPPONENT_PLAYER_PARCELABLE)
        // Falls back to the default room when the intent has no room number.
        currentRoomNumber = intent.getIntExtra(Constants.INTENT_CURRENT_ROOM_NUMBER, Constants.ROOM_DEFAULT)
        topOneRatingPlayer = intent.getParcelableExtra(Constants.INTENT_TOP_ONE_RATING_PLAYER)
        // Player numbers, database references and bot setup happen only when all three extras are
        // present.
        if (gameName != null && myPlayerParcelable != null && opponentPlayerParcelable != null) {
            setPlayerNumbers(gameName!!)
            initFirebase(gameName!!, myPlayerParcelable!!, opponentPlayerParcelable!!)
            isBot = Utils.isBot(opponentPlayerParcelable!!.id)
            if (isBot) {
                initBot(opponentPlayerParcelable!!.id)
                if (!isWatcher) {
                    // Against a bot, the loss is queued as onDisconnect writes right away, so a
                    // dropped connection mid-game still records it on the server.
                    updateDisconnectGame(myPlayerParcelable!!, opponentPlayerParcelable!!)
                    addOnDisconnect(true)
                }
            }
        }
        gameCountDownTimerTextView = tableLayout.rootView.findViewById(R.id.gameCountDownTimer)
        // Listeners are attached after initFirebase because they register on the lateinit
        // references it sets.
        attachAllListeners()
        observers(viewLifecycleOwner)
        // Raises countGames to 1 for the first game.
        updateCountGames()
        addToWatchers()
        addChatFragment()
        view?.updateVisibilityFab(false)
        view?.updateVisibilityFabWatchers(false)
        // Attached last. Its first connected event resumes a pending bot move and registers this
        // user's presence.
        attachConnected()
    }

    private fun updateCountGames() {
        countGames++
    }

    /**
     * Prepares a rematch on the same node: it clears the board, resets the per-game flags and, for
     * a bot, queues the disconnect loss again.
     */
    private fun newGame() {
        playMusic()
        game.clearTableGame(tableLayout)
        // Only player 1 resets the shared nodes, so the two clients do not write over each other.
        // The turn flips from the last observed value: turn 1 gives 2, and anything else gives 1.
        if (myPlayerNumber == 1) {
            var newTurn = myPlayerNumber
            if (turn == myPlayerNumber) newTurn = opponentPlayerNumber
            if (!isWatcher) {
                turnRef.setValue(newTurn)
                // Writing NEW_GAME replaces the previous result in the winner node, which
                // checkWinner does not treat as an end status.
                sendGameEndTypeStatus(GameEndType.NEW_GAME.status)
                // Removing the indexes, draw and rematch children clears the previous game's moves
                // and offers for both clients.
                indexesRef.removeValue()
                offerDrawRef.removeValue()
                offerRevancheRef.removeValue()
            }
        }
        isMyCancelOfferRevanche = false
        isOpponentOfferRevanche = false
        isSendOfferDraw = false
        dismissAlertDialog()
        if (!isWatcher) view?.resetPopupItemsDisable()
        isMyPlayerSurrender = false
        game.wasFirstFillCell = false
        view?.updateVisibilityFab(false)
        myDisconnectTimeStamp = 0L
        updateCountGames()
        game.lastCell = null
        isCancelOfferDraw = false
        // A new bot game needs its own precomputed loss, registered with isInit false so the bot's
        // pending lobby write is cancelled and then set again.
        if (isBot) {
            if (myPlayerParcelable != null && opponentPlayerParcelable != null && !isWatcher) {
                updateDisconnectGame(myPlayerParcelable!!, opponentPlayerParcelable!!)
                addOnDisconnect(false)
            }
            game.isNotComputeTurnOfBot = false
        }
        game.isFiveInRow = false
        isUpdatePoints = false
        view?.updateVisibilityFab(false)
    }

    override fun playSound(rawResId: Int) {
        media.playSound(rawResId)
    }

    private fun playMusic() {
        if (isMusicOn)
            media.playMusic(MediaPlayerType.BackgroundMediaPlayer, RawResIdType.GAME_BACKGROUND.id, true, 0, true)
    }

    private fun stopMusic() {
        media.pause()
    }

    override fun onUpdateMusicStatus(isMusicOn: Boolean) {
        this.isMusicOn = isMusicOn
        if (isMusicOn) playMusic() else stopMusic()
    }

    /**
     * Writes the watcher's user under watchers/<id>, which the watchers listener on every client
     * turns into a list entry. It does nothing for players.
     */
    private fun addToWatchers() {
        if (watcherPlayerParcelable == null) return
        watchersRef.child(watcherPlayerParcelable!!.id).setValue(watcherPlayerParcelable!!.user)
    }

    /**
     * Clearing watcherPlayerParcelable makes repeated calls, such as the one in detachView after a
     * lobby transition, do nothing.
     */
    private fun removeFromWatchers() {
        if (watcherPlayerParcelable == null) return
        watchersRef.child(watcherPlayerParcelable!!.id).removeValue()
        watcherPlayerParcelable = null
    }

    /**
     * A bot id starting with "bot-" plus the HARD type gets the hard difficulty; any other bot id
     * gets the easy one.
     */
    private fun initBot(id: String) {
        val difficulty: Difficulty = if (id.startsWith("bot-${DifficultyType.HARD.type}")) { Difficulty.Hard() } else { Difficulty.Easy() }
        bot = Bot(difficulty)
    }

    /**
     * Model LiveData observers tied to the view's lifecycle, and null values are ignored. Requests
     * and cancels are written under this player's number, and answers are written under the
     * opponent's number, where the opponent's request sits.
     */
    private fun observers(viewLifecycleOwner: LifecycleOwner) {
        model.isQuitGameLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            if (it) exitGame()
        })
        model.isOfferRevancheGameLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            // If the opponent has already left, no rematch request is written and the user is told
            // instead.
            if (it) {
                if (isOpponentLeftGame)
                    if (isWatcher) showAlertDialog(DialogType.WATCHING_END_GAME)
                    else showAlertDialog(DialogType.OPPONENT_LEFT_WHEN_GAME_END)
                else {
                    sendOfferRevanche(myPlayerNumber, TransferType.REQUEST.status)
                }
            }
        })
        model.isAnswerYesOfferDrawLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            sendOfferDraw(opponentPlayerNumber, TransferType.RESPONSE_YES.status)
        })
        model.isAnswerNoOfferDrawLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            sendOfferDraw(opponentPlayerNumber, TransferType.RESPONSE_NO.status)
        })
        model.isAnswerYesOfferRevancheLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            sendOfferRevanche(opponentPlayerNumber, TransferType.RESPONSE_YES.status)
        })
        model.isAnswerNoOfferRevancheLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            sendOfferRevanche(opponentPlayerNumber, TransferType.RESPONSE_NO.status)
        })
        // isCancelOfferDraw is set before the CANCEL write, so OfferDrawChildListener can see it
        // when the change arrives.
        model.isCancelOfferDrawLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            isCancelOfferDraw = true
            sendOfferDraw(myPlayerNumber, TransferType.CANCEL.status)
        })
        model.isCancelOfferRevancheLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            sendOfferRevanche(myPlayerNumber, TransferType.CANCEL.status)
        })
        // Arriving at the top-rated player is the final step of leaving, so the screen then moves
        // to the lobby. A watcher's entry is removed first, and the watcher's own profile is
        // passed instead of a player's.
        model.topOneRatingPlayerLiveData.observe(viewLifecycleOwner, Observer {
            if (isWatcher) {
                watcherPlayerParcelable?.let { watcher ->
                    removeFromWatchers()
                    view?.transitionToLobby(watcher.userWithPremiumGames, currentRoomNumber, it)
                }
            } else {
                myPlayerParcelable?.let { mpp -> view?.transitionToLobby(mpp.userWithPremiumGames, currentRoomNumber, it) }
            }
        })
        // A new room number, such as one chosen while exiting, is stored and then followed by the
        // same top-player fetch that ends in the lobby transition.
        model.currentRoomNumberLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            currentRoomNumber = it
            getTopOneRatingPlayer()
        })
    }

    override fun onInterstitialAdLoad(interstitialAd: InterstitialAd?) {
        model.setInterstitialAdLiveData(interstitialAd)
    }

    internal fun getTopOneRatingPlayer() {
        model.getTopOneRatingPlayer(ratingRef, TopOneRatingFailureAction(this))
    }

    /**
     * Works out the player number from the game name. For example, a name whose first segment
     * equals this user's id gives myPlayerNumber 1 and opponentPlayerNumber 2. Without
     * myPlayerParcelable both numbers stay 0.
     */
    private fun setPlayerNumbers(gameName: String) {
        val playerName = gameName.split(Constants.GAME_DELIMITER).first()
        val mpp = myPlayerParcelable ?: return
        if (playerName == mpp.id) {
            myPlayerNumber = 1
            opponentPlayerNumber = 2
        } else {
            myPlayerNumber = 2
            opponentPlayerNumber = 1
        }
    }

    /**
     * Builds every reference from the root. Game data lives under games/<room>/<gameName>, and
     * user, lobby, rating and room data live at the top level.
     */
    private fun initFirebase(gameName: String, mpp: PlayerParcelable, opp: PlayerParcelable) {
        database = Firebase.database.reference
        myUserRef = database.child(Constants.USERS).child(mpp.id)
        opponentUserRef = database.child(Constants.USERS).child(opp.id)
        // The room number must already be read from the intent, because it is part of the game
        // path.
        gameNameRef = database.child(Constants.GAMES).child(currentRoomNumber.toString()).child(gameName)
        smilesRef = gameNameRef.child(Constants.SMILES)
        winnerRef = gameNameRef.child(Constants.WINNER)
        turnRef = gameNameRef.child(Constants.TURN)
        indexesRef = gameNameRef.child(Constants.INDEXES)
        offerRevancheRef = gameNameRef.child(Constants.REVANCHE)
        offerDrawRef = gameNameRef.child(Constants.OFFER_DRAW)
        gameScoreRef = gameNameRef.child(Constants.GAME_SCORE)
        myConnectionsRef  = database.child(Constants.USERS).child(mpp.id).child(Constants.CONNECTION)
        lastOnlineRef = database.child(Constants.USERS).child(mpp.id).child(Constants.LAST_ONLINE)
        opponentConnectionRef = database.child(Constants.USERS).child(opp.id).child(Constants.CONNECTION)
        opponentCountPremiumGamesRef = database.child(Constants.USERS).child(opp.id).child(Constants.PREM_GAMES_KEY)
        // Players re-read the opponent's premium-game count, because scoring depends on it and the
        // parcelable from the intent may be older.
        if (!isWatcher) getOpponentCountPremiumGamesRef(opp)
        lobbyRef = database.child(Constants.LOBBY)
        ratingRef = database.child(Constants.RATING)
        roomNumbersRef = database.child(Constants.ROOM_NUMBERS)
        // .info/connected is the client's own connection state, not stored data.
        connectedRef = database.database.getReference(".info/connected")
        watchersRef = gameNameRef.child(Constants.WATCHERS)
    }

    /**
     * On success it replaces opponentPlayerParcelable with a copy that carries the current count,
     * which scoring and updatePoints then use. A missing value leaves the parcelable unchanged.
     */
    internal fun getOpponentCountPremiumGamesRef(opp: PlayerParcelable) {
        opponentCountPremiumGamesRef.get().addOnSuccessListener {
            val countPremiumGames = it.getValue<Int>()
            if (countPremiumGames != null)
                opponentPlayerParcelable = opp.copy(premiumGames = countPremiumGames)
        }.addOnFailureListener(OpponentCountFailureListener(this, opp))
    }

    /**
     * Handles the first turn value. The side that moves first plays X, and the view receives the X
     * player's profile first. If that side is the bot, its move is started at once.
     */
    private fun fillProfile(turn: Int, myPlayerParcelable: PlayerParcelable, opponentPlayerParcelable: PlayerParcelable) {
        if (turn == myPlayerNumber) {
            game.isMyTurn = true
            game.myShape = TileType.X
            game.opponentShape = TileType.O
            view?.fillProfile(myPlayerParcelable, opponentPlayerParcelable)
        } else {
            game.isMyTurn = false
            game.myShape = TileType.O
            game.opponentShape = TileType.X
            view?.fillProfile(opponentPlayerParcelable, myPlayerParcelable)
            // The bot moves from here because no human input will arrive for the opponent's side.
            if (isBot) game.turnOfBot()
        }
        game.initShadow(tableLayout)
        // The timer is always restarted for whichever side now has the move.
        startCountDownTimer(getPlayerNumber(isMyTurn = game.isMyTurn))
    }

    /**
     * Handles every later turn. Shapes stay as assigned by fillProfile, and only the side to move,
     * the board shading and the timer change.
     */
    private fun updateTurn(turn: Int) {
        if (turn == myPlayerNumber) {
            game.isMyTurn = true
        } else {
            game.isMyTurn = false
            if (isBot) game.turnOfBot()
        }
        game.initShadow(tableLayout)
        startCountDownTimer(getPlayerNumber(isMyTurn = game.isMyTurn))
    }

    fun getPlayerNumber(isMyTurn: Boolean) = if (isMyTurn) myPlayerNumber else opponentPlayerNumber

    /**
     * Each attach method checks its listener field first, so a second call adds no duplicate
     * listener; the matching detach method nulls the field again.
     */
    private fun attachTurnValueEventListener() {
        if (turnValueEventListener == null) {
            turnValueEventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val newTurn = dataSnapshot.getValue<Int>() ?: return
                    val mpp = myPlayerParcelable ?: return
                    val opp = opponentPlayerParcelable ?: return
                    // turn is never set back to 0, so only the first turn this presenter sees goes
                    // through fillProfile, and shapes persist across rematches.
                    if (turn == 0) { fillProfile(newTurn, mpp, opp) } else { updateTurn(newTurn) }
                    turn = newTurn
                }
                override fun onCancelled(databaseError: DatabaseError) {
                }
            }
            turnRef.addValueEventListener(turnValueEventListener!!)
        }
    }

    private fun cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    /**
     * Caps the value at GAME_COUNT_DOWN_TIMER_MAX and shows it as two-digit seconds after the
     * minute prefix; for example, 7 shows as the prefix followed by 07.
     */
    internal fun updateGameCountDownTimerTextView(countDownTimerTime: Int) {
        var updatedCountDownTimerTime = countDownTimerTime
        if (updatedCountDownTimerTime > Constants.GAME_COUNT_DOWN_TIMER_MAX) updatedCountDownTimerTime = Constants.GAME_COUNT_DOWN_TIMER_MAX
        gameCountDownTimerTextView.text = Constants.COUNTER_MINUTE_ZERO + String.format("%02d", updatedCountDownTimerTime)
        // The colour turns red only when exactly 10 is shown; startCountDownTimer sets the normal
        // colour again.
        if (updatedCountDownTimerTime == 10) gameCountDownTimerTextView.setTextColorRes(R.color.red)
    }

    /**
     * Always cancels the running timer first, so the null check that follows always passes and a
     * fresh timer starts for the given player.
     */
    internal fun startCountDownTimer(playerNumber: Int, startTimerTime: Long = Constants.GAME_COUNT_DOWN_TIMER_WAIT) {
        cancelCountDownTimer()
        if (countDownTimer == null) {
            gameCountDownTimerTextView.setTextColorRes(R.color.supernova)
            countDownTimer = GamePresenterCountDownTimer(this, playerNumber, startTimerTime, startTimerTime, 1000).start()
        }
    }

    /**
     * Returns the (winner, loser) scores. Rank.getPoints gives the winner's gain first and the
     * loser's loss second, and premium adjustments are applied afterwards.
     */
    private fun scoring(winnerPlayerParcelable: PlayerParcelable, loserPlayerParcelable: PlayerParcelable): Pair<Score, Score> {
        /* Add points */
        val points: Pair<Int, Int>
        // The test uses the winner's points against the start of the KING points range, and the
        // loss charged to the bot is the one for the winner's rank against SHEPHERD.
        points = if (Utils.isBot(loserPlayerParcelable.id) && winnerPlayerParcelable.points >= Rank.RankType.KING.rangeOfPoints.first) {
            // A winner of king rank or higher gets nothing for beating a bot
            Pair(0, Rank.getPoints(winnerPlayerParcelable.rank.rankType, Rank.RankType.SHEPHERD).second)
        } else { Rank.getPoints(winnerPlayerParcelable.rank.rankType, loserPlayerParcelable.rank.rankType) }

        var winnerScore = Score(points.first)
        // The loss is capped at the loser's points. For example, a loser with 30 points facing a
        // 50-point loss gets countPoints -20, so the score becomes 50 - 20 = 30 and the total
        // never goes below zero.
        val countPoints = loserPlayerParcelable.points - points.second
        var loserScore = if (countPoints < 0) { Score(points.second - abs(countPoints)) } else { Score(points.second) }
        val winnerScorePremiumGames = getScorePremiumGames(winnerScore, winnerPlayerParcelable, true)
        if (winnerScorePremiumGames != null) winnerScore = winnerScorePremiumGames
        // A loser with no points gets no premium adjustment.
        if (loserPlayerParcelable.points > 0) {
            val loserScorePremiumGames = getScorePremiumGames(loserScore, loserPlayerParcelable, false)
            if (loserScorePremiumGames != null) loserScore = loserScorePremiumGames
        }

        return Pair(winnerScore, loserScore)
    }

    /**
     * Returns null when no premium game applies. A winner qualifies with any premium games left,
     * and a loser also needs points above zero.
     */
    private fun getScorePremiumGames(score: Score, playerParcelable: PlayerParcelable, isWinner: Boolean): Score? {
        var newScore: Score? = null
        if ((isWinner && playerParcelable.premiumGames > 0) || ((!isWinner) && playerParcelable.premiumGames > 0 && playerParcelable.points > 0)) {
            // The winner keeps the points as premiumPoints and gets twice the points in the third
            // field. For example, a loser's 15 points split into 15 - 7 = 8 premium points and 7
            // in the third field.
            newScore = if (isWinner) { score.copy(points = score.points, premiumPoints = score.points, score.points * 2, true) }
            else { score.copy(points = score.points, premiumPoints = score.points - score.points / 2, score.points / 2, true) }
        }
        return newScore
    }

    /**
     * Score children are keyed by player number. Existing children at attach time show the score
     * only to watchers, and later changes update human games and watchers.
     */
    private fun attachGameScoreChildEventReadListener() {
        if (gameScoreChildEventListener == null) {
            gameScoreChildEventListener = object : ChildEventListener {
                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val playerNumber = dataSnapshot.key ?: return
                    val gameScoreNumber = dataSnapshot.getValue<Int>() ?: return
                    if (isWatcher) {
                        if (playerNumber == myPlayerNumber.toString()) {
                            myGameScoreNumber = gameScoreNumber
                            view?.updateGameScore(game.myShape, myGameScoreNumber)
                        } else {
                            opponentGameScoreNumber = gameScoreNumber
                            view?.updateGameScore(game.opponentShape, opponentGameScoreNumber)
                        }
                    }
                }
                override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val playerNumber = dataSnapshot.key ?: return
                    val gameScoreNumber = dataSnapshot.getValue<Int>() ?: return
                    // In bot games the player's own updatePoints already updates the score view,
                    // so changes are applied only in human games or for watchers.
                    if (!isBot || isWatcher) {
                        if (playerNumber == myPlayerNumber.toString()) {
                            myGameScoreNumber = gameScoreNumber
                            view?.updateGameScore(game.myShape, myGameScoreNumber)
                        } else {
                            opponentGameScoreNumber = gameScoreNumber
                            view?.updateGameScore(game.opponentShape, opponentGameScoreNumber)
                        }
                    }
                }
                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                }
                override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
                }
                override fun onCancelled(databaseError: DatabaseError) {
                }
            }
            gameScoreRef.addChildEventListener(gameScoreChildEventListener!!)
        }
    }

    /**
     * Set when this player cancels a draw offer and cleared by newGame; OfferDrawChildListener
     * reads it.
     */
    internal var isCancelOfferDraw = false
    private fun attachOfferDrawChildEventReadListener() {
        if (offerDrawChildEventListener == null) {
            offerDrawChildEventListener = OfferDrawChildListener(this)
            offerDrawRef.addChildEventListener(offerDrawChildEventListener!!)
        }
    }

    /**
     * Smile children are keyed by player number and hold the smile name. Added and changed
     * children are both shown, so sending the same slot again still displays.
     */
    private fun attachSmilesChildEventReadListener() {
        if (smilesChildEventListener == null) {
            smilesChildEventListener = object : ChildEventListener {
                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val playerId = dataSnapshot.key ?: return
                    val smileName = dataSnapshot.getValue<String>() ?: return
                    val mpp = myPlayerParcelable ?: return
                    val opp = opponentPlayerParcelable ?: return
                    if (playerId == myPlayerNumber.toString()) showSmile(Smile(smileName), mpp.id)
                    else if (playerId == opponentPlayerNumber.toString()) showSmile(Smile(smileName), opp.id)
                }
                override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val playerId = dataSnapshot.key ?: return
                    val smileName = dataSnapshot.getValue<String>() ?: return
                    val mpp = myPlayerParcelable ?: return
                    val opp = opponentPlayerParcelable ?: return
                    if (playerId == myPlayerNumber.toString()) showSmile(Smile(smileName), mpp.id)
                    else if (playerId == opponentPlayerNumber.toString()) showSmile(Smile(smileName), opp.id)
                }
                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                }
                override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
                }
                override fun onCancelled(databaseError: DatabaseError) {
                }
            }
            smilesRef.addChildEventListener(smilesChildEventListener!!)
        }
    }

    /**
     * Drives the rematch handshake. The first request is remembered or answered, answers and
     * cancels arrive as changes, and a RESPONSE_YES under any key starts newGame on both clients.
     */
    private fun attachOfferRevancheChildEventReadListener() {
        if (offerRevancheChildEventListener == null) {
            offerRevancheChildEventListener = object : ChildEventListener {
                // Only the key matters here; the value is just checked for non-null.
                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val playerNumber = dataSnapshot.key ?: return
                    dataSnapshot.getValue<Int>() ?: return
                    if (playerNumber == opponentPlayerNumber.toString()) {
                        // After this player cancelled, a new opponent request gets the answer
                        // dialog straight away instead of being stored.
                        if (isMyCancelOfferRevanche) showAlertDialog(DialogType.OFFER_REVANCHE)
                        else isOpponentOfferRevanche = true
                    } else if (playerNumber == myPlayerNumber.toString()) {
                        // Both sides asked, so this player's request becomes a yes under the
                        // opponent's key, and the RESPONSE_YES change then starts the new game.
                        if (isOpponentOfferRevanche) sendOfferRevanche(opponentPlayerNumber, TransferType.RESPONSE_YES.status)
                        else {
                            // A connected bot game skips the handshake and restarts at once.
                            if (isMyConnection && isBot) { newGame()
                            } else showAlertDialog(DialogType.WAITING_OPPONENT_REVANCHE)
                        }
                    }
                }
                // Changes under this player's key are answers or cancels of this player's own
                // request.
                override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val playerNumber = dataSnapshot.key ?: return
                    val offerRevanche = dataSnapshot.getValue<Int>() ?: return
                    if (playerNumber == myPlayerNumber.toString()) {
                        if (offerRevanche == TransferType.RESPONSE_NO.status) showAlertDialog(DialogType.NOT_ACCEPT_OFFER_REVANCHE)
                        else if (offerRevanche == TransferType.CANCEL.status) isMyCancelOfferRevanche = true
                    }
                    // The opponent withdrawing the request clears the stored flag, and a dialog is
                    // shown only after this player had cancelled.
                    if (playerNumber == opponentPlayerNumber.toString()) {
                        if (offerRevanche == TransferType.CANCEL.status) {
                            if (isMyCancelOfferRevanche) showAlertDialog(DialogType.OPPONENT_CANCEL_OFFER_REVANCHE)
                            isOpponentOfferRevanche = false
                        }
                    }
                    // RESPONSE_YES under either key means the rematch is agreed.
                    if (offerRevanche == TransferType.RESPONSE_YES.status) newGame()
                }
                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                }
                override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
                }
                override fun onCancelled(databaseError: DatabaseError) {
                }
            }
            offerRevancheRef.addChildEventListener(offerRevancheChildEventListener!!)
        }
    }

    /**
     * Restarts the turn timer with what is left after the connection drop. For example, a
     * reconnect 12 s after the drop restarts it with GAME_COUNT_DOWN_TIMER_WAIT minus 12000 ms.
     */
    internal fun updateCountDownTimer(playerNumber: Int) {
        // With myDisconnectTimeStamp still 0, the elapsed time is the whole epoch time, so the
        // branch below finishes the timer at once.
        val timeRemaining = Constants.GAME_COUNT_DOWN_TIMER_WAIT - (System.currentTimeMillis() - myDisconnectTimeStamp)
        if (timeRemaining <= 0) {
            updateGameCountDownTimerTextView(0)
            // Calls onFinish on the current timer directly, and nothing happens when no timer
            // exists.
            countDownTimer?.onFinish()
        } else startCountDownTimer(playerNumber, timeRemaining)
    }

    /**
     * Reads the indexes node once, and IndexesSnapshotSuccessListener or
     * IndexesReadFailureListener handles the result.
     */
    internal fun attachIndexesChildEventReadListener() {
        if (indexesChildEventListener == null) {
            indexesRef.get().addOnSuccessListener(IndexesSnapshotSuccessListener(this))
                .addOnFailureListener(IndexesReadFailureListener(this))
        }
    }

    /**
     * Keeps watchersList in step with the watchers node. The watchers button appears when the
     * first watcher is added and is hidden once the list is empty again.
     */
    private fun attachWatchersChildEventReadListener() {
        if (watchersChildEventListener == null) {
            watchersChildEventListener = object : ChildEventListener {
                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    val playerId = dataSnapshot.key ?: return
                    val user = dataSnapshot.getValue<User>() ?: return
                    // The emptiness check runs before adding, so it catches the change from no
                    // watchers to one watcher.
                    if (watchersList.isEmpty()) {
                        view?.updateVisibilityFabWatchers(true)
                        view?.updateImageFabWatchers(true)
                    }
                    addWatcher(watchersList, user, playerId)
                }
                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                    val playerId = dataSnapshot.key ?: return
                    removeWatcher(watchersList, playerId)
                    if (watchersList.isEmpty()) {
                        view?.updateVisibilityFabWatchers(false)
                        view?.updateImageFabWatchers(false)
                    }
                }
                override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                }
                override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
                }
                override fun onCancelled(error: DatabaseError) {
                }
            }
            watchersRef.addChildEventListener(watchersChildEventListener!!)
        }
    }

    private fun isTopOne(uId: String, topOneRatingPlayer: TopRatingPlayer?) = uId == topOneRatingPlayer?.id

    private fun getPlayer(id: String, user: User, topOneRatingPlayer: TopRatingPlayer?): Player {
        val isTopOne = isTopOne(id, topOneRatingPlayer)
        return Player(id, user, isTopOne)
    }

    /**
     * Both list mutators lock on the presenter instance, so an add and a remove cannot interleave.
     */
    @Synchronized
    private fun addWatcher(watchers: MutableList<PlayerParcelable>, user: User, watcherId: String) {
        watchers.add(getPlayer(watcherId, user, topOneRatingPlayer).playerParcelable)
    }

    @Synchronized
    private fun removeWatcher(watchers: MutableList<PlayerParcelable>, id: String) {
        val watcher = watchers.find { watcher -> watcher.id == id }
        if (watcher != null) watchers.remove(watcher)
    }

    /**
     * Tracks whether the opponent's client is online from the opponent's connection flag.
     */
    private fun attachOpponentConnectionValueEventListener() {
        if (opponentConnectionValueEventListener == null) {
            opponentConnectionValueEventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // A true value sets the flag and a missing node clears it. An explicit false
                    // leaves the flag as it was.
                    val isOpponentConnection = dataSnapshot.getValue<Boolean>()
                    if (isOpponentConnection != null) {
                        if (isOpponentConnection) this@GamePresenter.isOpponentConnection = true
                    } else this@GamePresenter.isOpponentConnection = false
                }
                override fun onCancelled(databaseError: DatabaseError) {
                }
            }
            opponentConnectionRef.addValueEventListener(opponentConnectionValueEventListener!!)
        }
    }

    /**
     * Settles a status read from the winner node. WINNER, LOSER and SURRENDER end the game and are
     * scored, EXIT is scored only while the game is running, and DRAW ends it without points. Any
     * other value is ignored.
     */
    internal fun checkWinner(status: Int) {
        if (status == GameEndType.WINNER.status || status == GameEndType.LOSER.status || status == GameEndType.EXIT.status || status == GameEndType.SURRENDER.status) {
            if (status == GameEndType.WINNER.status || status == GameEndType.LOSER.status || status == GameEndType.SURRENDER.status) {
                setGameEnd()
            } else if (status == GameEndType.EXIT.status) {
                // An EXIT after the game has already ended only records that the opponent left and
                // swaps a waiting-for-rematch dialog; nothing is scored.
                if (isGameEnd()) {
                    if (!isWatcher) gameNameRef.onDisconnect().removeValue()
                    isOpponentLeftGame = true
                    if (alertDialogFragment?.alertDialogTypeCurrent == DialogType.WAITING_OPPONENT_REVANCHE) {
                        if (isWatcher) showAlertDialog(DialogType.WATCHING_END_GAME)
                        else showAlertDialog(DialogType.OPPONENT_LEFT_WHEN_GAME_END)
                    }
                    return
                }
            }
            val mpp = myPlayerParcelable ?: return
            val opp = opponentPlayerParcelable ?: return
            // The game counts as won when the status equals this player's number, when it is the
            // opponent's EXIT, or when it is a surrender not made here.
            val isWinner  = status == myPlayerNumber || status == GameEndType.EXIT.status || (status == GameEndType.SURRENDER.status && !isMyPlayerSurrender)
            // scoring always takes the winner first, so the arguments swap with the outcome.
            val score = if (isWinner) scoring(mpp, opp) else scoring(opp, mpp)
            updatePoints(score, mpp, opp, isWinner)
            // The opponent quitting mid-game ends the game here and shows the opponent-left
            // victory.
            if (status == GameEndType.EXIT.status) {
                if (!isWatcher) gameNameRef.onDisconnect().removeValue()
                if (!isGameEnd()) {
                    setGameEnd()
                    if (isWatcher) showAlertDialog(DialogType.WATCHING_END_GAME)
                    else showAlertDialogWithSound(RawResIdType.VICTORY, DialogType.OPPONENT_LEFT_GAME, score.first)
                }
            } else if (status == GameEndType.SURRENDER.status && !isMyPlayerSurrender) showAlertDialogWithSound(RawResIdType.VICTORY, DialogType.GAME_VICTORY_SURRENDER, score.first)
            else if (isWinner && (isOpponentConnection || isBot)){
                showAlertDialogWithSound(RawResIdType.VICTORY, DialogType.GAME_VICTORY, score.first)
                if (!game.isFiveInRow) updateGameCountDownTimerTextView(0)
            } else if (isWinner && !isOpponentConnection) {
                if (!isWatcher) gameNameRef.onDisconnect().removeValue()
                if (isWatcher) showAlertDialog(DialogType.WATCHING_END_GAME)
                else showAlertDialogWithSound(RawResIdType.VICTORY, DialogType.OPPONENT_LEFT_GAME, score.first)
            }
            else if (!isWinner) showAlertDialogWithSound(RawResIdType.DEFEAT, DialogType.GAME_DEFEAT, score.second)
        } else if (status == GameEndType.DRAW.status) {
            setGameEnd()
            showAlertDialogWithSound(RawResIdType.VICTORY, DialogType.GAME_DRAW)
        }
    }

    /**
     * The sound plays only for players while the screen is resumed. Victory and defeat dialogs
     * wait SOUND_DELAY so they appear after the sound has started.
     */
    private fun showAlertDialogWithSound(rawResIdType: RawResIdType, dialogType: DialogType, score: Score? = null) {
        if (isResume && !isWatcher) {
            media.playMusic(MediaPlayerType.SecondMediaPlayer, rawResIdType.id)
        }
        // Draws pass VICTORY, so they are delayed as well.
        if (rawResIdType == RawResIdType.VICTORY || rawResIdType == RawResIdType.DEFEAT) {
            Handler(Looper.getMainLooper()).postDelayed(Runnable { showAlertDialog(dialogType, score) }, Constants.SOUND_DELAY)
        } else {
            showAlertDialog(dialogType, score)
        }
    }

    /**
     * Every non-null winner value, including ones written by this client, goes to checkWinner.
     */
    private fun attachWinnerValueEventListener() {
        if (winnerValueEventListener == null) {
            winnerValueEventListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val status = snapshot.getValue<Int>() ?: return
                    checkWinner(status)
                }
                override fun onCancelled(databaseError: DatabaseError) {
                }
            }
            winnerRef.addValueEventListener(winnerValueEventListener!!)
        }
    }

    /**
     * The view expects the X player first, the same order fillProfile used.
     */
    private fun updateImages(mppNew: PlayerParcelable, oppNew: PlayerParcelable) {
        when (game.myShape) {
            TileType.X -> {
                view?.updateRankImage(mppNew, oppNew)
            }
            else -> {
                view?.updateRankImage(oppNew, mppNew)
            }
        }
    }

    private fun getCorrectScore(isWinner: Boolean, pair: Pair<Score, Score>) = if (isWinner) pair.first else pair.second

    /**
     * Stores both players' new profiles and writes the result. In human games only the winner's
     * client writes both users, so each result is written once; in bot games the human client
     * writes both sides.
     */
    private fun updatePoints(score: Pair<Score, Score>, mpp: PlayerParcelable, opp: PlayerParcelable, isWinner: Boolean) {
        isUpdatePoints = true
        val myScore = getCorrectScore(isWinner, score)
        val oppScore = getCorrectScore(!isWinner, score)

        val mppNew = mpp.getUserWhenEndGame(myScore, isWinner)
        val oppNew = opp.getUserWhenEndGame(oppScore, !isWinner)

        // A premium game uses up one premium game, but a count of 0 stays 0.
        val mppCountPremiumGames = reducePremiumGames(myScore.isPremiumGame, mpp.premiumGames)
        val oppCountPremiumGames = reducePremiumGames(oppScore.isPremiumGame, opp.premiumGames)

        // The parcelables are replaced so a later rematch scores from the updated points.
        myPlayerParcelable = Player(mpp.id, mppNew, mpp.isTopOne, mppCountPremiumGames).playerParcelable
        opponentPlayerParcelable = Player(opp.id, oppNew, opp.isTopOne, oppCountPremiumGames).playerParcelable
        val mppUpdated = myPlayerParcelable ?: return
        val oppUpdated = opponentPlayerParcelable ?: return
        updateImages(mppUpdated, oppUpdated)

        /* Update Points in database */
        if (!isWatcher) {
            // In a human game the loser's client skips this block, because the winner's client
            // writes both users.
            if (isWinner) {
                myGameScoreNumber++
                sendGameScoreNumber(myPlayerNumber, myGameScoreNumber)
                if (isBot) view?.updateGameScore(game.myShape, myGameScoreNumber)
                if (myScore.isPremiumGame && mppUpdated.premiumGames >= 0) myUserRef.child(Constants.PREM_GAMES_KEY).setValue(mppCountPremiumGames)
                myUserRef.child(Constants.WINS_KEY).setValue(mppUpdated.wins)
                Utils.sendPointsToTwoPlacesTogether(database, mppUpdated.id, mppUpdated.points)
                if (oppScore.isPremiumGame && oppUpdated.premiumGames >= 0) opponentUserRef.child(Constants.PREM_GAMES_KEY).setValue(oppCountPremiumGames)
                opponentUserRef.child(Constants.LOSSES_KEY).setValue(oppUpdated.losses)
                Utils.sendPointsToTwoPlacesTogether(database, oppUpdated.id, oppUpdated.points)
            } else {
                // Against a bot, the human client also records the bot's win and its score.
                if (isBot) {
                    opponentGameScoreNumber++
                    sendGameScoreNumber(opponentPlayerNumber, opponentGameScoreNumber)
                    view?.updateGameScore(game.opponentShape, opponentGameScoreNumber)
                    if (myScore.isPremiumGame && mppUpdated.premiumGames >= 0) myUserRef.child(Constants.PREM_GAMES_KEY).setValue(mppCountPremiumGames)
                    myUserRef.child(Constants.LOSSES_KEY).setValue(mppUpdated.losses)
                    Utils.sendPointsToTwoPlacesTogether(database, mppUpdated.id, mppUpdated.points)
                    if (oppScore.isPremiumGame && oppUpdated.premiumGames >= 0) opponentUserRef.child(Constants.PREM_GAMES_KEY).setValue(oppCountPremiumGames)
                    opponentUserRef.child(Constants.WINS_KEY).setValue(oppUpdated.wins)
                    Utils.sendPointsToTwoPlacesTogether(database, oppUpdated.id, oppUpdated.points)
                }
            }
            // The result is now written, so the queued disconnect loss is cancelled. The bot then
            // returns to the lobby, or the next step is delayed by RETURN_BOT_TO_LOBBY_DELAY.
            if (isBot) {
                cancelOnDisconnect()
                // With unequal scores the bot returns from the second game on. For example, 1-0
                // after game 1 gives countGames 1 < 2 and continues, while 2-0 after game 2 gives
                // 2 >= 2 and returns.
                if (countGames >= getMaxGamesBeforeRandomForReturnBotToLobby()) { returnBotToLobby() }
                else Handler(Looper.getMainLooper()).postDelayed(
                    UpdatePointsRunnable(mppUpdated, this, isWinner, myScore, mppCountPremiumGames, oppScore, oppCountPremiumGames), RETURN_BOT_TO_LOBBY_DELAY
                )
            }
        }
    }

    /**
     * A tied score gives countGames + 1, which countGames can never reach, so a tie never returns
     * the bot here.
     */
    private fun getMaxGamesBeforeRandomForReturnBotToLobby() = if (myGameScoreNumber == opponentGameScoreNumber) countGames + 1 else 2

    /**
     * Watches the client's connection. Only a connected event after a disconnected state runs the
     * reconnect block, because wasConnected is captured by the listener.
     */
    private fun attachConnected() {
        var wasConnected = false
        val connectedListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val connected = snapshot.getValue<Boolean>() ?: false
                // wasConnected lives only in this listener, so the first true value after
                // attaching always counts as a reconnect.
                if (connected && wasConnected == false) {
                    isMyConnection = true
                    wasConnected = true
                    // A bot move that was held back while offline is computed now.
                    if (isBot && game.isNotComputeTurnOfBot) {
                        game.computeTurnOfBot()
                    }
                    view?.hideSnackbar()
                    view?.loadInterstitialAd()
                    if (!isWatcher) {
                        // The onDisconnect actions are registered before the flag is set to true,
                        // so the server clears the flag and stamps last online if the client
                        // drops.
                        myConnectionsRef.onDisconnect().removeValue()
                        lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP)
                        myConnectionsRef.setValue(true)
                    }
                } else {
                    // Records when the connection dropped, which updateCountDownTimer uses, and
                    // shows the offline snackbar.
                    wasConnected = false
                    myDisconnectTimeStamp = System.currentTimeMillis()
                    isMyConnection = false
                    view?.showSnackbar(MessageType.NO_INTERNET_CONNECTION.res, ActionType.REPEAT.res)
                }
            }
            override fun onCancelled(error: DatabaseError) {
                Log.w(TAG, "Listener was cancelled at .info/connected")
            }
        }
        val connectedRef = Firebase.database.getReference(".info/connected")
        // Kept so detachView can remove it.
        connectedValueEventListener = connectedRef.addValueEventListener(connectedListener)
    }

    /**
     * Each detach method removes its listener from the reference it was added to and nulls the
     * field, so the matching attach can register again.
     */
    private fun detachWinnerValueEventReadListener() {
        if (winnerValueEventListener != null) {
            winnerRef.removeEventListener(winnerValueEventListener!!)
            winnerValueEventListener = null
        }
    }

    private fun detachTurnValueEventReadListener() {
        if (turnValueEventListener != null) {
            turnRef.removeEventListener(turnValueEventListener!!)
            turnValueEventListener = null
        }
    }

    private fun detachGameScoreChildEventReadListener() {
        if (gameScoreChildEventListener != null) {
            gameScoreRef.removeEventListener(gameScoreChildEventListener!!)
            gameScoreChildEventListener = null
        }
    }

    private fun detachOfferDrawChildEventReadListener() {
        if (offerDrawChildEventListener != null) {
            offerDrawRef.removeEventListener(offerDrawChildEventListener!!)
            offerDrawChildEventListener = null
        }
    }

    private fun detachSmilesChildEventReadListener() {
        if (smilesChildEventListener != null) {
            smilesRef.removeEventListener(smilesChildEventListener!!)
            smilesChildEventListener = null
        }
    }

    private fun detachOfferRevancheChildEventReadListener() {
        if (offerRevancheChildEventListener != null) {
            offerRevancheRef.removeEventListener(offerRevancheChildEventListener!!)
            offerRevancheChildEventListener = null
        }
    }

    private fun detachIndexesChildEventReadListener() {
        if (indexesChildEventListener != null) {
            indexesRef.removeEventListener(indexesChildEventListener!!)
            indexesChildEventListener = null
        }
    }

    private fun detachOpponentConnectionValueEventListener() {
        if (opponentConnectionValueEventListener != null) {
            opponentConnectionRef.removeEventListener(opponentConnectionValueEventListener!!)
            opponentConnectionValueEventListener = null
        }
    }

    private fun detachWatchersChildEventReadListener() {
        if (watchersChildEventListener != null) {
            watchersRef.removeEventListener(watchersChildEventListener!!)
            watchersChildEventListener = null
        }
    }

    /**
     * Attaches every game listener; all of them are guarded against double registration.
     */
    private fun attachAllListeners() {
        attachTurnValueEventListener()
        attachIndexesChildEventReadListener()
        attachWinnerValueEventListener()
        attachOpponentConnectionValueEventListener()
        attachOfferRevancheChildEventReadListener()
        attachGameScoreChildEventReadListener()
        attachOfferDrawChildEventReadListener()
        attachSmilesChildEventReadListener()
        attachWatchersChildEventReadListener()
    }

    /**
     * Stops all database callbacks for this game. It is used by detachView and when a watcher sees
     * the game end.
     */
    private fun detachAllListeners() {
        detachWinnerValueEventReadListener()
        detachIndexesChildEventReadListener()
        detachOpponentConnectionValueEventListener()
        detachTurnValueEventReadListener()
        detachOfferRevancheChildEventReadListener()
        detachGameScoreChildEventReadListener()
        detachOfferDrawChildEventReadListener()
        detachSmilesChildEventReadListener()
        detachWatchersChildEventReadListener()
    }

    /**
     * None of the send methods write anything for a watcher.
     */
    fun sendGameEndTypeStatus(number: Int) {
        if (!isWatcher) winnerRef.setValue(number)
    }

    internal fun sendOfferDraw(playerNumber: Int, status: Int) {
        if (!isWatcher) offerDrawRef.child(playerNumber.toString()).setValue(status)
    }

    private fun sendGameScoreNumber(playerNumber: Int, gameScoreNumber: Int) {
        if (!isWatcher) gameScoreRef.child(playerNumber.toString()).setValue(gameScoreNumber)
    }

    /**
     * Stores a move as indexes/<cellIndex> = playerNumber, which the other client reads as the
     * opponent's move.
     */
    fun sendCellIndex(cellIndex: Int, playerNumber: Int) {
        if (!isWatcher) indexesRef.child(cellIndex.toString()).setValue(playerNumber)
    }

    private fun sendOfferRevanche(playerNumber: Int, status: Int) {
        if (!isWatcher) offerRevancheRef.child(playerNumber.toString()).setValue(status)
    }

    /**
     * Creates the dialog and shows it only while the screen is resumed; otherwise onStart shows it
     * later.
     */
    internal fun showAlertDialog(dialogType: DialogType, score: Score? = null, playerParcelable: PlayerParcelable? = null) {
        // Watchers only get the exit question, the watching-end and the player-info dialogs
        val isAllowed = (!isWatcher && !isMyPlayerExitGame) || (isWatcher && (dialogType == DialogType.END_GAME_QUESTION
                || dialogType == DialogType.WATCHING_END_GAME || dialogType == DialogType.PLAYER_INFO))
        if (!isAllowed) return
        // A watcher's game-end dialog also stops all listeners and the timer, so no later game
        // events reach that screen.
        if (dialogType == DialogType.WATCHING_END_GAME) { isWatchingEndGame = true; detachAllListeners(); cancelCountDownTimer() }
        dismissAlertDialog()
        alertDialogFragment = AlertDialogFragment.newInstance(dialogType, playerParcelable = playerParcelable, score = score)
        // Open popups, the watchers list and the smiles panel are closed first so the dialog is
        // not covered.
        if (isResume) {
            view?.popupMenuDismiss()
            view?.popupWatchersDismiss()
            view?.dismissSmilesFragment()
            // Showing can throw when the activity state has already been saved, and the error is
            // only logged.
            try {
                alertDialogFragment?.show(supportFragmentManager, Constants.ALERT_DIALOG_ARG_SHOW_CHALLENGE)
            } catch (throwable: Throwable) {
                Log.e(TAG, "showAlertDialog: $throwable")
            }
            wasNotShownAlertDialog = false
        } else wasNotShownAlertDialog = true
    }

    /**
     * Dismisses the tracked dialog if it is on screen and always drops the reference.
     */
    private fun dismissAlertDialog() {
        if (alertDialogFragment != null && alertDialogFragment!!.dialog != null) {
            if (alertDialogFragment?.dialog!!.isShowing) alertDialogFragment!!.dialog!!.dismiss()
        }
        alertDialogFragment = null
    }

    /**
     * Sends at most one draw request per game.
     */
    private fun onOfferDraw() {
        if (!isSendOfferDraw) {
            sendOfferDraw(myPlayerNumber, TransferType.REQUEST.status)
            isSendOfferDraw = true
        }
    }

    /**
     * The winner-node write comes back through checkWinner, where isMyPlayerSurrender turns it
     * into this player's defeat and the opponent's victory.
     */
    private fun onSurrender() {
        if (!isGameEnd()) {
            isMyPlayerSurrender = true
            sendGameEndTypeStatus(GameEndType.SURRENDER.status)
        }
    }

    internal fun isGameEnd(): Boolean = game.isGameEnd

    /**
     * Stops the turn timer, marks the board ended, disables the draw and surrender menu items and
     * pauses the music.
     */
    private fun setGameEnd() {
        cancelCountDownTimer()
        game.isGameEnd = true
        view?.popupItemDisable(MenuType.GAME_MENU_OFFER_A_DRAW.ordinal)
        view?.popupItemDisable(MenuType.GAME_MENU_SURRENDER.ordinal)
        media.pause()
    }

    /**
     * During a game the user is asked to confirm; after the game ends, leaving is immediate.
     */
    override fun onExit() {
        if (!isGameEnd()) showAlertDialog(DialogType.END_GAME_QUESTION)
        else exitGame()
    }

    /**
     * Leaves the game: it blocks further dialogs, shows a spinner and checks whether the current
     * lobby room has space.
     */
    internal fun exitGame() {
        isMyPlayerExitGame = true
        view?.changeVisibilityGameSpinner(true)
        // Once the lobby read succeeds, the pending disconnect writes are cancelled before
        // leaving.
        lobbyRef.child(currentRoomNumber.toString()).get().addOnSuccessListener {
            cancelOnDisconnect()
            // A room below MAX_NUMBER_OF_PLAYERS_IN_ROOM keeps the current room; otherwise a free
            // room is looked up, and the room-number observer continues from there.
            if (it.childrenCount.toInt() < Constants.MAX_NUMBER_OF_PLAYERS_IN_ROOM) getTopOneRatingPlayer()
            else getFirstFreeRoom()
        }.addOnFailureListener(ExitGameFailureListener(this))
        // An unfinished, unscored bot game is settled by passing the opponent's player number to
        // checkWinner as the status; its dialogs stay hidden because isMyPlayerExitGame is already
        // set.
        if (isBot && isMyConnection && !isUpdatePoints) checkWinner(opponentPlayerNumber)
    }

    internal fun getFirstFreeRoom() {
        model.getFirstFreeRoom(lobbyRef, roomNumbersRef, FirstFreeRoomRetry(this))
    }

    /**
     * The draw and surrender items are disabled after one tap, even when the game has already
     * ended and nothing was sent.
     */
    override fun onPopupItemClicked(position: Int) {
        if (position == MenuType.GAME_MENU_OFFER_A_DRAW.ordinal) {
            if (!isGameEnd()) onOfferDraw()
            view?.popupItemDisable(position)
        } else if (position == MenuType.GAME_MENU_SURRENDER.ordinal) {
            if (!isGameEnd()) onSurrender()
            view?.popupItemDisable(position)
        } else if (position == MenuType.GAME_MENU_EXIT.ordinal) {
            onExit()
        }
    }

    /**
     * Puts the bot's user back into the current lobby room and deletes the game node. Setting
     * isOpponentLeftGame makes repeat calls do nothing and keeps detachView from writing EXIT.
     */
    internal fun returnBotToLobby() {
        if (!isWatcher && !isOpponentLeftGame) {
            opponentPlayerParcelable?.let {
                lobbyRef.child(currentRoomNumber.toString()).child(it.id).setValue(it.user)
            }
            isOpponentLeftGame = true
            removeGame()
        }
    }

    /**
     * Deletes the whole game node for players, and cancels the work that onStop schedules once the
     * delete succeeds.
     */
    private fun removeGame() {
        if (!isWatcher) {
            gameNameRef.removeValue().addOnSuccessListener {
                view?.cancelWork()
            }
        }
    }

    override fun findLastTurn(): PointF? = game.lastPoint

    fun updateVisibilityFab(isVisible: Boolean) = view?.updateVisibilityFab(isVisible)

    /**
     * Defaults to showing ads while the model has no value yet.
     */
    fun isNoAds() = model.isNoAdsLiveData.value ?: false

    /**
     * Precomputes the server state if this player loses to opp: the points lost, the opponent's
     * gain, one more loss and win, and one premium game used.
     */
    private fun updateDisconnectGame(mpp: PlayerParcelable, opp: PlayerParcelable) {
        if (!isWatcher) {
            // Arguments are (opponent rank, my rank), so first is the opponent's gain and second
            // is this player's loss.
            val points = Rank.getPoints(opp.rank.rankType, mpp.rank.rankType)
            val isPremiumGame = mpp.premiumGames > 0 && mpp.points > 0
            // A premium game halves the loss, and the result is floored at 0. For example, 40
            // points with a loss of 20 gives 30 in a premium game, or 20 otherwise.
            val forMyPoints = if (isPremiumGame) mpp.points - points.second / 2 else mpp.points - points.second
            val myPoints = if (forMyPoints < 0) 0 else forMyPoints
            val opponentPoints = opp.points + points.first
            val myLosses = mpp.losses + 1
            val opponentWins = opp.wins + 1
            // The premium count drops only when this is a premium game.
            val countPremiumGames = if (isPremiumGame) mpp.premiumGames - 1 else mpp.premiumGames
            disconnectGame = DisconnectGame(myPoints, opponentPoints, myLosses, opponentWins, countPremiumGames, isPremiumGame)
        }
    }

    /**
     * Queues the precomputed bot loss as server-side onDisconnect writes: both players' points in
     * rating and users through multi-path updates, this player's losses and premium count, the
     * bot's wins, and the bot's lobby entry with its new points and wins.
     */
    private fun addOnDisconnect(isInit: Boolean) {
        if (!isWatcher) {
            if (isBot && disconnectGame != null) {
                myPlayerParcelable?.let {
                    val disconnectData: HashMap<String, Any> = HashMap()
                    // The same points value is written to rating/<id> and users/<id> so the two
                    // copies stay equal.
                    disconnectData["/rating/" + it.id + "/points"] = disconnectGame!!.myPoints
                    disconnectData["/users/" + it.id + "/points"] = disconnectGame!!.myPoints
                    database.onDisconnect().updateChildren(disconnectData)
                    myUserRef.child(Constants.LOSSES_KEY).onDisconnect().setValue(disconnectGame!!.myLosses)
                    if (disconnectGame!!.isPremiumGame)
                        myUserRef.child(Constants.PREM_GAMES_KEY).onDisconnect().setValue(disconnectGame!!.countPremiumGames)
                }
                opponentPlayerParcelable?.let {
                    val lobbyOpponentRef = lobbyRef.child(currentRoomNumber.toString())
                    // A lobby location's pending onDisconnect actions are cancelled before the new
                    // setValue, because cancel also removes actions queued after it at that
                    // location.
                    if (isInit) { lobbyOpponentRef.child(it.id).onDisconnect().cancel() }

                    val disconnectData: HashMap<String, Any> = HashMap()
                    disconnectData["/rating/" + it.id + "/points"] = disconnectGame!!.opponentPoints
                    disconnectData["/users/" + it.id + "/points"] = disconnectGame!!.opponentPoints
                    database.onDisconnect().updateChildren(disconnectData)
                    opponentUserRef.child(Constants.WINS_KEY).onDisconnect().setValue(disconnectGame!!.opponentWins)
                    // On a rematch the cancel happens here, still before the lobby write below is
                    // queued.
                    if (!isInit) { lobbyRef.child(currentRoomNumber.toString()).child(it.id).onDisconnect().cancel() }
                    val lobbyUser = it.user
                    // If the client drops, the bot reappears in the lobby carrying the points and
                    // wins of its precomputed victory.
                    lobbyOpponentRef.child(it.id).onDisconnect().setValue(
                        lobbyUser.copy(points = disconnectGame!!.opponentPoints, wins = disconnectGame!!.opponentWins)
                    )

                }
            }
        }
    }

    /**
     * Cancels the queued bot-loss writes once the real result is written or the player leaves
     * normally.
     */
    private fun cancelOnDisconnect() {
        if (!isWatcher) {
            myPlayerParcelable?.let {
                ratingRef.child(it.id).onDisconnect().cancel()
            }
            // The cancel on rating/<id> also covers its points child; the users points are
            // cancelled separately here.
            myUserRef.child(Constants.POINTS_KEY).onDisconnect().cancel()
            myUserRef.child(Constants.LOSSES_KEY).onDisconnect().cancel()
            if (disconnectGame?.isPremiumGame == true) myUserRef.child(Constants.PREM_GAMES_KEY).onDisconnect().cancel()
            opponentUserRef.child(Constants.WINS_KEY).onDisconnect().cancel()
            opponentPlayerParcelable?.let {
                ratingRef.child(it.id).onDisconnect().cancel()
                val lobbyUser = it.user
                val lobbyOpponentRef = lobbyRef.child(currentRoomNumber.toString())
                lobbyOpponentRef.child(it.id).onDisconnect().cancel()
                // The bot's lobby entry is queued again with its plain user, so a later drop still
                // returns the bot to the lobby without the precomputed win.
                lobbyOpponentRef.child(it.id).onDisconnect().setValue(lobbyUser)
            }
            opponentUserRef.child(Constants.POINTS_KEY).onDisconnect().cancel()
        }
    }

    /**
     * Hands the game's database path to the view's background work. onStop schedules it, and
     * onRestart and removeGame cancel it.
     */
    private fun createWorkManager() {
        gameName?.let {
            val gameNameChild = "games/" + currentRoomNumber + "/" + it
            view?.createWorkManager(gameNameChild)
        }
    }

    /**
     * Marks the screen resumed, resumes music for a running game and shows a dialog that was
     * created while stopped.
     */
    override fun onStart() {
        isResume = true
        if (!isGameEnd() && isMusicOn) playMusic()
        if (wasNotShownAlertDialog) {
            wasNotShownAlertDialog = false
            alertDialogFragment?.show(supportFragmentManager, Constants.ALERT_DIALOG_ARG_SHOW_CHALLENGE)
        }
    }

    override fun onRestart() {
        view?.cancelWork()
    }

    /**
     * Marks the screen stopped and pauses music; players also schedule the background work for
     * this game.
     */
    override fun onStop() {
        isResume = false
        stopMusic()
        if (!isWatcher) createWorkManager()
    }

    /**
     * Tears the game down in order. A bot is returned first (which marks the opponent gone), EXIT
     * is written only if the opponent is still there, and an ended game is deleted. Then timers
     * and listeners stop and references are dropped.
     */
    override fun detachView() {
        dismissAlertDialog()
        // returnBotToLobby sets isOpponentLeftGame, so the EXIT write below is skipped for bot
        // games.
        if (isBot) returnBotToLobby()
        // The EXIT status reaches the opponent's checkWinner, as a win during play or as a left
        // notice after the end.
        if (!isOpponentLeftGame) sendGameEndTypeStatus(GameEndType.EXIT.status)
        if (isGameEnd()) removeGame()
        cancelCountDownTimer()
        detachAllListeners()
        // Removes the listener from a fresh reference to the same path, which matches the
        // registration made in attachConnected.
        connectedValueEventListener?.let { Firebase.database.getReference(".info/connected").removeEventListener(it) }
        connectedValueEventListener = null
        view = null
        media.release()
        myPlayerParcelable = null
        opponentPlayerParcelable = null
        bot = null
        disconnectGame = null
        alertDialogFragment = null
        countDownTimer = null
        gameName = null
        topOneRatingPlayer = null
        // Runs last and still uses watchersRef, which is never cleared.
        removeFromWatchers()
    }

    /**
     * Any id other than this player's, including null, shows the opponent's profile.
     */
    override fun onPlayerClicked(id: String?) {
        val mpp = myPlayerParcelable ?: return
        val opp = opponentPlayerParcelable ?: return
        if (id == mpp.id) showAlertDialog(DialogType.PLAYER_INFO, playerParcelable = mpp)
        else showAlertDialog(DialogType.PLAYER_INFO, playerParcelable = opp)
    }

    override fun onWatcherClicked(playerParcelable: PlayerParcelable?) {
        playerParcelable?.let { showAlertDialog(DialogType.PLAYER_INFO, playerParcelable = it) }
    }

    fun isAnyPopupShow() = view?.isAnyPopupShow() ?: false

    /**
     * Writes the smile name under this player's number, and the smiles listener on every client
     * shows it.
     */
    override fun onShowSmile(smile: Smile) {
        smilesRef.child(myPlayerNumber.toString()).setValue(smile.name)
    }

    private fun showSmile(smile: Smile, playerId: String) {
        view?.showSmile(smile.resId(), playerId, isWatcher)
    }

    /**
     * Opens chat as the watcher or as this player. Bot games keep messages under the game node,
     * and human games keep them under chat/chatGames/<gameName>.
     */
    private fun addChatFragment() {
        val watcherOrMpp = if (isWatcher) watcherPlayerParcelable else myPlayerParcelable
        watcherOrMpp ?: return
        gameName ?: return
        val rank = watcherOrMpp.rank.rankType.ordinal
        // The bot-game path sits inside the game node, so removeGame deletes those messages along
        // with the game.
        val messages = if (isBot) "games/" + currentRoomNumber + "/" + gameName!! + "/messages"
        else "chat/chatGames/" + gameName!! + "/messages"
        view?.addChatFragment(watcherOrMpp.id, currentRoomNumber, watcherOrMpp.user, rank, messages)
    }

    override fun onGameChatClicked() {
        addChatFragment()
    }

    /**
     * Uses up one premium game only for a premium game with a positive count, so the result never
     * drops below 0.
     */
    private fun reducePremiumGames(isPremiumGame: Boolean, premiumGames: Int): Int =
        if (isPremiumGame && premiumGames > 0) premiumGames - 1 else premiumGames

    companion object {
        private const val TAG = "GamePresenter"
        /**
         * Delay in milliseconds before UpdatePointsRunnable runs after a bot game that does not
         * return the bot at once.
         */
        private const val RETURN_BOT_TO_LOBBY_DELAY = 30000L
    }
}
