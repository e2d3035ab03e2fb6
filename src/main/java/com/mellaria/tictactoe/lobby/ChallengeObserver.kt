/*
 * Reacts to a newly chosen challenge target by marking the local player busy and showing the
 * waiting dialog. For a bot it schedules a delayed simulated reply; for a human peer it attaches a
 * database listener for the answer. All state lives on the shared LobbyPresenter, which the
 * scheduled runnable reads back through this observer.
 */
package com.mellaria.tictactoe.lobby

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.utils.Utils

internal class ChallengeObserver(val presenter: LobbyPresenter) : Observer<String?> {
    override fun onChanged(peerId: String?) {
        // A null peerId is ignored, so clearing the observed value has no effect.
        peerId?.let {
            presenter.setPlayerBusyForChallenge(true)
            presenter.showAlertDialog(DialogType.WAITING_OPPONENT_IS_CHALLENGED, null, null, it)
            if(Utils.isBot(it)){
                // This is reset before the delay starts, so a cancel made while waiting is seen
                // later by ChallengeOpponentRunnable.
                presenter.isCancelChallenge = false
                presenter.startCountDownTimer(it)
                // Simulate a bot's response delay
                val delay = Utils.getRandomTime(
                    LobbyPresenter.BOT_CHALLENGE_MIN_TIME,
                    LobbyPresenter.BOT_CHALLENGE_MAX_TIME
                )
                Handler(Looper.getMainLooper())
                    .postDelayed(
                        ChallengeOpponentRunnable(this, it),
                        delay
                    )
            }else{
                // A human peer's answer is watched at challengeRef/peerId/myId; myId must be set.
                presenter.challengeRefOpponentUid = presenter.challengeRef
                    .child(it)
                    .child(presenter.myId)
                presenter.attachChallengeValueEventListener(it)
            }

        }
    }
}
