/*
 * Finds the view that view binding attaches to: for an activity, the single child of the content
 * frame; for a dialog fragment, the dialog window's decor view or a view looked up by id inside
 * it.
 */
package com.mellaria.tictactoe.binding.util

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment

fun AppCompatActivity.requireRootView(): View {
  val contentView = findViewById<ViewGroup>(android.R.id.content)
  // Exactly one child is accepted; zero or several children throw IllegalStateException through
  // error().
  return when (contentView.childCount) {
    0 -> error("У content view нет дочерних view. Добавьте content view!")
    1 -> contentView.getChildAt(0)
    else -> error("У content view больше одной дочерней view!")
  }
}

/**
 * An id of 0 returns the whole decor view; any other id must exist, or requireViewById throws.
 */
fun DialogFragment.requireView(@IdRes bindingViewId: Int): View {
  val dialog = dialog ?: error("У CoreDialogFragment нет диалога. Используйте viewBinding делегат после метода onCreateDialog!")
  val window = dialog.window ?: error("У CoreDialogFragment нет window!")
  val decorView = window.decorView
  return if (bindingViewId != 0) ViewCompat.requireViewById<View>(decorView, bindingViewId) else decorView
}
