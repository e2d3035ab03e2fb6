/*
 * Names three kinds of update: ADD, REMOVE and CHANGE.
 */
package com.mellaria.tictactoe.chat

enum class UpdateType {

  ADD, REMOVE, CHANGE,
}
