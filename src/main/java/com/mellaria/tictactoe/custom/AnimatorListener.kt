package com.mellaria.tictactoe.custom

import android.animation.Animator

/**
 * An Animator.AnimatorListener with empty bodies: override only what is needed.
 */
open class AnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {}

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}
