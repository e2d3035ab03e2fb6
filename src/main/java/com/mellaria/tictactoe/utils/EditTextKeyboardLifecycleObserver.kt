/*
 * Ties an EditText's keyboard to a lifecycle: on resume it schedules showKeyboard after a 100 ms
 * delay, and on pause it calls hideKeyboard at once. The view is held only through a
 * WeakReference, so each step skips a cleared reference.
 */
package com.mellaria.tictactoe.utils

import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

class EditTextKeyboardLifecycleObserver(private val editText: WeakReference<EditText>) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun openKeyboard() {
        val editText = this.editText.get()

        // If the reference is already cleared, nothing is scheduled; otherwise the view runs the
        // runnable on its UI thread after 100 ms.
        editText?.postDelayed(object : Runnable {
            override fun run() {
                // Re-read the reference: the view may be gone after the delay
                val editText = this@EditTextKeyboardLifecycleObserver.editText.get()
                editText?.let { it.showKeyboard() }
            }
        }, 100)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun closeKeyboard() {
        editText.get()?.let { it.hideKeyboard() }
    }
}
