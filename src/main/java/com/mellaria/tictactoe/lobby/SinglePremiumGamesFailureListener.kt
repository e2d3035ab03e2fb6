/*
 * On a failure, shows a snackbar with a repeat action. The listener keeps typeFunc, premiumGames
 * and count, so SinglePremiumGamesRetryAction can call getSinglePremiumGames again with exactly
 * the same arguments; with no view, nothing appears.
 */
package com.mellaria.tictactoe.lobby

import com.google.android.gms.tasks.OnFailureListener
import com.mellaria.tictactoe.common.ActionType
import com.mellaria.tictactoe.common.MessageType
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames

internal class SinglePremiumGamesFailureListener(
    val presenter: LobbyPresenter,
    val typeFunc: Int,
    val premiumGames: PremiumGames?,
    val count: Int?
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        presenter.view?.showSnackbar(
            MessageType.UNABLE_TO_GET_DATA_FROM_SERVER.res,
            ActionType.REPEAT.res,
            SinglePremiumGamesRetryAction(this)
        )
    }
}
