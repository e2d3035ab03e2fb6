package com.mellaria.tictactoe.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mellaria.tictactoe.R

/**
 * A player's rank, decided by points; Nightmare goes only to the top one of the rating. Each rank
 * is a single object, so ranks compare by value.
 */
sealed class Rank(
    val rankType: RankType,
    @DrawableRes val resId: Int,
    @DrawableRes val resMiniId: Int,
    @StringRes val strId: Int,
    @StringRes val descriptionId: Int
) {
    /**
     * In rank order; the ordinal indexes RankMiniImageType. KING and NIGHTMARE have no upper bound.
     */
    enum class RankType(val rangeOfPoints: Pair<Int, Int>) {
        SHEPHERD(Pair(0, 99)),
        ESQUIRE(Pair(100, 199)),
        KNIGHT(Pair(200, 399)),
        BARON(Pair(400, 599)),
        VISCOUNT(Pair(600, 899)),
        EARL(Pair(900, 1199)),
        MARQUIS(Pair(1200, 1599)),
        DUKE(Pair(1600, 1999)),
        PRINCE(Pair(2000, 2499)),
        KING(Pair(2500, Int.MAX_VALUE)),
        NIGHTMARE(Pair(3000, Int.MAX_VALUE))
    }

    object Shepherd : Rank(RankType.SHEPHERD, R.drawable.shepherd, R.drawable.shepherd_mini, R.string.rank_shepherd, R.string.rank_shepherd_description)
    object Esquire : Rank(RankType.ESQUIRE, R.drawable.esquire, R.drawable.esquire_mini, R.string.rank_esquire, R.string.rank_esquire_description)
    object Knight : Rank(RankType.KNIGHT, R.drawable.knight_wbw, R.drawable.knight_wbw_mini, R.string.rank_knight, R.string.rank_knight_description)
    object Baron : Rank(RankType.BARON, R.drawable.baron, R.drawable.baron_mini, R.string.rank_baron, R.string.rank_baron_description)
    object Viscount : Rank(RankType.VISCOUNT, R.drawable.viscount, R.drawable.viscount_mini, R.string.rank_viscount, R.string.rank_viscount_description)
    object Earl : Rank(RankType.EARL, R.drawable.earl, R.drawable.earl_mini, R.string.rank_earl, R.string.rank_earl_description)
    object Marquis : Rank(RankType.MARQUIS, R.drawable.marquis, R.drawable.marquis_mini, R.string.rank_marquis, R.string.rank_marquis_description)
    object Duke : Rank(RankType.DUKE, R.drawable.duke, R.drawable.duke_mini, R.string.rank_duke, R.string.rank_duke_description)
    object Prince : Rank(RankType.PRINCE, R.drawable.prince, R.drawable.prince_mini, R.string.rank_prince, R.string.rank_prince_description)
    object King : Rank(RankType.KING, R.drawable.king, R.drawable.king_mini, R.string.rank_king, R.string.rank_king_description)
    object Nightmare : Rank(RankType.NIGHTMARE, R.drawable.nightmare, R.drawable.nightmare_mini, R.string.rank_nightmare, R.string.rank_nightmare_description)

    companion object {
        private const val BASE_POINTS = 20
        private const val POINTS_PER_RANK = 2
        private const val MIN_POINTS = 2

        /**
         * The rank for [points]; NIGHTMARE only when [isTopOne] and from its first value on.
         */
        fun getRank(points: Int, isTopOne: Boolean = false): Rank {
            if (isTopOne && points >= RankType.NIGHTMARE.rangeOfPoints.first) return Nightmare
            return when {
                points >= RankType.KING.rangeOfPoints.first -> King
                points >= RankType.PRINCE.rangeOfPoints.first -> Prince
                points >= RankType.DUKE.rangeOfPoints.first -> Duke
                points >= RankType.MARQUIS.rangeOfPoints.first -> Marquis
                points >= RankType.EARL.rangeOfPoints.first -> Earl
                points >= RankType.VISCOUNT.rangeOfPoints.first -> Viscount
                points >= RankType.BARON.rangeOfPoints.first -> Baron
                points >= RankType.KNIGHT.rangeOfPoints.first -> Knight
                points >= RankType.ESQUIRE.rangeOfPoints.first -> Esquire
                else -> Shepherd
            }
        }

        /**
         * Points won by [winner] and lost by [loser]: 20 between equal ranks, 2 more for each rank
         * the loser stands above the winner, 2 less for each rank below, never under 2. For
         * example a Shepherd beating a Knight wins 24, a Knight beating a Shepherd wins 16.
         */
        fun getPoints(winner: RankType, loser: RankType): Pair<Int, Int> {
            val points = (BASE_POINTS + POINTS_PER_RANK * (loser.ordinal - winner.ordinal))
                .coerceAtLeast(MIN_POINTS)
            return Pair(points, points)
        }
    }
}
