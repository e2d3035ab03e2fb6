/*
 * Enables the save button only while the typed name has a non-blank character, and dims it to half
 * opacity otherwise.
 */
package com.mellaria.tictactoe.lobby

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button

class SaveNameTextWatcher(private val button: Button) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(editable: CharSequence?, start: Int, before: Int, count: Int) {
        editable?.let {
            // Trimming makes a name of only spaces, such as "   ", count as empty, so the button
            // stays disabled.
            if (editable.trim().isNotEmpty()) {
                button.isEnabled = true
                button.alpha = 1f
            } else {
                button.isEnabled = false
                button.alpha = 0.5f
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
