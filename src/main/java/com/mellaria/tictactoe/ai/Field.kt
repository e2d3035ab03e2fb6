/*
 * Keeps one shared Rect that grows to cover each played cell plus a two-cell margin, clipped to
 * the board. Every call changes and returns the same instance.
 */
package com.mellaria.tictactoe.ai

import android.graphics.Rect
import com.mellaria.tictactoe.utils.Constants

class Field {
    private val minRect = Rect()
    private var isFirstShape = true

    fun getMinRect(i: Int, j: Int): Rect {

        val left = j - 2
        val top = i - 2
        val right = j + 2
        val bottom = i + 2

        // The first call with (5, 5) gives left 3, top 3, right 7, bottom 7. Later calls only move
        // edges outward.
        if (isFirstShape) {
            minRect.left = left
            minRect.right = right
            minRect.top = top
            minRect.bottom = bottom
            isFirstShape = false
        } else {
            if (top < minRect.top) minRect.top = top
            else if (bottom > minRect.bottom) minRect.bottom = bottom
            if (left < minRect.left) minRect.left = left
            else if (right > minRect.right) minRect.right = right
        }

        if (minRect.top < 0) minRect.top = 0
        if (minRect.left < 0) minRect.left = 0

        if (minRect.bottom >= Constants.TABLE_ROW_LENGTH) minRect.bottom = 29
        if (minRect.right >= Constants.TABLE_ROW_LENGTH) minRect.right = 29

        return minRect
    }
}
