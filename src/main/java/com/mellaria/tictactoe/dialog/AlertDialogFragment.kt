/*
 * Builds one configurable game dialog whose layout, texts, buttons and listeners depend on a
 * DialogType read from the fragment arguments. newInstance packs every value into a Bundle;
 * onCreateDialog unpacks it, creates the presenter, asks SealedDialog.getDialog for a variant that
 * carries layout and string resource ids, inflates and binds that layout, fills it in fillView and
 * then wires click handlers in listeners. For the challenge and player-info variants a ViewPager2
 * shows playerList, a synchronized list that callers change through addPlayer and
 * removePlayerFromList, and the arrows and swiping follow the list size. onDestroyView drops the
 * binding and adapter, detaches the presenter, empties the list and reports the dialog type to the
 * presenter.
 */
package com.mellaria.tictactoe.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayoutMediator
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.utils.lifecycleActivity
import com.mellaria.tictactoe.currentGames.adapter.WatcherAdapter
import com.mellaria.tictactoe.currentGames.model.CurrentGameParcelable
import com.mellaria.tictactoe.custom.LinearLayoutManagerCustom
import com.mellaria.tictactoe.databinding.AlertDialogBinding
import com.mellaria.tictactoe.game.presenter.Score
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.model.Room
import com.mellaria.tictactoe.settings.Review
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.Utils
import com.mellaria.tictactoe.utils.setFullScreen
import java.util.Collections
import java.util.concurrent.TimeUnit

private const val TAG = "AlertDialogFragment"

class AlertDialogFragment : DialogFragment(), Contract.AlertDialogView {

    /**
     * Assigned in init during onCreateDialog, so addPlayer, the action handlers and onDestroyView
     * may only run after the dialog has been created.
     */
    internal lateinit var alertDialogPresenter: AlertDialogPresenter
    /**
     * Stays null for variants that show no player pager, and is set back to null in onDestroyView;
     * removePlayerFromList does nothing while it is null.
     */
    internal var profileAdapter: ProfileAdapter? = null
    /**
     * Non-null only between onCreateDialog and onDestroyView; showArrows, disableSwiping and
     * updateTime check it and skip their work outside that window.
     */
    private var binding: AlertDialogBinding? = null
    var playerList: MutableList<Player> = Collections.synchronizedList(ArrayList<Player>())
        private set
    /**
     * Kept after creation so addPlayer can decide whether to play the knock sound and
     * onDestroyView can pass the type to the presenter.
     */
    var alertDialogTypeCurrent: DialogType? = null


    /**
     * The application context is cast to App to reach its model, so the app's Application class
     * must be App.
     */
    private fun init(activity: Activity) {
        alertDialogPresenter = AlertDialogPresenter(this, (activity.applicationContext as App).model)
    }

    private fun initListeners(binding: AlertDialogBinding) {
        binding.closeDialogButton.setOnClickListener { clear() }
    }

    /**
     * Throws IllegalStateException when there is no activity, no arguments or no dialog type. init
     * runs before fillView because fillView may call addPlayer, which can use the presenter.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = lifecycleActivity ?: throw IllegalStateException("Activity is null in AlertDialogFragment")
        val args = arguments ?: throw IllegalStateException("Arguments is null in AlertDialogFragment")
        init(activity)

        val dialogTypeArg = args.getParcelable<DialogType>(Constants.ALERT_DIALOG_ARG_DIALOG_TYPE)
            ?: throw IllegalStateException("DialogType is null in AlertDialogFragment")
        alertDialogTypeCurrent = dialogTypeArg

        // These values are optional and come back null when newInstance got none; totalCountGames
        // falls back to 0.
        val player = args.getParcelable<PlayerParcelable?>(Constants.ALERT_DIALOG_ARG_PLAYER)
        val myUid = args.getString(Constants.ALERT_DIALOG_ARG_MY_UID)
        val opponentUid = args.getString(Constants.ALERT_DIALOG_ARG_OPPONENT_UID)
        val score = args.getParcelable<Score?>(Constants.ALERT_DIALOG_ARG_GAME_SCORE)
        val room = args.getParcelable<Room?>(Constants.ALERT_DIALOG_ARG_ROOM)
        val countPremiumGames = args.getString(Constants.ALERT_DIALOG_ARG_COUNT_PREMIUM_GAMES)
        val totalCountGames = args.getInt(Constants.ALERT_DIALOG_ARG_TOTAL_COUNT_GAMES)
        val currentGameParcelable = args.getParcelable<CurrentGameParcelable?>(Constants.ALERT_DIALOG_ARG_CURRENT_GAME)

        // The chosen variant decides the layout, the title and button texts, and which branch
        // fillView and listeners take.
        val sealedDialog = SealedDialog.getDialog(dialogTypeArg, player, opponentUid, room, currentGameParcelable)

        val inflater = requireActivity().layoutInflater
        // Inflated without a parent because the view is handed to the dialog builder through
        // setView below.
        val dialogView: View = inflater.inflate(sealedDialog.layoutId, null)
        binding = AlertDialogBinding.bind(dialogView).apply {
            // Content is filled before listeners are attached; with no player, do-not-disturb
            // counts as false.
            fillView(this, sealedDialog, myUid, score, player?.doNotDisturb ?: false, countPremiumGames, totalCountGames)
            listeners(this, sealedDialog)
        }
        // Runs after fillView so the action button's final visibility is known.
        setMarginsForAlertDialogButtons()

        val builder = MaterialAlertDialogBuilder(activity, R.style.MaterialAlertDialog_Rounded).setView(dialogView)
        with(builder.create()) {
            // Touches outside the dialog do not dismiss it; only the buttons and close button do.
            setCanceledOnTouchOutside(false)
            setFullScreen(this)
            return this
        }
    }

    /**
     * When both buttons are shown, adds the inner-margin dimension between them, truncated from
     * float pixels to int; with only the cancel button visible its layout margins stay as
     * inflated.
     */
    private fun setMarginsForAlertDialogButtons() {
        binding?.let { b ->
            if (b.alertDialogButtonAction.visibility == View.VISIBLE) {
                val layoutParamsCancelButton: ConstraintLayout.LayoutParams = b.alertDialogButtonCancel.layoutParams as ConstraintLayout.LayoutParams
                layoutParamsCancelButton.marginEnd = resources.getDimension(R.dimen.alert_dialog_button_inner_margin).toInt()
                b.alertDialogButtonCancel.layoutParams = layoutParamsCancelButton
                val layoutParamsActionButton: ConstraintLayout.LayoutParams = b.alertDialogButtonAction.layoutParams as ConstraintLayout.LayoutParams
                layoutParamsActionButton.marginStart = resources.getDimension(R.dimen.alert_dialog_button_inner_margin).toInt()
                b.alertDialogButtonAction.layoutParams = layoutParamsActionButton
            }
        }
    }

    /**
     * Sets the title and cancel text, then takes one of two paths: the challenge and player-info
     * variants show a player pager, every other variant shows its own mix of message lines, score
     * lines, spinner or rating bar. The close button listener is attached at the end in both
     * paths.
     */
    private fun fillView(
        binding: AlertDialogBinding,
        sealedDialog: SealedDialog,
        myUid: String?,
        score: Score?,
        doNotDisturb: Boolean,
        countPremiumGames: String?,
        totalCountGames: Int,
    ) {
        with(binding) {
            alertDialogTitle.text = resources.getString(sealedDialog.titleId)
            alertDialogButtonCancel.text = resources.getString(sealedDialog.titleIdCancelButton)
            val isChallengePlayer = sealedDialog is SealedDialog.ChallengeAnOpponent
            // If such a variant carries no player, only the title and cancel text are set.
            if (isChallengePlayer || sealedDialog is SealedDialog.AcceptChallengeFromAnOpponent || sealedDialog is SealedDialog.PlayerInfo) {
                sealedDialog.playerParcelable?.let { playerParcelable ->
                    setAdapter(binding)
                    addPlayer(playerParcelable.player)

                    if (isChallengePlayer || sealedDialog is SealedDialog.AcceptChallengeFromAnOpponent) {
                        alertDialogButtonAction.visibility = View.VISIBLE
                        alertDialogButtonAction.text = resources.getString(sealedDialog.titleIdActiveButton)
                    }

                    // Challenging yourself, or a player with do-not-disturb on, leaves the action
                    // button disabled and dimmed to half alpha; the ChangeRoomQuestion handler
                    // below treats an alpha other than 1.0 the same way.
                    if (isChallengePlayer && (playerParcelable.id == myUid || doNotDisturb)) {
                        with(alertDialogButtonAction) {
                            isEnabled = false
                            this@AlertDialogFragment.context?.let { alpha = .5f }
                        }
                    }
                    if (sealedDialog is SealedDialog.PlayerInfo) {
                        playerParcelable.lastOnline?.let { lastOnline ->
                            alertDialogMessage.visibility = View.VISIBLE
                            // Elapsed time since last online is split into parts and the largest
                            // nonzero unit is shown. For 90,061,000 ms: seconds 1, minutes 1,
                            // hours 25 (hours are not wrapped at 24), days 1, so "1 day" is
                            // chosen. For 125,000 ms: seconds 5, minutes 2, hours 0, days 0, so
                            // minutes with 2 is chosen.
                            val sinceTimeOnline = System.currentTimeMillis() - lastOnline//msec
                            val second = (sinceTimeOnline / 1000) % 60
                            val minute = (sinceTimeOnline / (60000)) % 60
                            val hour = (sinceTimeOnline / (3600000))
                            val day = TimeUnit.MILLISECONDS.toDays(sinceTimeOnline)
                            // Each entry holds the plural resource, the count that picks the
                            // plural form and the text inserted into it; under one second, or a
                            // negative gap, gives null and the message line is shown with no new
                            // text.
                            val time: Triple<Int, Int, String>? = when {
                                day > 0 -> Triple(R.plurals.numberOfDays, day.toInt(), day.toString())
                                hour > 0 -> Triple(R.plurals.numberOfHours, hour.toInt(), hour.toString())
                                minute > 0 -> Triple(R.plurals.numberOfMinutes, minute.toInt(), minute.toString())
                                second > 0 -> Triple(R.plurals.numberOfSeconds, second.toInt(), second.toString())
                                else -> null
                            }

                            if (time != null) {
                                val timeText = resources.getQuantityString(time.first, time.second, time.third)
                                val infoText = resources.getString(R.string.player_info_was_online, timeText)

                                // Colors the text up to and including the first ':' with one color
                                // and everything from two characters after it, skipping the
                                // separator, with another. Example: for "Online: 2 minutes ago"
                                // the colon is at index 6, so 0..7 and 8..end are colored.
                                val startPositionForSecondPart = infoText.indexOf(':')
                                val spannable = SpannableString(infoText)
                                spannable.setSpan(
                                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.silver_sand)),
                                    0, startPositionForSecondPart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                spannable.setSpan(
                                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.supernova)),
                                    startPositionForSecondPart + 2, infoText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )

                                alertDialogMessage.text = spannable
                            }
                        }
                    }
                }
            } else {
                when (sealedDialog) {
                    is SealedDialog.WaitingOpponentIsChallenged -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                        alertDialogLineNumber.visibility = View.VISIBLE
                        // This starting text is later replaced by updateTime while the countdown
                        // runs.
                        alertDialogLineNumber.text = resources.getString(sealedDialog.timerId)
                    }
                    is SealedDialog.TimeOutOpponentIsChallenged, is SealedDialog.ChallengeRejectedOpponentIsChallenged -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                    }
                    is SealedDialog.GameVictory, is SealedDialog.GameVictorySurrender, is SealedDialog.GameDefeat -> {
                        closeDialogButton.visibility = View.VISIBLE
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                        // Only a surrender victory shows the second message line.
                        val isSurrender = sealedDialog is SealedDialog.GameVictorySurrender
                        if (isSurrender) {
                            alertDialogMessageSecond.visibility = View.VISIBLE
                            alertDialogMessageSecond.text = resources.getString(sealedDialog.messageSecondId)
                        }
                        alertDialogButtonAction.visibility = View.VISIBLE
                        alertDialogButtonAction.text = resources.getString(sealedDialog.titleIdActiveButton)
                        // No score leaves both the premium lines and the points line hidden.
                        score?.let {
                            if (it.isPremiumGame) {
                                // A defeat shows points minus premium points, a victory or
                                // surrender victory shows plus. Example: points 10, premiumPoints
                                // 3 on a defeat gives "10 - 3", followed by premiumTotal on its
                                // own line.
                                val sign = if (sealedDialog !is SealedDialog.GameVictory && !isSurrender) "-" else "+"
                                alertDialogLinePremiumExplanation.visibility = View.VISIBLE
                                alertDialogLinePremiumExplanationNumbers.text = "${it.points} $sign ${it.premiumPoints}"
                                alertDialogLinePremiumTotal.visibility = View.VISIBLE
                                alertDialogLinePremiumTotalNumber.text = it.premiumTotal.toString()
                            } else {
                                alertDialogLineNumber.visibility = View.VISIBLE
                                alertDialogLineNumber.text = it.points.toString()
                            }
                        }
                    }
                    is SealedDialog.GameDraw -> {
                        closeDialogButton.visibility = View.VISIBLE
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                        alertDialogButtonAction.visibility = View.VISIBLE
                        alertDialogButtonAction.text = resources.getString(sealedDialog.titleIdActiveButton)
                    }
                    is SealedDialog.OpponentLeftGame -> {
                        closeDialogButton.visibility = View.VISIBLE
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                        alertDialogMessageSecond.visibility = View.VISIBLE
                        alertDialogMessageSecond.text = resources.getString(sealedDialog.messageSecondId)
                        // Same score layout as a victory, but the premium sign is always "+".
                        score?.let {
                            if (it.isPremiumGame) {
                                alertDialogLinePremiumExplanation.visibility = View.VISIBLE
                                alertDialogLinePremiumExplanationNumbers.text = "${it.points} + ${it.premiumPoints}"
                                alertDialogLinePremiumTotal.visibility = View.VISIBLE
                                alertDialogLinePremiumTotalNumber.text = it.premiumTotal.toString()
                            } else {
                                alertDialogLineNumber.visibility = View.VISIBLE
                                alertDialogLineNumber.text = it.points.toString()
                            }
                        }
                    }
                    is SealedDialog.OpponentLeftWhenGameEnd -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                    }
                    is SealedDialog.WaitingOpponentRevanche, is SealedDialog.WaitingOpponentOfferDraw -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                        // The spinner marks that the dialog is waiting for the opponent's answer.
                        alertDialogSpinner.visibility = View.VISIBLE
                    }
                    is SealedDialog.OfferDraw, is SealedDialog.OfferRevanche, is SealedDialog.EndGameQuestion -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                        alertDialogMessageSecond.visibility = View.VISIBLE
                        alertDialogMessageSecond.text = resources.getString(sealedDialog.messageSecondId)
                        alertDialogButtonAction.visibility = View.VISIBLE
                        alertDialogButtonAction.text = resources.getString(sealedDialog.titleIdActiveButton)
                    }
                    is SealedDialog.NotAcceptOfferDraw, is SealedDialog.NotAcceptOfferRevanche -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                    }
                    is SealedDialog.OpponentCancelOfferDraw, is SealedDialog.OpponentCancelOfferRevanche, is SealedDialog.OpponentCancelChallenge, is SealedDialog.OpponentExitFromLobby -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                    }
                    is SealedDialog.ChangeRoomQuestion -> {
                        alertDialogButtonAction.visibility = View.VISIBLE
                        alertDialogButtonAction.text = resources.getString(sealedDialog.titleIdActiveButton)
                        // Without a room the action button is still shown and enabled, but no
                        // message is set.
                        sealedDialog.room?.let { room ->
                            alertDialogMessage.visibility = View.VISIBLE
                            alertDialogMessage.text = resources.getString(sealedDialog.messageId, room.number)
                            // The move is blocked when the room is the player's own or already
                            // holds the maximum number of players.
                            if (room.isMyRoom || room.numberOfPlayers >= Constants.MAX_NUMBER_OF_PLAYERS_IN_ROOM) {
                                with(alertDialogButtonAction) {
                                    isEnabled = false
                                    this@AlertDialogFragment.context?.let { alpha = .5f }
                                }
                            }
                        }
                    }
                    is SealedDialog.YouAreAlreadyInCurrentRoom -> {
                        sealedDialog.room?.let { room ->
                            alertDialogMessage.visibility = View.VISIBLE
                            alertDialogMessage.text = resources.getString(sealedDialog.messageId, room.number)
                        }
                    }
                    is SealedDialog.ChallengeYourself -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                    }
                    is SealedDialog.CancelPreviousSubscription -> {
                        alertDialogButtonAction.visibility = View.VISIBLE
                        alertDialogButtonAction.text = resources.getString(sealedDialog.titleIdActiveButton)
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                    }
                    is SealedDialog.YouHaveReceivedPremiumGames -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                        countPremiumGames?.let {
                            alertDialogLineNumber.visibility = View.VISIBLE
                            alertDialogLineNumber.text = it
                        }
                    }
                    is SealedDialog.Review -> {
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                        alertDialogRatingBar.visibility = View.VISIBLE
                    }
                    is SealedDialog.PremiumGamesGift -> {
                        alertDialogMessage.let {
                            it.visibility = View.VISIBLE
                            // The second line shows the fixed number of gift games from Constants.
                            it.text = getPremiumGamesGiftMessage(sealedDialog, totalCountGames)
                        }
                        alertDialogMessageSecond.let {
                            it.visibility = View.VISIBLE
                            it.text = Constants.COUNT_PREMIUM_GAMES_GIFT.toString()
                        }
                    }
                    is SealedDialog.OfferWatchingCurrentGame -> {
                        // The broom button appears only when the own uid passes Utils.isAdmin; its
                        // behavior lives in FillViewClickListener.
                        myUid?.let {
                            if (Utils.isAdmin(it)) {
                                ibBroom.let {
                                    it.visibility = View.VISIBLE
                                    it.setOnClickListener(FillViewClickListener(binding, this@AlertDialogFragment, myUid, sealedDialog))
                                }
                            }
                        }
                        // The included current-game layout is made visible even when no current
                        // game was passed, though its fields are filled only when one was.
                        currentGameDialog.currentGameDialog.visibility = View.VISIBLE
                        binding.alertDialogButtonAction.let {
                            it.visibility = View.VISIBLE
                            it.text = resources.getString(sealedDialog.titleIdActiveButton)
                        }
                        sealedDialog.currentGameParcelable?.let { currentGame ->
                            with(currentGame) {
                                currentGameDialog.firstPlayerImage.setImageResource(playerParcelableFirst.rank.resId)
                                currentGameDialog.firstPlayerNickname.text = playerParcelableFirst.nickname
                                Utils.updateCompanyLogoAtAdmin(
                                    currentGameDialog.firstPlayerEmoji, currentGameDialog.firstPlayerCompanyLogoMini, playerParcelableFirst.id, playerParcelableFirst.countryCode
                                )

                                currentGameDialog.secondPlayerImage.setImageResource(playerParcelableSecond.rank.resId)
                                currentGameDialog.secondPlayerNickname.text = playerParcelableSecond.nickname
                                Utils.updateCompanyLogoAtAdmin(
                                    currentGameDialog.secondPlayerEmoji, currentGameDialog.secondPlayerCompanyLogoMini, playerParcelableSecond.id, playerParcelableSecond.countryCode
                                )

                                // gameScore is read at indices 0 and 1, so it must hold at least
                                // two entries.
                                currentGameDialog.tvScoringCurrentGames.text = "${gameScore[0]} : ${gameScore[1]}"

                                // The watchers block is shown only when there are watchers; any
                                // failure while setting up its list is logged and the rest of the
                                // dialog stays as filled.
                                if (watchersList.isNotEmpty()) {
                                    currentGameDialog.clWatchersAlertDialog.visibility = View.VISIBLE
                                    try {
                                        with(currentGameDialog.rvWatching) {
                                            setHasFixedSize(true)
                                            layoutManager = LinearLayoutManagerCustom(context)
                                            val adapter = WatcherAdapter()
                                            adapter.swap(watchersList)
                                            setAdapter(adapter)
                                        }
                                    } catch (e: Throwable) {
                                        Log.e(TAG, "fillView: $e")
                                    }
                                }
                            }
                        }
                    }
                    is SealedDialog.WatchingEndGame -> {
                        closeDialogButton.visibility = View.VISIBLE
                        alertDialogMessage.visibility = View.VISIBLE
                        alertDialogMessage.text = resources.getString(sealedDialog.messageId)
                    }
                    else -> {}
                }
            }
            // Runs for every variant, so the close button dismisses the dialog wherever it is
            // shown.
            initListeners(binding)
        }
    }

    /**
     * Rounds the total game count down to a tier and inserts it into the variant's message.
     * Example: 73 falls in 50..99, so count is 50 and the plural is built with quantity 50 and the
     * text "50". For 5, count is 1 and the the_first string replaces the number. Zero, negative
     * values and anything from 1000 up give 1000.
     */
    private fun getPremiumGamesGiftMessage(
        sealedDialog: SealedDialog,
        totalCountGames: Int
    ): String {
        val textTheFirst = resources.getString(R.string.the_first)
        val count = when (totalCountGames) {
            in 1..9 -> 1
            in 10..49 -> 10
            in 50..99 -> 50
            in 100..499 -> 100
            in 500..999 -> 500
            else -> 1000
        }
        val countText = if (count != 1) count.toString() else textTheFirst
        val gamesText = resources.getQuantityString(R.plurals.numberOfGames, count, countText)
        return resources.getString(sealedDialog.messageId, gamesText)
    }

    /**
     * Creates a fresh ProfileAdapter, recomputes the arrows on every page change and links the tab
     * layout to the pager through ProfileTabConfigurationStrategy.
     */
    private fun setAdapter(binding: AlertDialogBinding) {
        binding.viewPager.visibility = View.VISIBLE
        profileAdapter = ProfileAdapter()
        with(binding) {
            viewPager.let {
                it.adapter = profileAdapter
                it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        showArrows(playerList.size)
                    }
                })
                TabLayoutMediator(tabLayout, viewPager, ProfileTabConfigurationStrategy(binding, this@AlertDialogFragment)).attach()
            }
        }
    }

    /**
     * Shows the arrows that lead to existing pages. With 3 players: page 0 shows only the right
     * arrow, page 2 only the left, page 1 both. With 2 players: page 0 right, page 1 left. With 0
     * or 1 player both are hidden.
     */
    private fun showArrows(size: Int) {
        binding?.let { b ->
            when {
                size > 1 && b.viewPager.currentItem == 0 -> {
                    with(b) {
                        alertDialogRightArrow.visibility = View.VISIBLE
                        alertDialogLeftArrow.visibility = View.GONE
                    }
                }
                size > 1 && size - 1 == b.viewPager.currentItem -> {
                    with(b) {
                        alertDialogRightArrow.visibility = View.GONE
                        alertDialogLeftArrow.visibility = View.VISIBLE
                    }
                }
                size > 2 && size - 1 != b.viewPager.currentItem -> {
                    with(b) {
                        alertDialogRightArrow.visibility = View.VISIBLE
                        alertDialogLeftArrow.visibility = View.VISIBLE
                    }
                }
                else -> {
                    with(b) {
                        alertDialogRightArrow.visibility = View.GONE
                        alertDialogLeftArrow.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Swiping is allowed only with more than one player, matching the arrows.
     */
    private fun disableSwiping() {
        binding?.let {
            it.viewPager.isUserInputEnabled = playerList.size > 1
        }
    }

    /**
     * Called from onDestroyView so a recreated view does not start with old players.
     */
    @Synchronized
    private fun clearPlayerList() {
        if (playerList.isNotEmpty()) {
            playerList.clear()
        }
    }

    /**
     * Used both from fillView for the first player and later from outside for more players. Each
     * addition in the accept-challenge dialog plays the knock sound, then the list is resubmitted
     * and the arrows and swiping are updated.
     */
    @Synchronized
    fun addPlayer(player: Player) {
        if (alertDialogTypeCurrent == DialogType.ACCEPT_CHALLENGE_FROM_AN_OPPONENT) {
            alertDialogPresenter.playSound(RawResIdType.KNOCK.id)
        }
        playerList.add(player)
        profileAdapter?.let { adapter ->
            adapter.submitList(playerList)
        }
        showArrows(playerList.size)
        disableSwiping()
    }

    /**
     * Does not resubmit to the adapter; removePlayerFromList does that after calling it.
     */
    @Synchronized
    internal fun removePlayer(player: Player) {
        playerList.remove(player)
        showArrows(playerList.size)
        disableSwiping()
    }

    /**
     * Returns the first player with a matching id, or null.
     */
    @Synchronized
    private fun findPlayerById(id: String): Player? = playerList.find { it.id == id }

    /**
     * Does nothing when there is no pager adapter or the id is not in the list. Removing the last
     * player, or any exception on the way, dismisses the dialog.
     */
    fun removePlayerFromList(id: String) {
        profileAdapter?.let { adapter ->
            try {
                findPlayerById(id)?.let { player ->
                    removePlayer(player)
                    adapter.submitList(playerList)
                    if (playerList.size == 0) {
                        clear()
                    }
                }
            } catch (e: Throwable) {
                clear()
            }
        }
    }

    /**
     * Dismisses the dialog; the close button, the pager and the action handlers all end the dialog
     * through this.
     */
    internal fun clear() = dismiss()

    fun playerListIsNotEmpty(): Boolean = playerList.isNotEmpty()

    private fun listeners(binding: AlertDialogBinding, sealedDialog: SealedDialog) {

        // The cancel button gets ConfirmChallengeClickListener for every variant.
        binding.alertDialogButtonCancel.setOnClickListener(ConfirmChallengeClickListener(binding, this, sealedDialog, binding))

        // Only these variants have a working action button; for the others it keeps no click
        // handler.
        if (sealedDialog is SealedDialog.ChallengeAnOpponent
            || sealedDialog is SealedDialog.AcceptChallengeFromAnOpponent
            || sealedDialog is SealedDialog.GameVictory
            || sealedDialog is SealedDialog.GameVictorySurrender
            || sealedDialog is SealedDialog.GameDefeat
            || sealedDialog is SealedDialog.GameDraw
            || sealedDialog is SealedDialog.EndGameQuestion
            || sealedDialog is SealedDialog.OfferDraw
            || sealedDialog is SealedDialog.OfferRevanche
            || sealedDialog is SealedDialog.ChangeRoomQuestion
            || sealedDialog is SealedDialog.CancelPreviousSubscription
            || sealedDialog is SealedDialog.OfferWatchingCurrentGame
        ) {
            val actionClickListener = AcceptOpponentClickListener(binding, this, sealedDialog, binding)
            binding.alertDialogButtonAction.setOnClickListener { view ->
                when (sealedDialog) {
                    is SealedDialog.ChangeRoomQuestion -> {
                        binding.alertDialogButtonAction.let {
                            // Proceeds only when the button is enabled and fully opaque, matching
                            // the dimming done in fillView for an own or full room; otherwise the
                            // dialog just closes.
                            if (it.isEnabled && it.alpha == 1.0f) actionClickListener.onClick(view) else clear()
                        }
                    }
                    is SealedDialog.CancelPreviousSubscription -> {
                        // After the presenter call, the action button is hidden, the message asks
                        // for a restart and the number line is emptied. If the presenter call
                        // throws, the view is left as it was and a toast asks to try again.
                        try {
                            alertDialogPresenter.onActionClickedListener(sealedDialog)
                            binding.alertDialogButtonAction.let {
                                it.visibility = View.GONE
                            }
                            binding.alertDialogMessage.let {
                                it.visibility = View.VISIBLE
                                it.text = resources.getString(R.string.relaunch_the_app)
                            }
                            with(binding.alertDialogLineNumber) {
                                visibility = View.GONE
                                text = ""
                            }
                        } catch (e: Throwable) {
                            Utils.showToast(context, R.string.error_try_again)
                        }
                    }
                    else -> actionClickListener.onClick(view)
                }
            }
        }

        // The arrow listeners are attached for every variant; the arrows are only shown when
        // showArrows makes them visible.
        binding.alertDialogRightArrow.setOnClickListener(NextPlayerClickListener(binding, this, sealedDialog, binding))
        binding.alertDialogLeftArrow.setOnClickListener(PreviousPlayerClickListener(binding, this, sealedDialog, binding))

        if (sealedDialog is SealedDialog.Review) {
            // On finger up the user is sent to the store page and the dialog closes. Returning
            // false lets the rating bar still handle the touch itself.
            binding.alertDialogRatingBar.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    Review.redirectToPlayMarket(requireActivity())
                    dialog?.dismiss()
                }
                false
            }
        }
    }

    /**
     * Writes the countdown as the COUNTER_MINUTE_ZERO prefix followed by the value padded to two
     * digits. Example: 7 becomes the prefix plus "07"; 123 keeps all three digits because %02d
     * only sets a minimum width. Does nothing once the view is destroyed.
     */
    fun updateTime(correctTime: Int) {
        binding?.let {
            it.alertDialogLineNumber.let { textView ->
                textView.text = correctTime.let { time ->
                    String.format("%02d", time).let { timeFormatted ->
                        "${Constants.COUNTER_MINUTE_ZERO}$timeFormatted"
                    }
                }
            }
        }
    }

    /**
     * The binding and adapter are dropped first, then the presenter is detached, the list emptied,
     * and finally the presenter is told which dialog type ended.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        profileAdapter = null
        alertDialogPresenter.detachView()
        clearPlayerList()
        alertDialogPresenter.onDestroyView(alertDialogTypeCurrent)
    }

    companion object {

        /**
         * Returns null instead of throwing if building the fragment fails, so callers must handle
         * a null result. Omitted values are stored as null, or 0 for totalCountGames.
         */
        @JvmStatic
        fun newInstance(
            dialogType: DialogType,
            playerParcelable: PlayerParcelable? = null,
            myUid: String? = null,
            opponentUid: String? = null,
            score: Score? = null,
            room: Room? = null,
            countPremiumGames: String? = null,
            totalCountGames: Int = 0,
            currentGameParcelable: CurrentGameParcelable? = null,
        ) = runCatching {
            AlertDialogFragment().apply {
                arguments = Bundle().apply {
                    // Every key is written even when its value is null, and onCreateDialog reads
                    // those back as null.
                    putParcelable(Constants.ALERT_DIALOG_ARG_ROOM, room)
                    putParcelable(Constants.ALERT_DIALOG_ARG_GAME_SCORE, score)
                    putParcelable(Constants.ALERT_DIALOG_ARG_PLAYER, playerParcelable)
                    putString(Constants.ALERT_DIALOG_ARG_MY_UID, myUid)
                    putString(Constants.ALERT_DIALOG_ARG_OPPONENT_UID, opponentUid)
                    putParcelable(Constants.ALERT_DIALOG_ARG_DIALOG_TYPE, dialogType)
                    putString(Constants.ALERT_DIALOG_ARG_COUNT_PREMIUM_GAMES, countPremiumGames)
                    putInt(Constants.ALERT_DIALOG_ARG_TOTAL_COUNT_GAMES, totalCountGames)
                    putParcelable(Constants.ALERT_DIALOG_ARG_CURRENT_GAME, currentGameParcelable)
                }
            }
        }.getOrNull()
    }
}
