/*
 * Defines each alert dialog the game can show as a variant of one sealed class. Each variant's
 * fields are string resource ids for the title, up to two messages, a timer and two buttons, plus
 * optional payloads: a player, an opponent id, a room or an ongoing game. The base class gives
 * every field 0 or null, and each variant overrides only the fields it uses, with resource ids as
 * defaults. A caller that reads a field the variant does not use therefore gets 0 or null. Callers
 * normally go through getDialog in the companion, which turns a DialogType into the matching
 * variant and passes it only the payload arguments that variant takes.
 */
package com.mellaria.tictactoe.dialog

import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.currentGames.model.CurrentGameParcelable
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.model.Room

sealed class SealedDialog(){

    /**
     * Base defaults are 0 for resource ids and null for payloads. Treat them as "not supplied"
     * rather than as valid values, because no variant overrides every field.
     */
    open val titleId: Int = 0
    open val playerParcelable: PlayerParcelable? = null
    /**
     * Variants declare the two button labels separately. Some, such as WaitingOpponentIsChallenged
     * and the Close-only notices, set only the cancel label, so their active label stays 0.
     */
    open val titleIdActiveButton: Int = 0
    open val titleIdCancelButton: Int = 0
    /**
     * Only GameVictorySurrender, OpponentLeftGame, EndGameQuestion, OfferDraw and OfferRevanche
     * override messageSecondId. Every other variant leaves it at 0.
     */
    open val messageId: Int = 0
    open val messageSecondId: Int = 0
    /**
     * Declared as var, unlike the other fields, so the opponent id can be reassigned on an
     * existing instance. Because the data classes include it in their constructors, a reassignment
     * also changes their equals and hashCode results.
     */
    open var opponentUid: String? = null
    /**
     * Only WaitingOpponentIsChallenged overrides timerId. Every other variant reports 0.
     */
    open val timerId: Int = 0
    /**
     * Set only by ChangeRoomQuestion and YouAreAlreadyInCurrentRoom, which must be given a room
     * (possibly null) when constructed.
     */
    open val room: Room? = null
    /**
     * Set only by OfferWatchingCurrentGame. For every other variant it stays null.
     */
    open val currentGameParcelable: CurrentGameParcelable? = null

    /**
     * Declared once in the base and not open, so every variant reports the same layout resource.
     */
    val layoutId = R.layout.alert_dialog

    /**
     * playerParcelable has no default and sits after a defaulted parameter. Code that keeps the
     * default title must therefore pass it by name, as getDialog does.
     */
    data class ChallengeAnOpponent(
        override val titleId: Int = R.string.alert_dialog_title_to_challenge_an_opponent,
        override val playerParcelable: PlayerParcelable?,
        override val titleIdActiveButton: Int = R.string.alert_dialog_button_to_challenge,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_cancel
    ) : SealedDialog()

    /**
     * Both playerParcelable and opponentUid are required here. When built through getDialog,
     * opponentUid is copied from the player's id rather than taken from the opponentUid argument.
     */
    data class AcceptChallengeFromAnOpponent(
        override val titleId: Int = R.string.alert_dialog_title_accept_challenge_from_an_opponent,
        override val playerParcelable: PlayerParcelable?,
        override var opponentUid: String?,
        override val titleIdActiveButton: Int = R.string.alert_dialog_button_to_accept,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_reject
    ) : SealedDialog()

    /**
     * This is the only variant that supplies a timer id. It also has no active button label, so
     * the only label it supplies is the cancel one.
     */
    data class WaitingOpponentIsChallenged(
        override val titleId: Int = R.string.alert_dialog_title_an_opponent_is_challenged,
        override val messageId: Int = R.string.alert_dialog_message_waiting_for_the_opponent,
        override val timerId: Int = R.string.alert_dialog_timer,
        override var opponentUid: String?,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_cancel
    ) : SealedDialog()

    /**
     * Keeps the same title as WaitingOpponentIsChallenged and carries the opponent id forward, but
     * swaps the message and offers only a Close label.
     */
    data class TimeOutOpponentIsChallenged(
        override val titleId: Int = R.string.alert_dialog_title_an_opponent_is_challenged,
        override val messageId: Int = R.string.alert_dialog_message_the_timeout_has_expired,
        override var opponentUid: String?,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close
    ) : SealedDialog()

    data class ChallengeRejectedOpponentIsChallenged(
        override val titleId: Int = R.string.alert_dialog_title_an_opponent_is_challenged,
        override val messageId: Int = R.string.alert_dialog_message_opponent_challenge_rejected,
        override var opponentUid: String?,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close
    ) : SealedDialog()

    /**
     * Unlike the three challenge-status variants above, this one carries no opponent id, so
     * reading opponentUid returns the base null.
     */
    data class OpponentCancelChallenge(
        override val titleId: Int = R.string.alert_dialog_title_an_opponent_is_challenged,
        override val messageId: Int = R.string.alert_dialog_message_opponent_cancel_challenge,

        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close
    ) : SealedDialog()

    data class OpponentExitFromLobby(
        override val titleId: Int = R.string.alert_dialog_title_an_opponent_is_challenged,
        override val messageId: Int = R.string.alert_dialog_message_opponent_exit_from_lobby,

        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close
    ) : SealedDialog()

    /**
     * GameVictory, GameDefeat and GameDraw differ only in their title and message ids. All three
     * supply a rematch label in the active slot and an exit label in the cancel slot.
     */
    data class GameVictory(
        override val titleId: Int = R.string.alert_dialog_game_victory,
        override val messageId: Int = R.string.alert_dialog_game_you_earned_points,
        override val titleIdActiveButton: Int = R.string.alert_dialog_game_button_revanche,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_exit
    ) : SealedDialog()

    /**
     * Same title and buttons as GameVictory. Here, though, the points message moves to
     * messageSecondId and the first message explains the surrender.
     */
    data class GameVictorySurrender(
        override val titleId: Int = R.string.alert_dialog_game_victory,
        override val messageId: Int = R.string.alert_dialog_game_opponent_surrender_message,
        override val messageSecondId: Int = R.string.alert_dialog_game_you_earned_points,
        override val titleIdActiveButton: Int = R.string.alert_dialog_game_button_revanche,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_exit
    ) : SealedDialog()

    data class GameDefeat(
        override val titleId: Int = R.string.alert_dialog_game_defeat,
        override val messageId: Int = R.string.alert_dialog_game_you_lost_points,
        override val titleIdActiveButton: Int = R.string.alert_dialog_game_button_revanche,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_exit
    ) : SealedDialog()

    data class GameDraw(
        override val titleId: Int = R.string.alert_dialog_game_draw,
        override val messageId: Int = R.string.alert_dialog_game_your_points_have_not_changed,
        override val titleIdActiveButton: Int = R.string.alert_dialog_game_button_revanche,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_exit
    ) : SealedDialog()

    /**
     * Uses the victory title and the points message as its second message, like
     * GameVictorySurrender, but supplies no active button label, so only the exit label is set.
     */
    data class OpponentLeftGame(
        override val titleId: Int = R.string.alert_dialog_game_victory,
        override val messageId: Int = R.string.alert_dialog_game_opponent_left_message,
        override val messageSecondId: Int = R.string.alert_dialog_game_you_earned_points,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_exit
    ) : SealedDialog()

    /**
     * Shares the opponent-left message with OpponentLeftGame but uses a neutral end title, sets no
     * second message and offers only the exit label.
     */
    data class OpponentLeftWhenGameEnd(
        override val titleId: Int = R.string.alert_dialog_game_end,
        override val messageId: Int = R.string.alert_dialog_game_opponent_left_message,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_exit
    ) : SealedDialog()

    data class WatchingEndGame(
        override val titleId: Int = R.string.alert_dialog_game_end,
        override val messageId: Int = R.string.alert_dialog_game_watching_end_game_message,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_exit
    ) : SealedDialog()

    /**
     * The labels are placed so that the active slot carries the cancel label and the cancel slot
     * carries the exit label. Swapping them changes which button handler exits.
     */
    data class EndGameQuestion(
        override val titleId: Int = R.string.alert_dialog_title_attention,
        override val messageId: Int = R.string.alert_dialog_game_not_end_message,
        override val messageSecondId: Int = R.string.alert_dialog_game_exit_message,
        override val titleIdActiveButton: Int = R.string.alert_dialog_button_cancel,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_exit
    ) : SealedDialog()

    /**
     * WaitingOpponentRevanche and WaitingOpponentOfferDraw reuse the same waiting message id as
     * the challenge wait but supply no timer id.
     */
    data class WaitingOpponentRevanche(
        override val titleId: Int = R.string.alert_dialog_game_revanche,
        override val messageId: Int = R.string.alert_dialog_message_waiting_for_the_opponent,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_cancel
    ) : SealedDialog()

    data class WaitingOpponentOfferDraw(
        override val titleId: Int = R.string.alert_dialog_game_offer_draw,
        override val messageId: Int = R.string.alert_dialog_message_waiting_for_the_opponent,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_cancel
    ) : SealedDialog()

    data class OpponentCancelOfferDraw(
        override val titleId: Int = R.string.alert_dialog_game_offer_draw,
        override val messageId: Int = R.string.alert_dialog_game_opponent_cancel,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close
    ) : SealedDialog()

    data class OpponentCancelOfferRevanche(
        override val titleId: Int = R.string.alert_dialog_game_revanche,
        override val messageId: Int = R.string.alert_dialog_game_opponent_cancel,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close
    ) : SealedDialog()

    /**
     * Here the active slot carries the "no" label and the cancel slot the "yes" label. Code that
     * reacts to the buttons must follow this slot order, and OfferRevanche below uses the same
     * layout.
     */
    data class OfferDraw(
        override val titleId: Int = R.string.alert_dialog_game_offer_draw,
        override val messageId: Int = R.string.alert_dialog_game_opponent_offer_a_draw,
        override val messageSecondId: Int = R.string.alert_dialog_game_do_you_agree,
        override val titleIdActiveButton: Int = R.string.alert_dialog_game_button_no,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_yes
    ) : SealedDialog()

    data class OfferRevanche(
        override val titleId: Int = R.string.alert_dialog_game_revanche,
        override val messageId: Int = R.string.alert_dialog_game_opponent_offer_a_revanche,
        override val messageSecondId: Int = R.string.alert_dialog_game_do_you_agree,
        override val titleIdActiveButton: Int = R.string.alert_dialog_game_button_no,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_yes
    ) : SealedDialog()

    data class NotAcceptOfferDraw(
        override val titleId: Int = R.string.alert_dialog_game_offer_draw,
        override val messageId: Int = R.string.alert_dialog_game_opponent_refused_to_complete_the_game_in_a_draw,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close
    ) : SealedDialog()

    data class NotAcceptOfferRevanche(
        override val titleId: Int = R.string.alert_dialog_game_revanche,
        override val messageId: Int = R.string.alert_dialog_game_opponent_refused_revanche,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close
    ) : SealedDialog()

    /**
     * This is a question dialog with both button labels set, "yes" in the active slot and "no" in
     * the cancel slot. The room it asks about travels with the dialog.
     */
    data class ChangeRoomQuestion(
        override val titleId: Int = R.string.alert_dialog_title_attention,
        override val messageId: Int = R.string.alert_dialog_rooms_go_to_room,
        override val room: Room?,
        override val titleIdActiveButton: Int = R.string.alert_dialog_game_button_yes,
        override val titleIdCancelButton: Int = R.string.alert_dialog_game_button_no

    ) : SealedDialog()

    /**
     * Requires a player payload but supplies no message id. Only the title and a Close label are
     * set.
     */
    data class PlayerInfo(
        override val titleId: Int = R.string.alert_dialog_title_top_player_info,
        override val playerParcelable: PlayerParcelable?,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close

    ) : SealedDialog()


    data class ChallengeYourself(
        override val titleId: Int = R.string.alert_dialog_title_to_challenge_an_opponent,
        override val messageId: Int = R.string.alert_dialog_you_cannot_challenge_yourself,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close

    ) : SealedDialog()

    /**
     * Carries the room even though the dialog only informs and offers a Close label.
     */
    data class YouAreAlreadyInCurrentRoom(

        override val titleId: Int = R.string.alert_dialog_title_attention,
        override val messageId: Int = R.string.alert_dialog_rooms_you_are_already_in_current_room,
        override val room: Room?,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close,

    ) : SealedDialog()

    /**
     * The only variant whose active label is the unsubscribe action. The Close label sits in the
     * cancel slot.
     */
    data class CancelPreviousSubscription(

        override val titleId: Int = R.string.alert_dialog_title_attention,
        override val messageId: Int = R.string.alert_dialog_cancel_your_previous_subscription_first,
        override val titleIdActiveButton: Int = R.string.alert_dialog_button_unsubscribe,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close,

    ) : SealedDialog()

    data class YouHaveReceivedPremiumGames(

        override val titleId: Int = R.string.alert_dialog_title_congratulations,
        override val messageId: Int = R.string.alert_dialog_you_have_received_premium_games,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close,

    ) : SealedDialog()


    data class Review(

        override val titleId: Int = R.string.alert_dialog_title_review,
        override val messageId: Int = R.string.alert_dialog_message_review_gift,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close,

    ) : SealedDialog()


    data class PremiumGamesGift(

        override val titleId: Int = R.string.alert_dialog_title_congratulations,
        override val messageId: Int = R.string.alert_dialog_message_premium_games_gift,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_close,

    ) : SealedDialog()


    /**
     * Supplies no message id, so only the title, the two button labels and the game payload are
     * set.
     */
    data class OfferWatchingCurrentGame(
        override val titleId: Int = R.string.alert_dialog_title_offer_watching_current_game,
        override val titleIdActiveButton: Int = R.string.alert_dialog_button_watch,
        override val titleIdCancelButton: Int = R.string.alert_dialog_button_cancel,
        override val currentGameParcelable: CurrentGameParcelable?,
    ) : SealedDialog()


    companion object {

        // Each optional argument defaults to null and is used only by the dialog types that need
        // it. For example, GAME_VICTORY ignores all four, and CHANGE_ROOM_QUESTION reads only
        // room. A type given no payload gets null in the matching field.
        fun getDialog(
            dialogType: DialogType,
            playerParcelable: PlayerParcelable? = null,
            opponentUid: String? = null,
            room: Room? = null,
            currentGameParcelable: CurrentGameParcelable? = null
        ): SealedDialog {

            // The when has no else branch and is used as the returned value, so it compiles only
            // while it covers every DialogType value. Adding a value therefore requires a branch
            // here.
            return when (dialogType) {
                DialogType.CHALLENGE_AN_OPPONENT -> ChallengeAnOpponent(
                    playerParcelable = playerParcelable
                )
                // The opponentUid argument is ignored for this type. The uid comes from
                // playerParcelable?.id, so a null player yields a null uid as well as a null
                // player.
                DialogType.ACCEPT_CHALLENGE_FROM_AN_OPPONENT -> AcceptChallengeFromAnOpponent(
                    playerParcelable = playerParcelable,
                    opponentUid = playerParcelable?.id
                )
                // This branch and the next two pass the opponentUid argument through unchanged, so
                // the caller must supply it.
                DialogType.WAITING_OPPONENT_IS_CHALLENGED -> WaitingOpponentIsChallenged(
                    opponentUid = opponentUid
                )
                DialogType.TIME_OUT_OPPONENT_IS_CHALLENGED -> TimeOutOpponentIsChallenged(
                    opponentUid = opponentUid
                )
                DialogType.CHALLENGED_REJECTED_OPPONENT_IS_CHALLENGED -> ChallengeRejectedOpponentIsChallenged(
                    opponentUid = opponentUid
                )
                // Returns a fresh instance with all defaults. Because these are data classes, two
                // results for the same type compare equal.
                DialogType.OPPONENT_CANCEL_CHALLENGE -> OpponentCancelChallenge()

                DialogType.GAME_VICTORY -> GameVictory()
                DialogType.GAME_VICTORY_SURRENDER -> GameVictorySurrender()
                DialogType.GAME_DEFEAT -> GameDefeat()
                DialogType.GAME_DRAW -> GameDraw()
                DialogType.END_GAME_QUESTION -> EndGameQuestion()
                DialogType.OPPONENT_LEFT_GAME -> OpponentLeftGame()

                DialogType.WAITING_OPPONENT_REVANCHE -> WaitingOpponentRevanche()
                DialogType.WAITING_OPPONENT_OFFER_DRAW -> WaitingOpponentOfferDraw()
                DialogType.OPPONENT_LEFT_WHEN_GAME_END -> OpponentLeftWhenGameEnd()
                DialogType.OFFER_DRAW -> OfferDraw()
                DialogType.NOT_ACCEPT_OFFER_DRAW -> NotAcceptOfferDraw()
                DialogType.OPPONENT_CANCEL_OFFER_DRAW -> OpponentCancelOfferDraw()
                DialogType.OFFER_REVANCHE -> OfferRevanche()
                DialogType.NOT_ACCEPT_OFFER_REVANCHE -> NotAcceptOfferRevanche()
                DialogType.OPPONENT_CANCEL_OFFER_REVANCHE -> OpponentCancelOfferRevanche()
                // Only room is passed. Any player or game arguments are dropped for this type.
                DialogType.CHANGE_ROOM_QUESTION -> ChangeRoomQuestion(room = room)
                DialogType.PLAYER_INFO -> PlayerInfo(playerParcelable = playerParcelable)
                DialogType.OPPONENT_EXIT_FROM_LOBBY -> OpponentExitFromLobby()
                DialogType.CHALLENGE_YOURSELF -> ChallengeYourself()
                DialogType.YOU_ARE_ALREADY_IN_CURRENT_ROOM ->
                    YouAreAlreadyInCurrentRoom(room = room)
                DialogType.CANCEL_PREVIOUS_SUBSCRIPTION -> CancelPreviousSubscription()

                DialogType.YOU_HAVE_RECEIVED_PREMIUM_GAMES -> YouHaveReceivedPremiumGames()
                DialogType.REVIEW -> Review()
                DialogType.PREMIUM_GAMES_GIFT -> PremiumGamesGift()
                // Only currentGameParcelable is passed, and a null argument produces a dialog with
                // a null game.
                DialogType.OFFER_WATCHING_CURRENT_GAME -> OfferWatchingCurrentGame(
                    currentGameParcelable = currentGameParcelable
                )

                DialogType.WATCHING_END_GAME -> WatchingEndGame()
            }
        }
    }
}
