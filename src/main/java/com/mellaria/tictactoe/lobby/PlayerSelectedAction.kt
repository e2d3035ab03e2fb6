/*
 * Handles a tap on a player by first playing the click sound. If the tapped id equals myId, it
 * shows the self-challenge dialog. Otherwise it shows the challenge dialog, carrying the player's
 * parcelable and the signed-in user's uid.
 */
package com.mellaria.tictactoe.lobby

import com.google.firebase.auth.FirebaseUser
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.sound.RawResIdType

internal class PlayerSelectedAction(
    private val user: FirebaseUser,
    private val presenter: LobbyPresenter
) : (Player) -> Unit {
    override fun invoke(player: Player) {
        presenter.playSound(RawResIdType.BUTTON_CLICK.id)
        if (player.id == presenter.myId) {
            presenter.showAlertDialog(DialogType.CHALLENGE_YOURSELF)
        } else {
            presenter.showAlertDialog(DialogType.CHALLENGE_AN_OPPONENT, player.playerParcelable, user.uid)
        }
    }
}
