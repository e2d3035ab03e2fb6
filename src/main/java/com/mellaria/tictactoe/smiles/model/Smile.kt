/*
 * Holds a smile by its string name and maps that name to the raw animation resource played for it.
 */
package com.mellaria.tictactoe.smiles.model

import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.smiles.SmilesType

class Smile(val name: String) {

    /**
     * Compares the name with each SmilesType string and returns the raw resource with the same
     * base name plus "_emoji"; for example "cry_a_lot" gives R.raw.cry_a_lot_emoji. Matching is by
     * string value, so a Smile built from a name typed by hand works only if it equals one of
     * these strings exactly, case included.
     */
    fun resId(): Int {
        return when (name) {
            SmilesType.WINK.type -> {
                R.raw.wink_emoji
            }
            SmilesType.STARING.type -> {
                R.raw.staring_emoji
            }
            SmilesType.LAUGH.type -> {
                R.raw.laugh_emoji
            }
            SmilesType.KISS.type -> {
                R.raw.kiss_emoji
            }
            SmilesType.WIGGED.type -> {
                R.raw.wigged_emoji
            }
            SmilesType.FEAR.type -> {
                R.raw.fear_emoji
            }
            SmilesType.CRAZY.type -> {
                R.raw.crazy_emoji
            }
            SmilesType.SMILY.type -> {
                R.raw.smily_emoji
            }
            SmilesType.CRY_A_LOT.type -> {
                R.raw.cry_a_lot_emoji
            }
            SmilesType.SURPRISE.type -> {
                R.raw.surprise_emoji
            }
            SmilesType.CANDY.type -> {
                R.raw.candy_emoji
            }
            SmilesType.SLEEP.type -> {
                R.raw.sleep_emoji
            }
            SmilesType.ANGRY.type -> {
                R.raw.angry_emoji
            }
            SmilesType.WOUNDED.type -> {
                R.raw.wounded_emoji
            }
            SmilesType.WARRIOR.type -> {
                R.raw.warrior_emoji
            }
            SmilesType.ANGEL.type -> {
                R.raw.angel_emoji
            }
            SmilesType.DEVIL.type -> {
                R.raw.devil_emoji
            }
            SmilesType.MONSTER.type -> {
                R.raw.monster_emoji
            }
            SmilesType.POOP_CRAZY.type -> {
                R.raw.poop_crazy_emoji
            }
            SmilesType.POOP.type -> {
                R.raw.poop_emoji
            }
            else -> {
                // Any other name throws IllegalStateException; SmilesViewHolder.bind calls resId
                // without a catch, so such a Smile fails when its cell is bound.
                throw IllegalStateException("Unknown lottie animation resource")
            }
        }
    }

}
