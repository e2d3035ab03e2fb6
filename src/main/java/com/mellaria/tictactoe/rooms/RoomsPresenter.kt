/*
 * Loads how many players are in each lobby room from Firebase Realtime Database and hands the list
 * to the rooms view. It also passes room clicks and sound requests on to the model. Construction
 * reads the database references and the signed-in user, and starts the count fetch only when
 * someone is signed in. Each failed read offers a repeat action that restarts the whole fetch, and
 * detachView nulls the view so replies that come later are dropped.
 */
package com.mellaria.tictactoe.rooms

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.model.Room
import com.mellaria.tictactoe.utils.Constants
import java.util.Collections

class RoomsPresenter(
    internal var view: Contract.RoomsView?,
    private val model: Model,
    internal val currentRoomNumber: Int
) : Contract.RoomsPresenter {

    /**
     * The signed-in user is read once, at construction; when it is null the first fetch is
     * skipped.
     */
    private var userAuth: FirebaseUser? = null
    internal lateinit var lobbyRef: DatabaseReference
    private lateinit var roomNumbersRef: DatabaseReference

    init {
        initFirebase()
        if (userAuth != null) {
            getNumberOfPlayersInRooms()
        }
    }

    private fun initFirebase() {
        lobbyRef = Firebase.database.reference.child(Constants.LOBBY)
        userAuth = FirebaseAuth.getInstance().currentUser
        roomNumbersRef = Firebase.database.reference.child(Constants.ROOM_NUMBERS)
    }

    internal fun getNumberOfPlayersInRooms() {

        // Each room answers on its own, so counts are collected in a synchronized list in the
        // order they arrive rather than by room number; the adapter sorts them later.
        val roomPlayerCounts = Collections.synchronizedList(mutableListOf<Pair<Int, Int>>())
        roomNumbersRef.get().addOnSuccessListener {
            var maxNumberOfRooms = it.childrenCount.toInt()
            // The room total is the number of children under the room-numbers node, raised to the
            // current room number so that room is always listed; for example, 3 children with
            // current room 5 fetches rooms 1 to 5.
            if (maxNumberOfRooms < currentRoomNumber) maxNumberOfRooms = currentRoomNumber
            // With no rooms and no current room there is nothing to fetch, and the view is left
            // unchanged.
            if (maxNumberOfRooms == 0) return@addOnSuccessListener
            for (i in 1..maxNumberOfRooms) {
                lobbyRef.child(i.toString()).get().addOnSuccessListener { item ->
                    val newPair = i to item.childrenCount.toInt()
                    addPairList(roomPlayerCounts, newPair)
                    // Rooms are shown only once every room has answered; if any room read fails,
                    // the list stays short and this pass never calls showRooms.
                    if (roomPlayerCounts.size == maxNumberOfRooms) {
                        view?.showRooms(getRoomList(roomPlayerCounts))
                    }
                }.addOnFailureListener {
                    // Repeat restarts the whole fetch, not just this room.
                    view?.showSnackbar(
                        errorMessageRes = MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
                        actionRes = ActionType.REPEAT.res
                    ) { getNumberOfPlayersInRooms() }
                }
            }
        }.addOnFailureListener {
            view?.showSnackbar(
                errorMessageRes = MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
                actionRes = ActionType.REPEAT.res
            ) { getNumberOfPlayersInRooms() }
        }
    }

    @Synchronized
    internal fun addPairList(pairList: MutableList<Pair<Int, Int>>, pair: Pair<Int, Int>) {
        pairList.add(pair)
    }

    @Synchronized
    internal fun getRoomList(pairList: List<Pair<Int, Int>>): List<Room> {
        val roomList = mutableListOf<Room>()
        pairList.forEach {
            val newItem = Room(it.first, it.second)
            roomList.add(newItem)
        }
        return roomList
    }

    override fun onItemRoomClicked(room: Room) {
        // The room is not acted on here; it is passed to the model.
        model.setChangeRoomQuestionLiveData(room)
    }

    override fun playSound(rawResId: Int) {
        model.setPlaySoundOnLiveData(rawResId)
    }

    override fun detachView() {
        // The database callbacks reach the view through a safe call, so replies that arrive after
        // this are ignored.
        view = null
    }
}
