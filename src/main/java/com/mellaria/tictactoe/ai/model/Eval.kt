/*
 * Holds a score total paired with an index, fixed once built.
 */
package com.mellaria.tictactoe.ai.model

class Eval(val total: Int, val index: Int)
