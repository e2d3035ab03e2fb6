package com.mellaria.tictactoe.currentGames

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType
import com.mellaria.tictactoe.currentGames.model.CurrentGame
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import java.util.Collections

/**
 * Presenter for the games of one room: mirrors the children of games/<room> into currentGameMap,
 * keyed by game id, and pushes the whole list to the view on every change.
 */
class CurrentGamesPresenter(
    private var view: Contract.CurrentGamesView?,
    private val model: Model,
    private val currentRoomNumber: Int
) :
    Contract.CurrentGamesPresenter {

    companion object {
        private const val TAG = "CurrentGamesPresenter"
    }

    /** Number of games expected from the initial read */
    private var childrenCount = 0

    /** Number of games added since the initial read */
    private var countAdded = 0

    /** Raised by every attach and detach, so only the latest one-shot read attaches a listener */
    private var readGeneration = 0

    // [START declare_database_ref]
    private lateinit var database: DatabaseReference
    private lateinit var currentGamesRef: DatabaseReference
    // [END declare_database_ref]


    // [START declare_listeners]
    /** Children ChildEventListeners */
    private var currentGamesChildEventListener: ChildEventListener? = null
    // [END declare_listeners]

    // [START declare_current_game_collection]
    internal val currentGameMap: MutableMap<String, CurrentGame> =
        Collections.synchronizedMap(LinkedHashMap())
    // [END declare_current_game_collection]

    /** Games whose player reads are in flight; a removal or a stop drops them here */
    private val pendingCurrentGameMap: MutableMap<String, CurrentGame> =
        Collections.synchronizedMap(HashMap())

    init {
        initFirebase()
    }

    private fun initFirebase() {
        // [START initialize_database_ref]
        database = Firebase.database.reference
        // All game, score and watcher paths live under games/<currentRoomNumber>, so each
        // presenter sees only its own room.
        currentGamesRef = database.child(Constants.GAMES).child(currentRoomNumber.toString())
        // [END initialize_database_ref]
    }

    @Synchronized
    private fun convertToList(): List<CurrentGame> {
        // Copies the values, so the view never holds a list backed by the map. LinkedHashMap keeps
        // insertion order, which is the order in which both players finished loading, not database
        // order.
        return currentGameMap.values.toList()
    }

    /*******************************************************************************************************
     * SWAP HELPERS METHODS                                                                             *
     *******************************************************************************************************/

    /**
     * Adds a new CurrentGame to the currentGameMap.
     *
     * @param isLast true if the current game is last one
     */
    internal fun addNewCurrentGameToCurrentGameMap(id: String, newCurrentGame: CurrentGame, isLast: Boolean) {
        currentGameMap[id] = newCurrentGame
    }

    private fun swap() {
        view?.swap(convertToList())
    }

    @Synchronized
    internal fun removeCurrentGameFromCurrentGameMap(currentGameMap: MutableMap<String, CurrentGame>, id: String) {
        pendingCurrentGameMap.remove(id)
        removeCurrentGame(currentGameMap, id)?.let { currentGame ->
            childrenCount = currentGameMap.size.plus(1)
            // Listeners are detached before swap so the removed game's score and watcher callbacks
            // stop updating the list.
            detachCurrentGameListeners(currentGame)
            swap()
        }
    }

    /**
     *
     * Detach the value event listener on GamesScore
     *
     * @param currentGame provides refs and listeners accordingly to currentGame
     */
    private fun detachGameScoreValueEventListener(currentGame: CurrentGame) {
        // The field is reset to null so initGameScoreListener can attach a listener again later.
        currentGame.gameScoreValueEventListener?.let {
            currentGame.gameScoreRef?.removeEventListener(it)
            currentGame.gameScoreValueEventListener = null
        }
    }

    /**
     *
     * detach the value event listener on Watchers
     *
     * @param currentGame provides refs and listeners accordingly to currentGame
     */
    private fun detachWatchersValueEventListener(currentGame: CurrentGame) {
        currentGame.watchersChildEventListener?.let {
            currentGame.watchersRef?.removeEventListener(it)
            currentGame.watchersChildEventListener = null
        }
    }

    /**
     *
     * detach all the CurrentGame child event listeners
     *
     */
    @Synchronized
    private fun detachAllCurrentGamesListeners() {
        currentGameMap.values.forEach { currentGame -> detachCurrentGameListeners(currentGame) }
    }

    /**
     *
     * detach the value and the child event listeners
     *
     * @param currentGame provides refs and listeners accordingly to currentGame
     */
    private fun detachCurrentGameListeners(currentGame: CurrentGame) {
        detachGameScoreValueEventListener(currentGame)
        detachWatchersValueEventListener(currentGame)
    }


    // [START remove_current_game]
    /**
     *
     * remove the current game
     *
     * @param currentGameMap map of all current games
     * @param id id of current game to remove
     * @return CurrentGame if removed or null if currentGameMap doesn't contain it
     */
    @Synchronized
    private fun removeCurrentGame(
        currentGameMap: MutableMap<String, CurrentGame>,
        id: String
    ): CurrentGame? {
        return currentGameMap.remove(id)
    }
    // [END remove_current_game]

    /**
     *
     * determine if the user is top one and return the corresponding Player
     *
     * @param uId id of user
     * @param user representing Player
     * @param topOneRatingPlayer top one rating player
     */
    internal fun getPlayer(uId: String, user: User, topOneRatingPlayer: TopRatingPlayer?): Player {
        val isTopOne = isTopOne(uId, topOneRatingPlayer)
        return Player(uId, user, isTopOne)
    }

    /**
     *
     * determine if the user is top one
     *
     * @param uId id of user
     * @param topOneRatingPlayer top one rating player
     * @return true if it is top one player
     */
    private fun isTopOne(uId: String, topOneRatingPlayer: TopRatingPlayer?) =
        uId == topOneRatingPlayer?.id

    // [START attach_games_read_listener]
    /**
     * Attaches a listeners to read data from the database games node.
     */
    internal fun attachCurrentGamesReadListener() {
        // This guard stops a second child listener when onStart, or the snackbar retry, runs while
        // one is already attached.
        if (currentGamesChildEventListener == null) {

            // A one-shot read first learns how many games exist. The child listener attached below
            // then replays every existing child through onChildAdded. A read overtaken by a later
            // attach, or by a stop, attaches nothing.
            val generation = ++readGeneration
            currentGamesRef.get()
                .addOnSuccessListener { snapshot ->
                    if (generation != readGeneration) return@addOnSuccessListener
                    if (snapshot.hasChildren()) {
                        // Counts restart on every fresh read, so a later onStart does not inherit
                        // stale numbers.
                        countAdded = 0
                        childrenCount = snapshot.childrenCount.toInt()
                    } else {
                        // An empty room shows the empty state at once. The listener is still
                        // attached below, so games created later still arrive.
                        view?.changeVisibilityNoCurrentGames(true)
                        view?.changeVisibilitySpinner(false)
                    }

                    // [START games_child_event_listener]

                    currentGamesChildEventListener = object : ChildEventListener {
                        override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                            countAdded++
                            snapshot.key?.let { createCurrentGame(it) }
                        }

                        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
                        }

                        override fun onChildRemoved(snapshot: DataSnapshot) {
                            // Keeps countAdded equal to the number of games seen so far.
                            countAdded--
                            snapshot.key?.let { removeCurrentGameFromCurrentGameMap(currentGameMap, it) }
                        }

                        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
                        }

                        override fun onCancelled(error: DatabaseError) {
                        }

                    }

                    // The field is assigned before attaching so detachCurrentGameEventListener can
                    // always find what was attached.
                    currentGamesChildEventListener?.also {
                        currentGamesRef.addChildEventListener(it)
                    }

                    // [END games_child_event_listener]

                }
                .addOnFailureListener {
                    // Read failed
                    view?.showSnackbar(MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res, ActionType.REPEAT.res) { attachCurrentGamesReadListener() }
                }

        }
    }
    // [END attach_games_read_listener]

    /**
     * Creates a new CurrentGame and interacts with it in purpose to add a game score listener and a watchers listener.
     *
     *
     * @param id id of the current game
     */
    internal fun createCurrentGame(id: String) {
        // The top-one player is read once here, so the isTopOne flags of both players are fixed at
        // creation time.
        val topOneRatingPlayer = view?.getTopOneRatingPlayer()
        val currentGame = CurrentGame()
        currentGame.id = id
        currentGame.gameScoreRef =
            database.child(Constants.GAMES).child(currentRoomNumber.toString()).child(id)
                .child(Constants.GAME_SCORE)
        currentGame.watchersRef =
            database.child(Constants.GAMES).child(currentRoomNumber.toString()).child(id)
                .child(Constants.WATCHERS)
        pendingCurrentGameMap[id] = currentGame
        getUsersInfo(currentGame, topOneRatingPlayer)
    }

    internal fun getUsersInfo(currentGame: CurrentGame, topOneRatingPlayer: TopRatingPlayer?) {
        currentGame.id?.also { gameId ->
            val playersId = gameId.split(Constants.GAME_DELIMITER)
            val userFirstRef = database.child(Constants.USERS).child(playersId[0])
            val userSecondRef = database.child(Constants.USERS).child(playersId[1])
            userFirstRef.get()
                .addOnSuccessListener { snapshot ->
                    snapshot.getValue<User>()
                        ?.also { user ->
                            currentGame.playerFirst = getPlayer(playersId[0], user, topOneRatingPlayer)
                            // The second user is read only after the first is resolved. If either
                            // user is missing, the game is never added and no message is shown.
                            userSecondRef.get()
                                .addOnSuccessListener { snapshot ->
                                    snapshot.getValue<User>()
                                        ?.also { user ->
                                            currentGame.playerSecond = getPlayer(playersId[1], user, topOneRatingPlayer)
                                            // Worked example: with childrenCount 3, the game
                                            // completed while countAdded is 3 gets isLast true. An
                                            // initially empty room (childrenCount 0) always yields
                                            // true.
                                            val isLast = countAdded >= childrenCount || childrenCount == 0
                                            // A game enters the map only once both players are
                                            // known, and only if it was not removed or the screen
                                            // stopped meanwhile. Adding it does not refresh the
                                            // view by itself.
                                            if (!pendingCurrentGameMap.remove(gameId, currentGame)) return@also
                                            addNewCurrentGameToCurrentGameMap(gameId, currentGame, isLast)
                                            // The value listener fires once with the current
                                            // score, and its swap is what first shows the newly
                                            // added game.
                                            initGameScoreListener(currentGame)
                                            initWatchersListener(currentGame)
                                        }
                                }
                                .addOnFailureListener {
                                    // Read failed
                                    view?.showSnackbar(
                                        MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
                                        ActionType.REPEAT.res
                                    ) { getUsersInfo(currentGame, topOneRatingPlayer) }
                                }
                        }
                }
                .addOnFailureListener {
                    // Read failed
                    view?.showSnackbar(
                        MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
                        ActionType.REPEAT.res
                    ) { getUsersInfo(currentGame, topOneRatingPlayer) }
                }

        }
    }


    /**
     * Watcher flags use the top-one player as of the moment each watcher is added.
     */
    @Synchronized
    private fun addWatcher(watchersList: MutableList<PlayerParcelable>, user: User, watcherId: String) {
        val topOneRatingPlayer = view?.getTopOneRatingPlayer()
        watchersList.add(getPlayer(watcherId, user, topOneRatingPlayer).playerParcelable)
    }

    @Synchronized
    private fun removeWatcher(watchersList: MutableList<PlayerParcelable>, id: String) {
        // Removes only the first entry with this id.
        watchersList.firstOrNull { it.id == id }?.also {
            watchersList.remove(it)
        }
    }


    // [START attach_watchers_listener_for_current_game]
    /**
     * Attaches a listeners to read watchers of current game
     */
    internal fun initWatchersListener(currentGame: CurrentGame) {
        if (currentGame.watchersChildEventListener == null) {

            // [START watchers_event_listener]
            val watchersChildEventListener = object : ChildEventListener {
                override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                    snapshot.key?.also { uid ->
                        snapshot.getValue<User>()?.also { user ->
                            addWatcher(currentGame.watchersList, user, uid)
                            swap()
                        }
                    }
                }

                override fun onChildRemoved(snapshot: DataSnapshot) {
                    snapshot.key?.also { uid ->
                        removeWatcher(currentGame.watchersList, uid)
                        swap()
                    }
                }

                override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {

                }

                override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
                }

                override fun onCancelled(error: DatabaseError) {
                }

            }

            // If watchersRef is null, nothing is attached and the field stays null.
            currentGame.watchersRef?.apply {
                addChildEventListener(watchersChildEventListener)
                currentGame.watchersChildEventListener = watchersChildEventListener
            }
            // [END watchers_event_listener]

        }
    }
    // [END attach_watchers_listener_for_current_game]

    // [START attach_game_score_listener_for_current_game]
    /**
     * Attaches a listeners to read game score of current game
     */
    internal fun initGameScoreListener(currentGame: CurrentGame) {
        if (currentGame.gameScoreValueEventListener == null) {

            // [START game_score_event_listener]
            val gameScoreValueEventListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    try {
                        // Index 0 of the stored list is ignored: index 1 is the X score and index
                        // 2 is the O score, so [_, 3, 5] becomes [3, 5]. A missing node keeps the
                        // previous scores.
                        val gameScore = snapshot.getValue<List<Int>>()
                        val xScore = gameScore?.get(1) ?: currentGame.gameScore[0]
                        val oScore = gameScore?.get(2) ?: currentGame.gameScore[1]
                        currentGame.gameScore = arrayListOf(xScore, oScore)
                        swap()
                    } catch (e: Throwable) {
                        // A score that cannot be read, such as a list too short or of the wrong
                        // type, drops the game. countAdded is decremented as onChildRemoved would.
                        currentGame.id?.also { id ->
                            countAdded--
                            removeCurrentGameFromCurrentGameMap(currentGameMap, id)
                        }
                    }
                }

                override fun onCancelled(error: DatabaseError) {
                }

            }
            currentGame.gameScoreRef?.apply {
                addValueEventListener(gameScoreValueEventListener)
                // Copy the game score listener reference
                currentGame.gameScoreValueEventListener = gameScoreValueEventListener
            }
            // [END game_score_event_listener]

        }
    }
    // [END attach_game_score_listener_for_current_game]

    /**
     * Detach Child Event Listener from currentGamesRef if currentGamesChildEventListener has been already attached
     *
     */
    private fun detachCurrentGameEventListener() {
        readGeneration++
        currentGamesChildEventListener?.also {
            currentGamesRef.removeEventListener(it)
            currentGamesChildEventListener = null
        }
    }

    /**
     * Clears currentGameMap
     */
    @Synchronized
    private fun clearCurrentGameMap(currentGameMap: MutableMap<String, CurrentGame>) {
        currentGameMap.clear()
        pendingCurrentGameMap.clear()
    }

    override fun onItemCurrentGameClicked(currentGame: CurrentGame) {
        model.setOfferCurrentGameForWatchingLiveData(currentGame)
    }

    override fun playSound(rawResId: Int) {
        model.setPlaySoundOnLiveData(rawResId)
    }


    override fun onStart() {
        attachCurrentGamesReadListener()
    }

    /**
     * Listeners are detached before the map is cleared, because detachAllCurrentGamesListeners
     * finds them through the map. Clearing first would leave them attached.
     */
    override fun onStop() {
        detachCurrentGameEventListener()
        detachAllCurrentGamesListeners()
        clearCurrentGameMap(currentGameMap)
    }

    override fun detachView() {
        detachAllCurrentGamesListeners()
        detachCurrentGameEventListener()
        clearCurrentGameMap(currentGameMap)
        // The view is dropped last, and every callback reaches it through view?, so callbacks
        // arriving after this do nothing to the screen.
        view = null
    }
}
