/*
 * Turns a button press on an alert dialog into one model update. A when on the SealedDialog
 * subtype picks the setter and passes the uid, room or game the dialog carries, or true as a flag.
 * Click listeners call onActionClickedListener or onCancelClickedListener. The other methods pass
 * sound, alert and clear-game requests straight to the model. The view reference is only held
 * until detachView nulls it and is never read here.
 */
package com.mellaria.tictactoe.dialog

import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.model.Model

class AlertDialogPresenter(
    private var view: Contract.AlertDialogView?,
    private val model: Model
) : Contract.AlertDialogPresenter {

    override fun onActionClickedListener(sealedDialog: SealedDialog) {
        when (sealedDialog) {
            is SealedDialog.ChallengeAnOpponent -> sealedDialog.playerParcelable?.id?.let { model.setPlayerUidToChallengeLiveData(it) }
            is SealedDialog.AcceptChallengeFromAnOpponent -> {
                // opponentUid is filled in by the action-button listener from the pager page; it
                // is null when that lookup failed.
                sealedDialog.opponentUid?.let { model.setAcceptChallengeLiveData(it) }
            }

            is SealedDialog.GameVictory, is SealedDialog.GameVictorySurrender, is SealedDialog.GameDefeat, is SealedDialog.GameDraw -> {
                // On this button every game-result dialog leads to the same revanche-offer flag.
                model.setIsOfferRevancheGameLiveData(true)
            }

            is SealedDialog.OfferDraw -> {
                // For an offer dialog, this button records a No answer; onCancelClickedListener
                // records Yes.
                model.setIsAnswerNoOfferDrawLiveData(true)
            }

            is SealedDialog.OfferRevanche -> {
                model.setIsAnswerNoOfferRevancheLiveData(true)
            }

            is SealedDialog.ChangeRoomQuestion -> {
                sealedDialog.room?.let {
                    model.setSelectNewRoomLiveData(it)
                }
            }
            is SealedDialog.CancelPreviousSubscription -> {
                model.setIsRedirectToSubscriptionsPlayMarketLiveData(true)
            }
            is SealedDialog.OfferWatchingCurrentGame -> {
                sealedDialog.currentGameParcelable?.let { model.setAcceptCurrentGameForWatchingLiveData(it) }
            }

            else -> {}
        }
    }

    override fun onCancelClickedListener(sealedDialog: SealedDialog) {
        when (sealedDialog) {
            is SealedDialog.WaitingOpponentIsChallenged, is SealedDialog.TimeOutOpponentIsChallenged, is SealedDialog.ChallengeRejectedOpponentIsChallenged -> {
                // Waiting, timed-out and rejected challenges all cancel the challenge for the
                // stored uid.
                sealedDialog.opponentUid?.let { model.setCancelChallengeLiveData(it) }
            }

            is SealedDialog.AcceptChallengeFromAnOpponent -> {
                // This uid is set by the cancel-button listener, which also removes that player
                // from the pager list.
                sealedDialog.opponentUid?.let { model.setRejectChallengeLiveData(it) }
            }

            is SealedDialog.GameVictory, is SealedDialog.GameVictorySurrender, is SealedDialog.GameDefeat, is SealedDialog.GameDraw, is SealedDialog.EndGameQuestion, is SealedDialog.OpponentLeftGame, is SealedDialog.OpponentLeftWhenGameEnd, is SealedDialog.WatchingEndGame -> {
                // Result, end-of-game, opponent-left and end-of-watching dialogs all quit the game
                // from this button.
                model.setIsQuitGameLiveData(true)
            }

            is SealedDialog.OfferDraw -> {
                model.setIsAnswerYesOfferDrawLiveData(true)
            }

            is SealedDialog.WaitingOpponentOfferDraw -> {
                model.setCancelOfferDrawLiveData(true)
            }

            is SealedDialog.WaitingOpponentRevanche -> {
                model.setCancelOfferRevancheLiveData(true)
            }

            is SealedDialog.OfferRevanche -> {
                model.setIsAnswerYesOfferRevancheLiveData(true)
            }
            else -> {

            }
        }
    }

    override fun showAlertDialogOpponentCancelChallenge() {
        model.showAlertDialogOpponentCancelChallengeLiveData(true)
    }

    override fun playSound(rawResId: Int) {
        model.setPlaySoundOnLiveData(rawResId)
    }

    override fun detachView() {
        view = null
    }

    override fun onDestroyView(alertDialogTypeCurrent: DialogType?) {
        // Only the waiting-for-opponent dialog reports its destruction; a null or any other type
        // does nothing.
        if (alertDialogTypeCurrent == DialogType.WAITING_OPPONENT_IS_CHALLENGED) {
            model.setOnDestroyViewAlertDialogLiveData(true)
        }
    }

    override fun onClearCurrentGame(currentGameName: String?) {
        // A null name is passed on unchanged.
        model.setClearCurrentGameLiveData(currentGameName)
    }
}
