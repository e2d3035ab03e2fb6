/*
 * Names the twenty smile kinds and their strings; Smile.resId switches on these strings, so each
 * new entry needs a branch there.
 */
package com.mellaria.tictactoe.smiles

enum class SmilesType(val type: String) {

    WINK("wink"), STARING("staring"), LAUGH("laugh"), KISS("kiss"), WIGGED(
        "wigged"
    ),
    FEAR("fear"), CRAZY("crazy"), SMILY("smily"), CRY_A_LOT(
        "cry_a_lot"
    ),
    SURPRISE("surprise"), CANDY("candy"), SLEEP("sleep"), ANGRY("angry"), WOUNDED(
        "wounded"
    ),
    WARRIOR("warrior"), ANGEL("angel"), DEVIL("devil"), MONSTER("monster"), POOP_CRAZY(
        "poop_crazy"
    ),
    POOP("poop")
}
