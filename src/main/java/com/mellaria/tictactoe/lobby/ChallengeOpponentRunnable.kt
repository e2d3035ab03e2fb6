/*
 * Runs when the simulated bot delay ends and looks the bot up in the presenter's player list. If
 * connected, it either starts a bot game or, if the challenge was cancelled meanwhile, stops the
 * countdown and frees the player.
 */
package com.mellaria.tictactoe.lobby

import com.mellaria.tictactoe.dialog.DialogType

internal class ChallengeOpponentRunnable(
    private val observer: ChallengeObserver,
    private val opponentUid: String
) : Runnable {
    override fun run() {
        val opponent = observer.presenter.findPlayerById(observer.presenter.playerList, opponentUid)
        // The let block always yields Unit, so the opponent-left dialog shows only when the bot is
        // missing; with no connection nothing happens.
        opponent?.let {
            if(observer.presenter.isServerConnection) {
                if (!observer.presenter.isCancelChallenge) {
                    observer.presenter.startGameWithBot(observer.presenter.myId, opponentUid, it.currentUser)
                } else {
                    observer.presenter.cancelCountDownTimer()
                    observer.presenter.setPlayerBusyForChallenge(false)
                }
            }
        }?:observer.presenter.showAlertDialog(DialogType.OPPONENT_EXIT_FROM_LOBBY)
    }
}
