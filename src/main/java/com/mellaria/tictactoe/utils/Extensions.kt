package com.mellaria.tictactoe.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.text.InputFilter
import android.text.InputType
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.mellaria.tictactoe.utils.Constants.EDIT_TEXT_MAX_LENGTH

fun Snackbar.action(@StringRes actionRes: Int, listener: (View) -> Unit) {
    setAction(actionRes, listener)
}

/**
 * Limits the text to EDIT_TEXT_MAX_LENGTH characters.
 */
fun EditText.initFilters() {
    filters = arrayOf(InputFilter.LengthFilter(EDIT_TEXT_MAX_LENGTH))
}

@JvmName("initFiltersOf")
fun initFilters(editText: EditText) = editText.initFilters()

/**
 * A single-line field whose keyboard shows Done; Done hides the keyboard and clears the focus.
 */
fun EditText.addActionDone() {
    imeOptions = EditorInfo.IME_ACTION_DONE
    setRawInputType(InputType.TYPE_CLASS_TEXT)
    setOnEditorActionListener { view, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            view.hideKeyboard()
            view.clearFocus()
        }
        false
    }
}

/**
 * A disabled view is dimmed and ignores clicks.
 */
fun View.disable(isDisable: Boolean) {
    isEnabled = !isDisable
    alpha = if (isDisable) 0.5f else 1f
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun EditText.showKeyboard() {
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

private fun DisplayMetrics.toRectDp() = RectF(0f, 0f, widthPixels / density, heightPixels / density)

/**
 * The screen in dp.
 */
fun Activity.getScreenRectDp(): RectF = resources.displayMetrics.toRectDp()

fun Fragment.getScreenRectDp(): RectF = resources.displayMetrics.toRectDp()

/**
 * The screen in px.
 */
val screenRectPx: Rect
    get() = Resources.getSystem().displayMetrics.run { Rect(0, 0, widthPixels, heightPixels) }

val Int.toPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Keeps the system bars hidden while the dialog is shown.
 */
fun setFullScreen(dialog: Dialog) {
    Utils.hideSystemUI(dialog.window)
}

/**
 * The price on the first line, the saving on the second.
 */
fun TextView.setSaving(@StringRes textDollar: Int, @StringRes textDiscount: Int) {
    text = "${resources.getString(textDollar)}\n${resources.getString(textDiscount)}"
}

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

/**
 * Trims the ends and turns every run of whitespace into one space: " a \n b " gives "a b".
 */
fun String.trimToOneSpace(): String = trim().replace(Regex("\\s+"), " ")

@JvmName("trimToOneSpaceOf")
fun trimToOneSpace(s: String): String = s.trimToOneSpace()

/**
 * The activity the fragment is attached to, null when it is not attached.
 */
val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity

/**
 * The activity the fragment is attached to; throws IllegalStateException when it is not attached.
 */
@JvmName("requireLifecycleActivity")
fun Fragment.getLifecycleActivity(): FragmentActivity = requireActivity()
