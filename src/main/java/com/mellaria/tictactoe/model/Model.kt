/*
 * Holds the app's shared UI event streams and two Firebase Realtime Database lookups. Each stream
 * is a private mutable LiveData, exposed as a read-only LiveData, with a setter that assigns
 * `.value`, so setters must be called on the main thread. getTopOneRatingPlayer reads the rating
 * tree and posts its result to topOneRatingPlayerLiveData. getFirstFreeRoom counts the lobby
 * rooms, reads each room, and posts the chosen number to currentRoomNumberLiveData. When the lobby
 * is empty, it also registers the default room and seats the bots.
 */
package com.mellaria.tictactoe.model

import androidx.annotation.RawRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.getValue
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mellaria.tictactoe.ai.model.BotRoom
import com.mellaria.tictactoe.currentGames.model.CurrentGame
import com.mellaria.tictactoe.currentGames.model.CurrentGameParcelable
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.SingleEventLiveData
import com.mellaria.tictactoe.utils.Utils
import java.util.Collections

/**
 * Only the private setters for the top player and the room number are restricted to the database
 * callbacks below; every other stream can be set by any caller holding this instance.
 */
class Model {

    /**
     * Set to false in init, so observers get a starting value before any purchase or subscription
     * check updates it.
     */
    private val _isNoAdsLiveData = SingleEventLiveData<Boolean>()
    val isNoAdsLiveData: LiveData<Boolean> = _isNoAdsLiveData

    private val _clearCurrentGameLiveData = SingleEventLiveData<String?>()
    val clearCurrentGameLiveData: LiveData<String?> = _clearCurrentGameLiveData

    private val _remoteConfigLiveData = SingleEventLiveData<FirebaseRemoteConfig>()
    val remoteConfigLiveData: LiveData<FirebaseRemoteConfig> = _remoteConfigLiveData

    private val _offerCurrentGameForWatchingLiveData =
        SingleEventLiveData<CurrentGame>()
    val offerCurrentGameForWatchingLiveData: LiveData<CurrentGame> =
        _offerCurrentGameForWatchingLiveData

    private val _acceptCurrentGameForWatchingLiveData =
        SingleEventLiveData<CurrentGameParcelable?>()
    val acceptCurrentGameForWatchingLiveData: LiveData<CurrentGameParcelable?> =
        _acceptCurrentGameForWatchingLiveData

    private val _isOnDestroyViewAlertDialogLiveData = SingleEventLiveData<Boolean>()
    val isOnDestroyViewAlertDialogLiveData: LiveData<Boolean> =
        _isOnDestroyViewAlertDialogLiveData

    private val _isRedirectToSubscriptionsPlayMarketLiveData = SingleEventLiveData<Boolean>()
    val isRedirectToSubscriptionsPlayMarketLiveData: LiveData<Boolean> =
        _isRedirectToSubscriptionsPlayMarketLiveData

    private val _interstitialAdLiveData = SingleEventLiveData<InterstitialAd?>()
    val interstitialAdLiveData: LiveData<InterstitialAd?> =
        _interstitialAdLiveData

    private val _isServerConnectedLiveData = SingleEventLiveData<Boolean>()
    val isServerConnectedLiveData: LiveData<Boolean> =
        _isServerConnectedLiveData

    private val _isEnabledViewingAdsButtonLiveData = SingleEventLiveData<Boolean>()
    val isEnabledViewingAdsButtonLiveData: LiveData<Boolean> =
        _isEnabledViewingAdsButtonLiveData

    private val _isPlayerWaitingAnOpponentLiveData = SingleEventLiveData<Boolean>()
    val isPlayerWaitingAnOpponentLiveData: LiveData<Boolean> =
        _isPlayerWaitingAnOpponentLiveData

    private val _playSoundOnLiveData = SingleEventLiveData<Int>()
    val playSoundOnLiveData: LiveData<Int> = _playSoundOnLiveData

    private val _isSoundOnLiveData = SingleEventLiveData<Boolean>()
    val isSoundOnLiveData: LiveData<Boolean> = _isSoundOnLiveData

    private val _isMusicOnLiveData = SingleEventLiveData<Boolean>()
    val isMusicOnLiveData: LiveData<Boolean> = _isMusicOnLiveData

    private val _topOneRatingPlayerLiveData = SingleEventLiveData<TopRatingPlayer?>()
    val topOneRatingPlayerLiveData: LiveData<TopRatingPlayer?> = _topOneRatingPlayerLiveData

    private val _playerUidToChallengeLiveData = SingleEventLiveData<String?>()
    val playerUidToChallengeLiveData: LiveData<String?> = _playerUidToChallengeLiveData

    private val _cancelChallengeLiveData = SingleEventLiveData<String?>()
    val cancelChallengeLiveData: LiveData<String?> = _cancelChallengeLiveData

    private val _rejectChallengeLiveData = SingleEventLiveData<String?>()
    val rejectChallengeLiveData: LiveData<String?> = _rejectChallengeLiveData

    private val _acceptChallengeLiveData = SingleEventLiveData<String?>()
    val acceptChallengeLiveData: LiveData<String?> = _acceptChallengeLiveData

    private val _isQuitGameLiveData = SingleEventLiveData<Boolean>()
    val isQuitGameLiveData: LiveData<Boolean> = _isQuitGameLiveData

    private val _isOfferRevancheGameLiveData = SingleEventLiveData<Boolean>()
    val isOfferRevancheGameLiveData: LiveData<Boolean> = _isOfferRevancheGameLiveData

    private val _isAnswerYesOfferDrawLiveData = SingleEventLiveData<Boolean>()
    val isAnswerYesOfferDrawLiveData: LiveData<Boolean> = _isAnswerYesOfferDrawLiveData

    private val _isAnswerNoOfferDrawLiveData = SingleEventLiveData<Boolean>()
    val isAnswerNoOfferDrawLiveData: LiveData<Boolean> = _isAnswerNoOfferDrawLiveData

    private val _isAnswerYesOfferRevancheLiveData = SingleEventLiveData<Boolean>()
    val isAnswerYesOfferRevancheLiveData: LiveData<Boolean> = _isAnswerYesOfferRevancheLiveData

    private val _isAnswerNoOfferRevancheLiveData = SingleEventLiveData<Boolean>()
    val isAnswerNoOfferRevancheLiveData: LiveData<Boolean> = _isAnswerNoOfferRevancheLiveData

    private val _isCancelOfferDrawLiveData = SingleEventLiveData<Boolean>()
    val isCancelOfferDrawLiveData: LiveData<Boolean> = _isCancelOfferDrawLiveData

    private val _isCancelOfferRevancheLiveData = SingleEventLiveData<Boolean>()
    val isCancelOfferRevancheLiveData: LiveData<Boolean> = _isCancelOfferRevancheLiveData

    private val _currentRoomNumberLiveData = SingleEventLiveData<Int>()
    val currentRoomNumberLiveData: LiveData<Int> = _currentRoomNumberLiveData

    private val _changeRoomQuestionLiveData = SingleEventLiveData<Room?>()
    val changeRoomQuestionLiveData: LiveData<Room?> = _changeRoomQuestionLiveData

    private val _selectNewRoomLiveData = SingleEventLiveData<Room?>()
    val selectNewRoomLiveData: LiveData<Room?> = _selectNewRoomLiveData

    private val _showPlayerInfoLiveData = SingleEventLiveData<String?>()
    val showPlayerInfoLiveData: LiveData<String?> = _showPlayerInfoLiveData

    private val _isSignOutLiveData = SingleEventLiveData<Boolean>()
    val isSignOutLiveData: LiveData<Boolean> = _isSignOutLiveData

    private val _isDoNotDisturbLiveData = SingleEventLiveData<Boolean>()
    val isDoNotDisturbLiveData: LiveData<Boolean> = _isDoNotDisturbLiveData

    /**
     * Unlike its neighbours, this is a plain MutableLiveData, so it keeps the last user and hands
     * it to any observer that subscribes later.
     */
    private val _userFromServerForSettingsLiveData = MutableLiveData<User?>()
    val userFromServerForSettingsLiveData: LiveData<User?> = _userFromServerForSettingsLiveData

    private val _newNicknameLiveData = SingleEventLiveData<String?>()
    val newNicknameLiveData: LiveData<String?> = _newNicknameLiveData

    private val _showAlertDialogOpponentCancelChallenge = SingleEventLiveData<Boolean>()
    val showAlertDialogOpponentCancelChallenge: LiveData<Boolean> = _showAlertDialogOpponentCancelChallenge

    /**
     * Uses LiveData.setValue rather than postValue, which throws when called off the main thread;
     * Firebase task listeners added without an executor already run there.
     */
    fun setIsNoAdsLiveData(value: Boolean) {
        _isNoAdsLiveData.value = value
    }

    fun setClearCurrentGameLiveData(value: String?) {
        _clearCurrentGameLiveData.value = value
    }

    fun setRemoteConfigLiveData(value: FirebaseRemoteConfig) {
        _remoteConfigLiveData.value = value
    }

    fun setOfferCurrentGameForWatchingLiveData(value: CurrentGame) {
        _offerCurrentGameForWatchingLiveData.value = value
    }

    fun setAcceptCurrentGameForWatchingLiveData(value: CurrentGameParcelable) {
        _acceptCurrentGameForWatchingLiveData.value = value
    }

    fun setOnDestroyViewAlertDialogLiveData(value: Boolean) {
        _isOnDestroyViewAlertDialogLiveData.value = value
    }

    fun setIsRedirectToSubscriptionsPlayMarketLiveData(value: Boolean) {
        _isRedirectToSubscriptionsPlayMarketLiveData.value = value
    }

    fun setInterstitialAdLiveData(value: InterstitialAd?) {
        _interstitialAdLiveData.value = value
    }

    fun setIsServerConnectedLiveData(value: Boolean) {
        _isServerConnectedLiveData.value = value
    }

    fun setEnabledViewingAdsButtonLiveData(value: Boolean) {
        _isEnabledViewingAdsButtonLiveData.value = value
    }

    fun setIsPlayerWaitingAnOpponentLiveData(value: Boolean) {
        _isPlayerWaitingAnOpponentLiveData.value = value
    }

    /**
     * The raw resource id, not a flag, is the event value, so observers know which sound to play.
     */
    fun setPlaySoundOnLiveData(@RawRes rawResId: Int) {
        _playSoundOnLiveData.value = rawResId
    }

    fun setIsSoundOnLiveData(value: Boolean) {
        _isSoundOnLiveData.value = value
    }

    fun setIsMusicOnLiveData(value: Boolean) {
        _isMusicOnLiveData.value = value
    }

    /**
     * Private because its only writer is getTopOneRatingPlayer, which may post null.
     */
    private fun setTopOneRatingPlayerLiveData(topOneRatingPlayer: TopRatingPlayer?) {
        _topOneRatingPlayerLiveData.value = topOneRatingPlayer
    }

    fun setPlayerUidToChallengeLiveData(value: String) {
        _playerUidToChallengeLiveData.value = value
    }

    fun setCancelChallengeLiveData(value: String) {
        _cancelChallengeLiveData.value = value
    }

    fun setRejectChallengeLiveData(value: String) {
        _rejectChallengeLiveData.value = value
    }

    fun setAcceptChallengeLiveData(value: String) {
        _acceptChallengeLiveData.value = value
    }

    fun setIsQuitGameLiveData(value: Boolean) {
        _isQuitGameLiveData.value = value
    }

    fun setIsOfferRevancheGameLiveData(value: Boolean) {
        _isOfferRevancheGameLiveData.value = value
    }

    fun setIsAnswerYesOfferDrawLiveData(value: Boolean) {
        _isAnswerYesOfferDrawLiveData.value = value
    }

    fun setIsAnswerNoOfferDrawLiveData(value: Boolean) {
        _isAnswerNoOfferDrawLiveData.value = value
    }

    fun setIsAnswerYesOfferRevancheLiveData(value: Boolean) {
        _isAnswerYesOfferRevancheLiveData.value = value
    }

    fun setIsAnswerNoOfferRevancheLiveData(value: Boolean) {
        _isAnswerNoOfferRevancheLiveData.value = value
    }

    fun setCancelOfferDrawLiveData(value: Boolean) {
        _isCancelOfferDrawLiveData.value = value
    }

    fun setCancelOfferRevancheLiveData(value: Boolean) {
        _isCancelOfferRevancheLiveData.value = value
    }

    /**
     * Private because its only writer is getFirstFreeRoom, after it has picked or created a room.
     */
    private fun setCurrentRoomNumberLiveData(value: Int) {
        _currentRoomNumberLiveData.value = value
    }

    fun setChangeRoomQuestionLiveData(value: Room) {
        _changeRoomQuestionLiveData.value = value
    }

    fun setSelectNewRoomLiveData(value: Room) {
        _selectNewRoomLiveData.value = value
    }

    fun setShowPlayerInfoLiveData(value: String) {
        _showPlayerInfoLiveData.value = value
    }

    fun setSignOutLiveData(value: Boolean) {
        _isSignOutLiveData.value = value
    }

    fun setDoNotDisturbLiveData(value: Boolean) {
        _isDoNotDisturbLiveData.value = value
    }

    /**
     * Takes a non-null User, although the stream's type allows null.
     */
    fun setUserFromServerForSettingsLiveData(user: User) {
        _userFromServerForSettingsLiveData.value = user
    }

    fun setNewNicknameLiveData(nickname: String) {
        _newNicknameLiveData.value = nickname
    }

    fun showAlertDialogOpponentCancelChallengeLiveData(value: Boolean) {
        _showAlertDialogOpponentCancelChallenge.value = value
    }

    /**
     * Runs after all the property initializers above, so the LiveData it sets already exists.
     */
    init {
        setIsNoAdsLiveData(false)
    }

    /**
     * Queries the highest-points entries of the rating tree and posts the qualifying player, or
     * null, to topOneRatingPlayerLiveData. On failure it only invokes listener and posts nothing.
     */
    fun getTopOneRatingPlayer(ratingRef: DatabaseReference, listener: (() -> Unit)? = null) {
        ratingRef
            .orderByChild(Constants.POINTS_KEY)
            .limitToLast(Constants.RATING_TOP_ONE_PLAYER_LIMIT)
            .get()
            .addOnSuccessListener { ratingSnapshot ->
                var topRatingPlayer: TopRatingPlayer? = null
                // Firebase returns orderByChild results in ascending order, so reversing them
                // walks from the highest points down.
                ratingSnapshot.children.reversed().forEach { player ->
                    val uid = player.key
                    val playerRating = player.getValue<Rating>()
                    // Skips entries with a null key, a value that cannot be mapped to Rating, or
                    // points below the start of the NIGHTMARE rank range. If every entry is
                    // skipped, topRatingPlayer stays null.
                    if (uid != null && playerRating != null && playerRating.points >= Rank.RankType.NIGHTMARE.rangeOfPoints.first) {
                        topRatingPlayer = TopRatingPlayer(
                            id = uid,
                            nickname = playerRating.nickname,
                            points = playerRating.points,
                            isTopOne = true,
                            countryCode = playerRating.countryCode
                        )
                    }
                }
                // Posted even when null, so observers can hide a previously shown top player.
                setTopOneRatingPlayerLiveData(topRatingPlayer)
            }.addOnFailureListener {
                // Only the failure path reaches listener; a successful read with no qualifier
                // still posts null instead.
                listener?.invoke()
            }
    }

    // Picks the first room with fewer than 100 players; if every room is full, opens the next one.
    fun getFirstFreeRoom(
        lobbyRef: DatabaseReference,
        roomNumbersRef: DatabaseReference,
        listener: (() -> Unit)? = null
    ) {
        // Collects one (hasFreeSpace, roomNumber) pair per room read. The reads complete
        // independently, so the list only fills up as their answers arrive.
        val resultList: MutableList<Pair<Boolean, Int>> =
            Collections.synchronizedList(mutableListOf())
        // The room count is the number of lobby children. Rooms are then read as keys 1 through
        // that count, which assumes they are numbered contiguously from 1.
        lobbyRef.get()
            .addOnSuccessListener { snapshot ->
                val countRooms: Int = snapshot.childrenCount.toInt()
                when {
                    // An empty lobby has no room to choose from. The default room is registered
                    // and selected directly, and then the bots are seated.
                    countRooms == 0 -> {
                        // Registered before the bots are added, which register their own rooms as
                        // well; rewriting true under the same key changes nothing.
                        sendRoomNumber(roomNumbersRef, Constants.ROOM_DEFAULT)
                        setCurrentRoomNumberLiveData(Constants.ROOM_DEFAULT)
                        addBots(lobbyRef, roomNumbersRef)
                    }
                    else -> (1..countRooms).forEach { roomNumber ->
                        lobbyRef.child(roomNumber.toString())
                            .get()
                            .addOnSuccessListener {
                                // Added through the synchronized helper, so the size check below
                                // sees every completed answer.
                                addPairList(
                                    pairList = resultList,
                                    pair = Pair(
                                        first = it.childrenCount.toInt() < Constants.MAX_NUMBER_OF_PLAYERS_IN_ROOM,
                                        second = roomNumber
                                    )
                                )
                                // If any room read fails, the size never reaches countRooms. No
                                // room is chosen, and listener is invoked once per failed read.
                                // The lowest-numbered free room is chosen, whatever the order of
                                // the answers.
                                if (resultList.size == countRooms) {
                                    // For example, with countRooms = 3 and answers arriving as
                                    // (false,3), (false,1), (true,2), sorting gives (false,1),
                                    // (true,2), (false,3), and room 2 is picked.
                                    val freeRoom: Pair<Boolean, Int>? = resultList.sortedBy { it.second }.firstOrNull { pair: Pair<Boolean, Int> ->
                                        pair.first
                                    }
                                    // A non-null result means at least one existing room is below
                                    // the player limit.
                                    if (freeRoom != null) {
                                        setCurrentRoomNumberLiveData(freeRoom.second)
                                    } else {
                                        // Every room is full, so the next number past the count is
                                        // used; with 3 full rooms, room 4 is selected and
                                        // registered.
                                        val newRoomNumber: Int = countRooms.inc()
                                        setCurrentRoomNumberLiveData(newRoomNumber)
                                        sendRoomNumber(roomNumbersRef, newRoomNumber)
                                    }
                                    // Leaves only this success lambda. The other room reads have
                                    // already been issued by forEach.
                                    return@addOnSuccessListener
                                }
                            }.addOnFailureListener {
                                // Invoked once for each room read that fails, so several failures
                                // call listener several times.
                                listener?.invoke()
                            }
                    }
                }
            }.addOnFailureListener {
                // The lobby read failed, so no room number is posted.
                listener?.invoke()
            }
    }

    /**
     * Locks on this Model instance. Together with the synchronized list, this keeps concurrent
     * adds from interleaving.
     */
    @Synchronized
    private fun addPairList(pairList: MutableList<Pair<Boolean, Int>>, pair: Pair<Boolean, Int>) {
        pairList.add(pair)
    }

    /**
     * Seats the bots of BotRoom.botArray in their rooms of an empty lobby and registers those
     * rooms. Bots stored in users come back with their points; with none stored, all are created.
     */
    private fun addBots(lobbyRef: DatabaseReference, roomNumbersRef: DatabaseReference) {
        // Derives the database root from the lobby reference, so users and rating resolve under
        // the same database as the lobby.
        val database = lobbyRef.database.reference
        val usersRef = database.child(Constants.USERS)
        // Each distinct bot room is registered once, before the users read, so the rooms exist
        // even if that read fails.
        BotRoom.botArray.map { it.roomNumber }.toSet().forEach { sendRoomNumber(roomNumbersRef, it) }
        // This read has no failure listener; if it fails, neither branch runs and no bots are
        // seated.
        usersRef.get().addOnSuccessListener { users ->
            if (users.children.any { Utils.isBot(it.key ?: "") }) {
                // At least one bot is already stored, so every bot nickname is passed for recovery
                // instead of creating all of the bots again.
                BotRoom.recoverMissingPlayers(BotRoom.botArray.map { it.nickname }.toTypedArray(), lobbyRef, usersRef)
            } else BotRoom.createAllBot(usersRef, database.child(Constants.RATING), lobbyRef)
        }
    }

    /**
     * Writes true under the room-number key. No listeners are attached, so a failed write goes
     * unnoticed here.
     */
    private fun sendRoomNumber(
        roomNumbersRef: DatabaseReference,
        roomNumber: Int
    ) {
        roomNumbersRef.child(roomNumber.toString())
            .setValue(true)
    }
}
