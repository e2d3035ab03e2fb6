/*
 * Loads the rating leaderboard from Firebase page by page, highest score first, and passes it to
 * the attached view. The constructor fetches the first page, and loadData fetches the next page
 * below the lowest player stored, so the insertion-ordered map is both the cache and the paging
 * cursor. Each page that adds players sends the whole accumulated list to the view, and a failed
 * query offers a retry with the same cursor.
 */
package com.mellaria.tictactoe.topRating

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.model.Rating
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import java.util.Collections

class TopRatingPresenter(
    private var view: Contract.TopView?,
    private val model: Model
) : Contract.TopRatingPresenter {
    /**
     * Set only when the latest completed query added a new player, and cleared before each query
     * starts, so loadData does nothing while a page is loading or after a page brought nothing
     * new.
     */
    private var isAdded = false
    /**
     * Insertion order is kept and players arrive highest score first, so the last value is the
     * lowest score loaded; loadData uses its points and id as the paging cursor.
     */
    private val topRatingMap: MutableMap<String, TopRatingPlayer> = Collections.synchronizedMap(mutableMapOf())
    /**
     * Marks only the first player ever stored; it turns false after the first valid snapshot and
     * is never reset.
     */
    private var isTopOne: Boolean = true
    private var ratingRef: DatabaseReference = Firebase.database.reference.child(Constants.RATING)

    init {
        getKeyTopTwentyPlayers()
    }

    private fun getKeyTopTwentyPlayers(lastPlayerPoints: Double? = null, lastPlayerId: String? = null) {
        val countToLoad = Constants.RATING_TOP_TWENTY_PLAYERS_LIMIT

        val sortedQuery = if (lastPlayerPoints == null) {
            ratingRef.orderByChild(Constants.POINTS_KEY).limitToLast(countToLoad)
        } else {
            // Later pages ask for the next 20 players below the cursor: lower scores, or the same
            // score under a lower key, as equal scores are ordered by key.
            ratingRef.orderByChild(Constants.POINTS_KEY).endBefore(lastPlayerPoints, lastPlayerId).limitToLast(countToLoad)
        }

        isAdded = false
        sortedQuery.get().addOnSuccessListener {
            // Results come lowest score first, so reversing stores them highest first: scores 5,
            // 9, 12 become 12, 9, 5, which leaves 5 last as the next cursor.
            it.children.reversed().forEach { snapshot ->
                val idKey = snapshot.key
                val rating = snapshot.getValue<Rating>()
                if (idKey != null && rating != null) {
                    // Ids already stored are skipped, so overlapping pages add no duplicate rows.
                    if (!topRatingMap.containsKey(idKey)) {
                        topRatingMap[idKey] = TopRatingPlayer(
                            idKey,
                            rating.nickname,
                            rating.points,
                            isTopOne,
                            rating.countryCode
                        )
                        isAdded = true
                    }
                    isTopOne = false
                }
            }
            if (isAdded) {
                // The view always gets the full accumulated list, not just this page; isFirstSwap
                // is true only for the page fetched without a cursor.
                view?.swap(convertToList(),
                    isFirstSwap = lastPlayerPoints == null)
            } else {
                view?.changeVisibilityTopRatingSpinner(value = false)
            }
        }.addOnFailureListener {
            view?.showSnackbar(errorMessageRes = MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
                actionRes = ActionType.REPEAT.res) {
                // Retry repeats the query with the original cursor; isAdded stays false until a
                // page succeeds.
                getKeyTopTwentyPlayers(lastPlayerPoints, lastPlayerId)
            }
        }
    }

    @Synchronized
    private fun convertToList(): List<TopRatingPlayer> {
        return topRatingMap.values.toList()
    }

    override fun detachView() {
        // After this, every view call is skipped by the safe calls, so results that arrive late
        // are dropped.
        view = null
    }

    override fun onItemTopRatingClicked(topRatingPlayer: TopRatingPlayer) {
        model.setShowPlayerInfoLiveData(topRatingPlayer.id)
    }

    override fun loadData() {
        if (isAdded) {
            val lastPlayer = topRatingMap.values.lastOrNull()
            getKeyTopTwentyPlayers(lastPlayer?.points?.toDouble(), lastPlayer?.id)
        }
    }

    override fun playSound(rawResId: Int) {
        model.setPlaySoundOnLiveData(rawResId)
    }

    companion object {
        private const val TAG = "TopRatingPresenter"
    }

}
