/*
 * Clears this edit text's focus 300 ms after a Back key-down reaches it before the input method,
 * posting the call to the main thread.
 */
package com.mellaria.tictactoe.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class EditTextCustom @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Drop focus shortly after Back closes the keyboard
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            // A new Handler is made on each press, so repeated Back presses each queue their own
            // clearFocus call.
            Handler(Looper.getMainLooper()).postDelayed({
                clearFocus()
            }, 300)
        }
        // The event is never consumed here; the result always comes from the superclass.
        return super.onKeyPreIme(keyCode, event)
    }
}
