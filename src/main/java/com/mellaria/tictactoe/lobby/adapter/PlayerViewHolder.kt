/*
 * Fills one lobby row from a Player. The payload decides whether the do-not-disturb icon, rank
 * image and nickname are redrawn. The heart, logo, ranking value and click handler are refreshed
 * on every bind. The ranking value follows the filter condition captured when this holder was
 * created.
 */
package com.mellaria.tictactoe.lobby.adapter

import android.view.View
import com.mellaria.tictactoe.baseAdapter.FullPayloadViewHolder
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.databinding.ItemPlayerLobbyBinding
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.Utils

class PlayerViewHolder(
    itemView: View,
    private val uidPlayer: String,
    private val filterCondition: Int,
    private val listener: (Player) -> Unit
) : FullPayloadViewHolder<Player, PlayerPayload>(itemView) {

    private val binding by viewBinding(-1, ItemPlayerLobbyBinding::class.java)

    /**
     * One all-true payload, reused for every getDefaultPayload call.
     */
    private val defaultPayload = PlayerPayload()

    override fun bind(viewModel: Player, payload: PlayerPayload) {
        binding.apply {
            // The heart shows only on the row whose id equals the current user's uid.
            lobbyListItemHeart.visibility = if (viewModel.id == uidPlayer) View.VISIBLE else View.GONE
            if (payload.changeDoNotDisturb) lobbyListItemDoNotDisturb.visibility =
                if (viewModel.doNotDisturb) View.VISIBLE else View.GONE
            if (payload.changeRankType) lobbyListItemImage.run {
                setImageResource(viewModel.rank.resMiniId)
                contentDescription = itemView.resources.getString(viewModel.rank.descriptionId)
            }
            if (payload.changeNickname) lobbyListItemNickname.text = viewModel.nickname
            Utils.updateCompanyLogoAtAdmin(emoji, ivCompanyLogoMini, viewModel.id, viewModel.countryCode)
            // Matches the adapter's sort: win percentage unless the condition is points.
            lobbyListItemFilterCondition.text =
                if (filterCondition != Constants.CONDITION_FILTER_POINTS) viewModel.perWins else viewModel.points.toString()
            setClickListener(listener, viewModel)
        }
    }

    override fun getDefaultPayload(): PlayerPayload = defaultPayload

    private fun setClickListener(listener: (Player) -> Unit, player: Player) {
        // Replaces the earlier listener, so a recycled row reports the player it now shows.
        itemView.setOnClickListener { listener(player) }
    }
}
