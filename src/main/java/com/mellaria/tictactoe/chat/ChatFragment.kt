/*
 * Shows a chat inside the lobby or a game screen: the fragment draws what ChatPresenter sends to
 * it and passes the user's taps back to it. newInstance puts the player id, chat path, user and
 * image index in the arguments. init reads them and builds the adapter, list and views before it
 * creates the presenter. swap refreshes the list and then scrolls, counts unseen messages or
 * lights the host activity's chat dot. initPopupWindow builds the popup of message actions and
 * showPopup shows it. onDestroyView releases the popup, presenter and adapter.
 */
package com.mellaria.tictactoe.chat

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.chat.adapter.ChatMessageAdapter
import com.mellaria.tictactoe.chat.model.ChatMessage
import com.mellaria.tictactoe.custom.LinearLayoutManagerCustom
import com.mellaria.tictactoe.databinding.FragmentChatBinding
import com.mellaria.tictactoe.game.view.GameActivity
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.model.PopupItem
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.sharedPref.SharedPref
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.utils.Constants.FRAGMENT_ARG_CHAT_PATH
import com.mellaria.tictactoe.utils.Constants.FRAGMENT_ARG_INDEX_MINI_IMAGE
import com.mellaria.tictactoe.utils.Constants.FRAGMENT_ARG_MY_PLAYER_ID
import com.mellaria.tictactoe.utils.Constants.FRAGMENT_ARG_USER
import com.mellaria.tictactoe.utils.Utils
import com.mellaria.tictactoe.utils.action
import com.mellaria.tictactoe.utils.hideKeyboard
import com.mellaria.tictactoe.utils.initFilters
import com.mellaria.tictactoe.utils.showKeyboard
import moxy.MvpAppCompatFragment

class ChatFragment : MvpAppCompatFragment(R.layout.fragment_chat), Contract.ChatView {

    /**
     * The delegate finds its view through requireView, so reading binding before onViewCreated or
     * after the view is destroyed throws.
     */
    private val binding by viewBinding(FragmentChatBinding::bind)

    /**
     * Null until init has found every argument, and again after onDestroyView; all calls go
     * through ?. so taps in those windows do nothing.
     */
    private var presenter: Contract.ChatPresenter? = null
    private var chatMessageAdapter: ChatMessageAdapter? = null
    private var popupWindow: PopupWindow? = null

    private var myPlayerId = ""
    /**
     * Non-null while a message is being edited; sendMessage passes it along, and cancelEdit clears
     * it after each send.
     */
    private var chatMessageForEdit: ChatMessage? = null
    /**
     * The greatest key of the last list; while null, saveLastMessageId does nothing.
     */
    private var lastMessageId: String? = null
    /**
     * Messages that arrived while the reader was scrolled up; it resets to 0 at the bottom or on
     * the fab.
     */
    private var countNewMessages = 0

    // The lobby's chat dot clears once the newest message was on screen
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { saveLastMessageId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * The spinner stays on until the first swap or snackbar; if an argument is missing it stays on
     * and no presenter is made.
     */
    private fun init() {
        val model = (requireActivity().applicationContext as App).model
        changeVisibilityChatSpinner(true)
        arguments?.let {
            // These ?: return leave init itself, because let is inline.
            myPlayerId = it.getString(FRAGMENT_ARG_MY_PLAYER_ID) ?: return
            val path = it.getString(FRAGMENT_ARG_CHAT_PATH) ?: return
            val user = it.getParcelable<User>(FRAGMENT_ARG_USER) ?: return
            setAdapter()
            initRecyclerView()
            initView()
            // The presenter is created last, after the adapter and views it drives exist, and is
            // tied to the view's lifecycle.
            presenter = ChatPresenter(
                this, model, user, it.getInt(FRAGMENT_ARG_INDEX_MINI_IMAGE), myPlayerId, path, viewLifecycleOwner
            )
        }
    }

    private fun setAdapter() {
        // A long press hands the view, position, message type and id to the presenter; the fifth
        // value is ignored.
        chatMessageAdapter = ChatMessageAdapter(myPlayerId) { v, position, chatMessageType, idMessage, _ ->
            presenter?.onLongClicked(v, position, chatMessageType, idMessage)
        }
    }

    private fun initRecyclerView() {
        try {
            binding.chatMessageRecyclerView.apply {
                layoutManager = LinearLayoutManagerCustom(this@ChatFragment.requireContext())
                adapter = chatMessageAdapter
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // canScrollVertically(1) is false when nothing is left below, so at the
                        // bottom the fab hides and the badge clears.
                        val isAtBottom = !recyclerView.canScrollVertically(1)
                        if (isAtBottom) binding.fab.hide() else binding.fab.show()
                        if (isAtBottom) updateNewMessageCounter(0)
                    }
                })
            }
        } catch (e: Throwable) {
            Log.e(TAG, "initRecyclerView: $e")
        }
    }

    private fun initView() {
        with(binding) {
            headerClose.tvTitle.text = resources.getString(R.string.chat_title)
            headerClose.closeButton.setOnClickListener {
                presenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                it.hideKeyboard()
                // Only LobbyActivity and GameActivity hide the chat; under any other host the
                // close button only plays the sound and hides the keyboard.
                when (val activity = activity) {
                    is LobbyActivity -> activity.updateChatFragmentVisibility(false)
                    is GameActivity -> activity.updateChatFragmentVisibility(false)
                }
            }
            etChatMessageInput.initFilters()
            ivSend.setOnClickListener { sendMessage() }
            ivEditCancel.setOnClickListener { cancelEdit() }
            fab.setOnClickListener { scrollToLastMessage() }
            // The listener runs after every layout pass until onDestroyView removes it.
            root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        }
        updateNewMessageCounter(0)
    }

    /**
     * Blank text is dropped silently; otherwise the presenter gets the text and the message under
     * edit, and the input is reset whatever happens next.
     */
    private fun sendMessage() {
        val text = binding.etChatMessageInput.text?.toString() ?: ""
        if (text.isBlank()) return
        presenter?.playSound(RawResIdType.BUTTON_CLICK.id)
        presenter?.sendMessage(myPlayerId, text, chatMessageForEdit)
        cancelEdit()
    }

    private fun cancelEdit() {
        chatMessageForEdit = null
        binding.etChatMessageInput.text?.clear()
        binding.ivEditCancel.isVisible = false
    }

    private fun scrollToLastMessage() {
        val count = chatMessageAdapter?.itemCount ?: 0
        // The last index is count - 1, so 5 messages scroll to position 4; an empty list only
        // clears the badge.
        if (count > 0) binding.chatMessageRecyclerView.scrollToPosition(count - 1)
        updateNewMessageCounter(0)
    }

    private fun updateNewMessageCounter(count: Int) {
        countNewMessages = count
        binding.tvNewMessageCounter.text = count.toString()
        // A count of 0 hides both the number and its circle.
        binding.tvNewMessageCounter.isVisible = count > 0
        binding.vCircle.isVisible = count > 0
    }

    private fun saveLastMessageId() {
        val id = lastMessageId ?: return
        // The id is saved only in the lobby, while the chat is on screen, and when it differs from
        // the stored one, so repeated layout passes write it once.
        if (activity is LobbyActivity && view?.isShown == true && id != SharedPref.getLastMessageId(requireContext())) {
            SharedPref.saveLastMessageId(requireContext(), id)
            changeVisibilityChatNotification(false)
        }
    }

    override fun changeVisibilityChatSpinner(value: Boolean) {
        binding.chatSpinner.isVisible = value
    }

    override fun changeVisibilityNoMessages(value: Boolean) {
        binding.tvNoMessages.isVisible = value
    }

    /**
     * The snackbar is indefinite and replaces the spinner; tapping its action shows the spinner
     * again before running listener. Without a listener it has no action.
     */
    override fun showSnackbar(@StringRes errorMessageRes: Int, @StringRes actionRes: Int, listener: (() -> Unit)?) {
        changeVisibilityChatSpinner(false)
        val snackBar = Snackbar.make(
            binding.chatSpinner,
            binding.chatSpinner.resources.getString(errorMessageRes),
            Snackbar.LENGTH_INDEFINITE
        )
        if (listener != null) {
            snackBar.action(actionRes) {
                presenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                changeVisibilityChatSpinner(true)
                listener()
            }
        }
        val view = snackBar.view as FrameLayout
        // With fitsSystemWindows off and no insets listener, the snackbar gets no padding from
        // window insets.
        view.fitsSystemWindows = false
        view.setOnApplyWindowInsetsListener(null)
        snackBar.show()
    }

    override fun swap(chatMessageList: List<ChatMessage>, isMyMessage: Boolean, updateType: UpdateType, messageId: String) {
        changeVisibilityChatSpinner(false)
        changeVisibilityNoMessages(chatMessageList.isEmpty())
        // Read before the list grows: a reader at the bottom follows new messages
        val isAtBottom = !binding.chatMessageRecyclerView.canScrollVertically(1)
        // Push keys grow with time, so the greatest is the one the lobby compares
        lastMessageId = chatMessageList.mapNotNull { it.key }.maxOrNull()
        // The callback runs after the adapter has taken the list, with count as its size; edits
        // and deletes return early, as does a destroyed view.
        chatMessageAdapter?.swap(chatMessageList) { count ->
            if (updateType != UpdateType.ADD || view == null) return@swap
            // A new message scrolls to the end when it is the user's own or the reader was at the
            // bottom. Otherwise the badge grows: 2 becomes 3.
            if (isMyMessage || isAtBottom) binding.chatMessageRecyclerView.scrollToPosition(count - 1)
            else updateNewMessageCounter(countNewMessages + 1)
            // Someone else's message while the chat is not shown lights the host's chat dot.
            if (!isMyMessage && view?.isShown != true) changeVisibilityChatNotification(true)
            saveLastMessageId()
        }
    }

    override fun showPopup(v: View, position: Int, offsetY: Int) {
        // Does nothing until initPopupWindow has built a popup. Closing it clears the anchor row's
        // background.
        popupWindow?.setOnDismissListener { v.setBackgroundResource(0) }
        popupWindow?.showAsDropDown(v, 0, offsetY)
    }

    override fun copyText(message: String) {
        Utils.copyToClipBoard(requireContext(), message)
    }

    /**
     * The item count comes from the popup content's RecyclerView adapter, or 0 when the content is
     * something else.
     */
    override fun getPopupItemCount(): Int =
        (popupWindow?.contentView as? RecyclerView)?.adapter?.itemCount ?: 0

    override fun getPopupItemHeight(): Int {
        val count = getPopupItemCount()
        // The height is averaged over the items, so 300 px over 3 items gives 100. With no items
        // it returns 0 instead of dividing by zero.
        return if (count > 0) getPopupHeight() / count else 0
    }

    override fun getPopupHeight(): Int = popupWindow?.contentView?.let { Utils.measurePopupHeight(it) } ?: 0

    override fun reply(nickname: String) {
        binding.etChatMessageInput.apply {
            // The nickname replaces whatever was typed, and the cursor goes to its end.
            setText(nickname)
            setSelection(length())
            showKeyboard()
        }
    }

    /**
     * Enters edit mode: the next send passes this message, and the cancel icon leaves edit mode.
     */
    override fun setTextForEdit(chatMessage: ChatMessage) {
        chatMessageForEdit = chatMessage
        binding.ivEditCancel.isVisible = true
        binding.etChatMessageInput.apply {
            setText(chatMessage.text)
            setSelection(length())
            showKeyboard()
        }
    }

    override fun initPopupWindow(chatMessageType: ChatMessageType, idMessage: String) {
        // Positions are ChatActionsType ordinals, which the presenter matches; only the lobby shows a profile
        val actions = when (chatMessageType) {
            ChatMessageType.MY, ChatMessageType.ADMIN_MY ->
                listOf(ChatActionsType.COPY, ChatActionsType.EDIT, ChatActionsType.DELETE)
            ChatMessageType.OTHER ->
                listOf(ChatActionsType.REPLY, ChatActionsType.COPY, ChatActionsType.COMPLAIN, ChatActionsType.PROFILE)
            ChatMessageType.ADMIN_OTHER ->
                listOf(ChatActionsType.REPLY, ChatActionsType.COPY, ChatActionsType.DELETE, ChatActionsType.BLOCK, ChatActionsType.PROFILE)
        }
        // PROFILE is dropped in a game, so an OTHER message there offers REPLY, COPY and COMPLAIN.
        // Each item's id is the action's ordinal.
        val popupItems = actions.filter { it != ChatActionsType.PROFILE || activity !is GameActivity }
            .map { PopupItem(it.ordinal, getString(it.resId), idMessage) }.toMutableList()
        // Any open popup is dismissed before it is replaced, so only one exists at a time.
        popupWindow?.dismiss()
        popupWindow = Utils.getPopupWindow(requireContext(), popupItems) { popupItem ->
            presenter?.playSound(RawResIdType.BUTTON_CLICK.id)
            popupWindow?.dismiss()
            presenter?.onPopupItemClicked(popupItem)
        }
    }

    override fun changeVisibilityChatNotification(value: Boolean) {
        when (val activity = activity) {
            is LobbyActivity -> activity.changeVisibilityChatNotification(value)
            is GameActivity -> activity.changeVisibilityChatNotification(value)
        }
    }

    override fun setIsBlocked(isBlocked: Boolean, isEnabled: Boolean) {
        with(binding) {
            clBlockMessage.isVisible = isBlocked
            inputLayout.isVisible = !isBlocked
            // The text is set even when not blocked: chat_blocked when isEnabled, chat_disabled
            // otherwise.
            twBlockMessage.text = resources.getString(if (isEnabled) R.string.chat_blocked else R.string.chat_disabled)
            if (isBlocked) etChatMessageInput.hideKeyboard()
        }
    }

    //Lifecycle

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onDestroyView() {
        // The listener is removed before super, while view is still non-null. After that the
        // popup, presenter and adapter are dropped, and the next onViewCreated builds them again.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroyView()
        popupWindow?.dismiss()
        popupWindow = null
        presenter?.detachView()
        presenter = null
        chatMessageAdapter = null
    }

    companion object {
        private const val TAG = "ChatFragment"

        @JvmStatic
        fun newInstance(myPlayerId: String, currentRoomNumber: Int, user: User, indexMiniImage: Int, path: String) =
            ChatFragment().apply {
                // These keys must match the ones init reads; a missing one leaves the chat empty.
                arguments = Bundle().apply {
                    putString(FRAGMENT_ARG_MY_PLAYER_ID, myPlayerId)
                    putParcelable(FRAGMENT_ARG_USER, user)
                    putInt(FRAGMENT_ARG_INDEX_MINI_IMAGE, indexMiniImage)
                    putString(FRAGMENT_ARG_CHAT_PATH, path)
                }
            }
    }
}
