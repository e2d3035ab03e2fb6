/*
 * Presents a chat room backed by a Firebase Realtime Database path. A child listener mirrors that
 * path into an insertion-ordered map of messages keyed by database key. Each mirrored change hands
 * the view a fresh list copy, the kind of update and the affected key. Sending either rewrites an
 * edited message in place or, for a new one, first deletes the oldest messages once the map holds
 * the cap, then pushes. Long-press popups place themselves by the row's distance from the list end
 * and dispatch reply, copy, complain, edit, delete, block and profile actions. onStart attaches
 * the messages listener and, when chat is enabled, a listener on this player's blocked flag;
 * onStop clears the map and detaches both.
 */
package com.mellaria.tictactoe.chat

import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.chat.model.ChatMessage
import com.mellaria.tictactoe.chat.model.ChatMessageWrite
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.model.PopupItem
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.trimToOneSpace
import java.util.Collections

/**
 * myPlayerId marks the user's own messages and keys the blocked and complainer records; path
 * locates the message list from the database root; viewLifecycleOwner scopes the remote config
 * observer.
 */
class ChatPresenter(
    internal var view: Contract.ChatView?,
    private val model: Model,
    private val user: User,
    private val indexMiniImage: Int,
    private val myPlayerId: String,
    path: String,
    viewLifecycleOwner: LifecycleOwner
) : Contract.ChatPresenter {

    /**
     * Cap on messages kept on the server; starts at MAX_COUNT_OF_CHAT_MESSAGES and is replaced
     * whenever remote config emits.
     */
    private var maxCountOfChatMessages: Int
    /**
     * Gates only the blocked-users listener in onStart; the messages listener attaches regardless.
     */
    private var isChatEnabled: Boolean

    /**
     * Threshold the initial onChildAdded replay must reach before the view is swapped; set by each
     * one-shot read and reset to map size plus one after a removal.
     */
    internal var childrenCount = 0

    /** Raised by every attach and detach, so only the latest one-shot read attaches a listener */
    private var readGeneration = 0

    /**
     * Keyed by database key; the linked map keeps first-insertion order, so replacing a value
     * under an existing key leaves its position unchanged.
     */
    private val chatMessageMap: MutableMap<String, ChatMessage> =
        Collections.synchronizedMap(linkedMapOf<String, ChatMessage>())

    /**
     * Set once by initFirebase from init, before any lifecycle call can use them.
     */
    private lateinit var messagesRef: DatabaseReference
    private lateinit var complainUsersRef: DatabaseReference
    private lateinit var whoComplainedUsersRef: DatabaseReference
    private lateinit var blockedUsersRef: DatabaseReference

    /**
     * Non-null while the blocked flag listener is attached; used to skip a second attach and to
     * remove the same instance.
     */
    private var blockedUsersValueEventListener: ValueEventListener? = null

    /**
     * Non-null once a listener has been built and attached; attachMessagesChildEventListener
     * returns early while it is set.
     */
    internal var messagesChildEventListener: ChildEventListener? = null

    private fun observers(viewLifecycleOwner: LifecycleOwner) {
        // Null config values are ignored, keeping the previous cap and flag. The cap is read as a
        // Long and narrowed to Int.
        model.remoteConfigLiveData.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer

            maxCountOfChatMessages =
                it[Constants.MAX_COUNT_OF_CHAT_MESSAGES_CONFIG_KEY].asLong().toInt()
            isChatEnabled = it[Constants.IS_CHAT_ENABLED_CONFIG_KEY].asBoolean()
        })
    }

    private fun initFirebase(path: String) {
        val database = Firebase.database.reference

        // The message path is resolved from the database root, while the three black-list
        // references share the chat and black-list parents.
        messagesRef = database.database.getReference(path)
        complainUsersRef =
            database.child(Constants.CHAT_KEY).child(Constants.BLACK_LIST_KEY).child(Constants.COMPLAIN_USERS_KEY)
        whoComplainedUsersRef =
            database.child(Constants.CHAT_KEY).child(Constants.BLACK_LIST_KEY).child(Constants.WHO_COMPLAINED_KEY)
        blockedUsersRef =
            database.child(Constants.CHAT_KEY).child(Constants.BLACK_LIST_KEY).child(Constants.BLOCKED_USERS_KEY)
    }

    /**
     * Copies the values into a new list, so the view gets a snapshot that later map changes don't
     * alter.
     */
    @Synchronized
    private fun convertToList() = chatMessageMap.values.toList()

    /**
     * Stores every message but swaps the view only for the flagged one, so the initial replay of N
     * children produces one full-list swap instead of N.
     */
    internal fun addChatMessageToChatMessageList(
        id: String,
        newChatMessage: ChatMessage,
        isLastMessageAdded: Boolean,
    ) {
        with(chatMessageMap) {
            put(id, newChatMessage)
            if (isLastMessageAdded) {
                view?.swap(
                    chatMessageList = convertToList(),
                    isMyMessage = isMyMessage(newChatMessage),
                    updateType = UpdateType.ADD,
                    messageId = id
                )
            }
        }
    }

    private fun isMyMessage(newChatMessage: ChatMessage): Boolean {
        return newChatMessage.playerId == myPlayerId
    }

    /**
     * Ignores a message without a key, one not already in the map and one equal to the stored
     * copy, so only edits of known messages reach the view.
     */
    internal fun changeChatMessageInChatMessageList(newChatMessage: ChatMessage) {
        val key = newChatMessage.key ?: return
        if (chatMessageMap[key] == null || chatMessageMap[key] == newChatMessage) return
        chatMessageMap[key] = newChatMessage

        view?.swap(
            chatMessageList = convertToList(),
            updateType = UpdateType.CHANGE,
            messageId = key
        )
    }

    @Synchronized
    private fun removeMessage(
        chatMessageMap: MutableMap<String, ChatMessage>,
        id: String
    ) = chatMessageMap.remove(id)

    /**
     * An id not in the map returns early with no swap.
     */
    @Synchronized
    internal fun removeMessageFromChatMessageList(
        chatMessageMap: MutableMap<String, ChatMessage>,
        id: String
    ) {
        removeMessage(chatMessageMap, id) ?: return

        // Keeps the next addition on the swap threshold: with 30 messages, a removal leaves 29 in
        // the map and onChildRemoved drops countAdded to 29; childrenCount becomes 30, and the
        // next onChildAdded raises countAdded to 30, which reaches it and swaps.
        childrenCount = chatMessageMap.size + 1

        view?.swap(
            chatMessageList = convertToList(),
            updateType = UpdateType.REMOVE,
            messageId = id
        )
    }

    /**
     * A null key does nothing and the callback runs only after a successful delete. The local map
     * follows later through onChildRemoved.
     */
    private fun removeChatMessageOnServer(
        key: String?,
        callback: (() -> Unit)? = null
    ) {
        key ?: return
        messagesRef.child(key).removeValue().addOnSuccessListener {
            callback?.invoke()
        }
    }

    /**
     * At or above the cap, deletes countOfExtraMessages + 1 of the oldest messages to make room.
     * With a cap of 50: 50 stored gives 0 extra and deletes index 0; 52 stored gives 2 extra and
     * deletes indexes 0 to 2, leaving 49 before the push brings it to 50.
     */
    @Synchronized
    private fun removeExtraMessages(
        chatMessageMap: MutableMap<String, ChatMessage>,
        chatMessage: ChatMessageWrite
    ) {
        if (chatMessageMap.size >= maxCountOfChatMessages) {
            val countOfExtraMessages = chatMessageMap.size - maxCountOfChatMessages

            try {
                for (i in 0..countOfExtraMessages) {
                    removeChatMessageOnServer(
                        key = convertToList()[i].key,
                        callback = {
                            // The new message is pushed once the last extra message is removed
                            if (i == countOfExtraMessages) {
                                // If this delete fails, the callback never runs and the new
                                // message is not sent.
                                messagesRef.push().setValue(chatMessage)
                            }
                        }
                    )
                }
            } catch (e: Throwable) {
                // An index past the list end, possible only when the cap is zero or below, stops
                // the loop before the push is scheduled.
                Log.e(TAG, "removeExtraMessages: $e")
            }
        } else {
            messagesRef.push().setValue(chatMessage)
        }
    }

    /**
     * The listener is built only after the read resolves, so a second call before then starts
     * another read; the generation check lets only the latest one attach.
     */
    internal fun attachMessagesChildEventListener() {
        if (messagesChildEventListener != null) return

        // Shared by all callbacks of one listener; counts additions minus removals since the read.
        var countAdded = 0

        // A one-shot read supplies the child count before listening. The initial replay of
        // onChildAdded then swaps the view only once, when the last existing child arrives (the
        // 30th of 30). With no children, childrenCount is 0 and every addition swaps. A read
        // overtaken by a later attach, or by a stop, attaches nothing.
        val generation = ++readGeneration
        messagesRef.get()
            .addOnSuccessListener {
                if (generation != readGeneration) return@addOnSuccessListener
                when {
                    it.hasChildren() -> {
                        countAdded = 0
                        childrenCount = it.childrenCount.toInt()
                    }
                    else -> {
                        childrenCount = 0
                        // An empty path shows the no-messages state and stops the spinner here,
                        // since no addition arrives to swap the view.
                        view?.changeVisibilityNoMessages(true)
                        view?.changeVisibilityChatSpinner(false)
                    }
                }

                messagesChildEventListener = object : ChildEventListener {
                    override fun onChildAdded(
                        snapshot: DataSnapshot,
                        previousChildName: String?
                    ) {
                        // The first addition, from the replay or a new message into an empty chat,
                        // hides the no-messages state.
                        if (countAdded == 0) {
                            view?.changeVisibilityNoMessages(false)
                        }

                        // Incremented before the key check, so a keyless snapshot still counts
                        // toward the threshold.
                        countAdded++

                        val key = snapshot.key ?: return

                        // A snapshot that doesn't convert to ChatMessage is dropped without being
                        // stored. After the replay countAdded stays above childrenCount, so each
                        // later message swaps the view on its own.
                        snapshot.getValue(object : GenericTypeIndicator<ChatMessage>() {})?.let {
                            it.key = key

                            addChatMessageToChatMessageList(
                                id = key,
                                newChatMessage = it,
                                isLastMessageAdded = countAdded >= childrenCount || childrenCount == 0
                            )
                        }
                    }

                    override fun onChildRemoved(snapshot: DataSnapshot) {
                        // Decremented even when the key is null, keeping countAdded in step with
                        // the number of children.
                        countAdded--
                        val key = snapshot.key ?: return
                        removeMessageFromChatMessageList(chatMessageMap, key)
                    }

                    override fun onChildChanged(
                        snapshot: DataSnapshot,
                        previousChildName: String?
                    ) {
                        val key = snapshot.key
                        snapshot.getValue(object : GenericTypeIndicator<ChatMessage>() {})?.let {
                            // This return leaves onChildChanged itself, skipping the update.
                            if (key == null) return

                            it.key = key

                            changeChatMessageInChatMessageList(it)
                        }
                    }

                    override fun onChildMoved(
                        snapshot: DataSnapshot,
                        previousChildName: String?
                    ) {
                    }

                    override fun onCancelled(error: DatabaseError) {}
                }

                messagesChildEventListener?.let {
                    messagesRef.addChildEventListener(it)
                }
            }
            .addOnFailureListener {
                // On read failure no listener is attached; the snackbar action retries the whole
                // attach.
                view?.showSnackbar(
                    errorMessageRes = MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
                    actionRes = ActionType.REPEAT.res,
                    listener = { attachMessagesChildEventListener() }
                )
            }
    }

    /**
     * Bumping readGeneration also voids a read still in flight, so a stop between attach and read
     * completion leaves nothing attached.
     */
    private fun detachMessagesChildEventListener() {
        readGeneration++
        messagesChildEventListener?.let {
            messagesRef.removeEventListener(it)
            messagesChildEventListener = null
        }
    }

    /**
     * A non-null chatMessageForEdit overwrites that message at its own key, keeping its author
     * fields and timestamp; an edit whose message has no key is dropped. Otherwise a new message
     * from playerId goes through the cap check.
     */
    override fun sendMessage(
        playerId: String,
        text: String,
        chatMessageForEdit: ChatMessage?
    ) {
        if (chatMessageForEdit != null) {
            updateChatMessage(chatMessageForEdit, text).let {
                val key = it.key ?: return
                messagesRef.child(key).setValue(it)
            }
        } else {
            createChatMessage(playerId, text).let {
                removeExtraMessages(chatMessageMap, it)
            }
        }
    }

    /**
     * Copies the original author fields and timestamp with newly trimmed text; key is set
     * afterwards since the constructor doesn't take it.
     */
    private fun updateChatMessage(
        chatMessageForEdit: ChatMessage,
        text: String
    ) = ChatMessage(
        playerId = chatMessageForEdit.playerId,
        indexMiniImage = chatMessageForEdit.indexMiniImage,
        nickname = chatMessageForEdit.nickname,
        countryCode = chatMessageForEdit.countryCode,
        text = text.trimToOneSpace(),
        timestamp = chatMessageForEdit.timestamp
    ).also {
        it.key = chatMessageForEdit.key
    }

    /**
     * Author details come from this presenter's user and indexMiniImage, not from the caller.
     */
    private fun createChatMessage(
        playerId: String,
        text: String
    ) = ChatMessageWrite(
        playerId = playerId,
        indexMiniImage = indexMiniImage,
        nickname = user.nickname,
        countryCode = user.countryCode,
        text = text.trimToOneSpace(),
    )

    /**
     * Example with popupHeight 300 and item height 100: the last row gets -300, the second to last
     * -200 when the popup has at least two items, the third to last -100 with at least three; any
     * other row, or too few items, gets minus half the row height, e.g. -60 for a 120-pixel row.
     */
    override fun onLongClicked(
        v: View,
        position: Int,
        chatMessageType: ChatMessageType,
        idMessage: String
    ) {
        v.setBackgroundResource(R.color.white_overlay)

        view?.initPopupWindow(chatMessageType, idMessage)
        // A detached view yields zeros for all three.
        val popupHeight = view?.getPopupHeight() ?: 0
        val popupItemHeight = view?.getPopupItemHeight() ?: 0
        val popupItemsCount = view?.getPopupItemCount() ?: 0

        // position is compared with the map size, so rows must follow the map's order for the last
        // three to be picked out.
        val popupOffsetY = when (position) {
            chatMessageMap.size - 1 -> {
                -popupHeight
            }
            chatMessageMap.size - 2 -> {
                if (popupItemsCount < 2)
                    getDefaultViewHeight(v)
                else
                    -popupHeight + popupItemHeight
            }
            chatMessageMap.size - 3 -> {
                if (popupItemsCount < 3)
                    getDefaultViewHeight(v)
                else
                    -popupHeight + 2 * popupItemHeight
            }
            else -> {
                getDefaultViewHeight(v)
            }
        }

        view?.showPopup(v, position, popupOffsetY)
    }

    /**
     * Integer division, so an odd height rounds toward zero.
     */
    private fun getDefaultViewHeight(
        v: View
    ) = -v.height / 2

    /**
     * popupItem.position is matched against ChatActionsType ordinals, so popup items must follow
     * that enum's declaration order; any other position throws IllegalStateException through
     * error. Every action but DELETE needs the message still in the map and does nothing
     * otherwise.
     */
    override fun onPopupItemClicked(popupItem: PopupItem) {
        val idMessage = popupItem.idMessage ?: return

        when (popupItem.position) {
            ChatActionsType.REPLY.ordinal -> {
                chatMessageMap[idMessage]?.let {
                    // The tag is the author's nickname after an at sign, then a comma and two
                    // spaces.
                    val nameTag = "@${it.nickname},  "
                    view?.reply(nameTag)
                }
            }
            ChatActionsType.COPY.ordinal -> {
                chatMessageMap[idMessage]?.let {
                    view?.copyText(it.text)
                }
            }
            ChatActionsType.COMPLAIN.ordinal -> {
                chatMessageMap[idMessage]?.let {
                    // Complaints are stored twice: the text under the author's id and message id,
                    // and the author's id under the complainer's id and message id.
                    complainUsersRef
                        .child(it.playerId)
                        .child(idMessage)
                        .setValue(it.text)
                    whoComplainedUsersRef
                        .child(myPlayerId)
                        .child(idMessage)
                        .setValue(it.playerId)
                }
            }
            ChatActionsType.EDIT.ordinal -> {
                chatMessageMap[idMessage]?.let {
                    view?.setTextForEdit(it)
                }
            }
            ChatActionsType.DELETE.ordinal -> {
                // Deletes on the server only; the map and view follow through onChildRemoved.
                removeChatMessageOnServer(idMessage)
            }
            ChatActionsType.BLOCK.ordinal -> {
                chatMessageMap[idMessage]?.let {
                    // Marks the author as blocked; that player's flag listener reads this same
                    // location.
                    blockedUsersRef
                        .child(it.playerId)
                        .setValue(true)
                }
            }
            ChatActionsType.PROFILE.ordinal -> {
                chatMessageMap[idMessage]?.let {
                    model.setShowPlayerInfoLiveData(it.playerId)
                }
            }
            else -> error(NO_TYPE)
        }
    }

    /**
     * Listens to this player's own flag under blocked users; a missing value counts as not
     * blocked. Calling again while attached does nothing.
     */
    private fun attachBlockedUsersReadListener() {
        if (blockedUsersValueEventListener != null) return

        blockedUsersValueEventListener = object : ValueEventListener {

            override fun onDataChange(snapshot: DataSnapshot) {
                val isBlocked = snapshot
                    .getValue(object : GenericTypeIndicator<Boolean>() {}) ?: false

                view?.setIsBlocked(isBlocked)
            }

            override fun onCancelled(error: DatabaseError) {}
        }

        blockedUsersValueEventListener?.let {
            blockedUsersRef
                .child(myPlayerId)
                .addValueEventListener(it)
        }
    }

    /**
     * Removes the listener from the same child it was added to and clears the field so a later
     * start can attach again.
     */
    private fun detachBlockedUsersReadListener() {
        blockedUsersValueEventListener?.let {
            blockedUsersRef
                .child(myPlayerId)
                .removeEventListener(it)
            blockedUsersValueEventListener = null
        }
    }

    @Synchronized
    private fun clearChatMessageListMap(chatMessageMap: MutableMap<String, ChatMessage>) {
        chatMessageMap.clear()
    }

    override fun onStart() {

        if (isChatEnabled) {
            attachBlockedUsersReadListener()
        }

        attachMessagesChildEventListener()
    }

    override fun onStop() {
        // Clearing first means the next onStart rebuilds the map from the listener's fresh replay.
        clearChatMessageListMap(chatMessageMap)

        detachBlockedUsersReadListener()

        detachMessagesChildEventListener()
    }

    override fun detachView() {
        // With view null, every view?. call from callbacks still pending does nothing.
        view = null
        blockedUsersValueEventListener = null
        messagesChildEventListener = null
    }

    override fun playSound(rawResId: Int) {
        model.setPlaySoundOnLiveData(rawResId)
    }

    /**
     * Runs after the property initializers above, so the map exists; these defaults hold until
     * remote config emits, and the Firebase references are ready before any lifecycle call.
     */
    init {
        maxCountOfChatMessages = MAX_COUNT_OF_CHAT_MESSAGES
        isChatEnabled = true

        if (!isChatEnabled) {
            view?.setIsBlocked(true, isChatEnabled)
        }

        initFirebase(path)

        observers(viewLifecycleOwner)
    }

    companion object {
        private const val TAG = "ChatPresenter"
        /**
         * Default message cap until remote config supplies one.
         */
        private const val MAX_COUNT_OF_CHAT_MESSAGES = 50
        private const val NO_TYPE = "No type"
    }
}
