/*
 * A linear layout manager for a RecyclerView that turns off predictive item animations and logs,
 * rather than rethrows, any throwable raised while laying out children.
 */
package com.mellaria.tictactoe.custom

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearLayoutManagerCustom(context: Context) : LinearLayoutManager(context) {

    override fun supportsPredictiveItemAnimations(): Boolean = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            // If layout throws, the error is only logged under TAG and this layout pass ends
            // without it.
            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {
            Log.e(TAG, "onLayoutChildren: $e")
        }
    }

    companion object {
        private const val TAG = "LinearLayoutManager"
    }
}
