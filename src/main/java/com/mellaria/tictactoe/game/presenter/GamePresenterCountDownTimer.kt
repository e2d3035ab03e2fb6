/*
 * Drives a per-player move countdown: each tick shows the remaining whole seconds through the
 * presenter. On expiry it shows zero and then, for a player who is not only watching, uses the
 * connection state to decide how the game ends. That decision runs one second later on the main
 * looper and may wait three more seconds on a separate timer thread.
 */
package com.mellaria.tictactoe.game.presenter

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import com.mellaria.tictactoe.utils.Utils
import java.util.Timer
import java.util.TimerTask

class GamePresenterCountDownTimer(
    val presenter: GamePresenter,
    val playerNumber: Int,
    val startTimerTime: Long,
    timeMillis: Long,
    countDownTime: Long
) :
    CountDownTimer(timeMillis, countDownTime) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 2999 ms left shows as 2 and the last partial second shows
        // as 0.
        val seconds = (millisUntilFinished / 1000).toInt()
        presenter.updateGameCountDownTimerTextView(seconds)
    }

    override fun onFinish() {
        presenter.updateGameCountDownTimerTextView(0)
        // Watchers skip the end-of-game decision entirely; for them only the display is reset.
        if (!presenter.isWatcher) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (Utils.isOnline(presenter.context) && presenter.isMyConnection) {
                    // If the expired timer is this player's own, the end status is sent with the
                    // opponent's number; otherwise the timer belonged to the opponent.
                    if (playerNumber == presenter.myPlayerNumber) {
                        presenter.sendGameEndTypeStatus(presenter.opponentPlayerNumber)
                    } else {
                        if (!presenter.isOpponentConnection) {
                            presenter.sendGameEndTypeStatus(presenter.myPlayerNumber)
                        } else {
                            // opponent is still connected: end the game only if it is still running after a delay
                            val timer = Timer()
                            timer.schedule(object : TimerTask() {
                                // Runs on the Timer's own background thread, not on the main
                                // looper; the timer is cancelled once it has run, so its thread
                                // ends.
                                override fun run() {
                                    timer.cancel()
                                    if (!presenter.isGameEnd()) {
                                        presenter.sendGameEndTypeStatus(presenter.myPlayerNumber)
                                    }
                                }
                            }, 3000)
                        }
                    }
                } else {
                    // When offline or when this player's connection is down, the winner check runs
                    // locally with the opponent's number.
                    presenter.checkWinner(presenter.opponentPlayerNumber)
                }
            }, 1000)
        }
    }
}
