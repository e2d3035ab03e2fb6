/*
 * Compares Player snapshots for a RecyclerView list diff. Items are the same player when their ids
 * match, and contents match when every displayed field is equal. When contents differ, a
 * PlayerPayload of per-field change flags lets the binding code update only the views that
 * changed. DiffUtil calls areItemsTheSame first, calls areContentsTheSame only for matched pairs,
 * and requests a payload only when contents differ.
 */
package com.mellaria.tictactoe.lobby.adapter

import androidx.recyclerview.widget.DiffUtil
import com.mellaria.tictactoe.model.Player

class PlayersDiffCallback : DiffUtil.ItemCallback<Player>() {
    override fun areItemsTheSame(oldItem: Player, newItem: Player): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Player, newItem: Player): Boolean {
        // Rank is compared by rankType, not by the Rank object. Differences only in lastOnline,
        // connection or premiumGames do not count as changes, so rows are not rebound for them.
        return oldItem.nickname == newItem.nickname &&
                oldItem.points == newItem.points &&
                oldItem.rank.rankType == newItem.rank.rankType &&
                oldItem.wins == newItem.wins &&
                oldItem.losses == newItem.losses &&
                oldItem.total == newItem.total &&
                oldItem.doNotDisturb == newItem.doNotDisturb &&
                oldItem.country == newItem.country &&
                oldItem.countryCode == newItem.countryCode
    }

    /**
     * Each flag is true when its field differs. For example, points going from 100 to 120 with the
     * same rank type gives changePoints true and every other flag false.
     */
    override fun getChangePayload(oldItem: Player, newItem: Player): PlayerPayload =
        PlayerPayload(
            changeNickname = oldItem.nickname != newItem.nickname,
            changePoints = oldItem.points != newItem.points,
            changeRankType = oldItem.rank.rankType != newItem.rank.rankType,
            changeWins = oldItem.wins != newItem.wins,
            changeLosses = oldItem.losses != newItem.losses,
            changeTotal = oldItem.total != newItem.total,
            changeDoNotDisturb = oldItem.doNotDisturb != newItem.doNotDisturb,
            changeCountry = oldItem.country != newItem.country,
            changeCountryCode = oldItem.countryCode != newItem.countryCode
        )
}
