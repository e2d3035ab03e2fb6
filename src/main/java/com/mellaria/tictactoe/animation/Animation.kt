package com.mellaria.tictactoe.animation

import android.view.View

object Animation {

    private const val DURATION = 100L
    private const val SCALE = 0.9f

    /**
     * Shrinks the view a little and brings it back, then runs [onEnd].
     */
    fun toScale(view: View, onEnd: (() -> Unit)? = null) {
        view.animate().scaleX(SCALE).scaleY(SCALE).setDuration(DURATION).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).withEndAction {
                onEnd?.invoke()
            }
        }
    }

    /**
     * Animates a button together with its label.
     */
    fun animateButton(view: View, label: View) {
        toScale(view)
        toScale(label)
    }
}
