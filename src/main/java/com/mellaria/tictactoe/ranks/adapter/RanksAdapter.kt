package com.mellaria.tictactoe.ranks.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.databinding.ItemRankBinding
import com.mellaria.tictactoe.model.Rank
import com.mellaria.tictactoe.utils.toPx

/**
 * One row per Rank.RankType value, in declaration order; bind reads the rank straight from the
 * adapter position.
 */
class RanksAdapter : RecyclerView.Adapter<RanksAdapter.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            ItemRankBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            parent.context
        )
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        return holder.bind(position)
    }

    override fun getItemCount(): Int = Rank.RankType.values().size

    class ItemHolder(
        private val binding: ItemRankBinding,
        private val context: Context
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Rows with position up to size - 3 show "first - second". The last two rows show only the
         * first value and move the number to a 16dp start margin. With five rank types, rows 0 to
         * 2 show a range and rows 3 and 4 a single value. Range rows set the layout's 12dp margin
         * again and only the last row shows the note, as a recycled holder may come from another row.
         */
        fun bind(position: Int) {
            //Plate number
            val number = "${position + 1}."
            binding.itemNumber.text = number

            //Range Of Points
            val rangeOfPoints = Rank.RankType.values()[position].rangeOfPoints
            // Only the last rank calls getRank with the extra true flag.
            val rank = if(position == Rank.RankType.values().size - 1){
                Rank.getRank(rangeOfPoints.first, true)
            } else{
                Rank.getRank(rangeOfPoints.first)
            }

            //Set Image
            binding.itemImage.setImageResource(rank.resId)
            binding.itemImage.contentDescription = itemView.resources.getString(rank.descriptionId)

            //Set Title
            binding.itemRank.text = context.getString(rank.strId)

            //Rank and Rank points
            if(position <= Rank.RankType.values().size - 3){
                //Set Points
                val pointsRange = "${rangeOfPoints.first} - ${rangeOfPoints.second}"
                binding.itemPoints.text = pointsRange
                binding.itemNumber.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        marginStart = 12.toPx
                    }
                }
            } else{
                //Shift number start margin
                binding.itemNumber.apply {
                    val params = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        marginStart = 16.toPx
                    }
                    layoutParams = params
                }
                //Set Points
                binding.itemPoints.text = "${rangeOfPoints.first}"
            }

            //Set note only last item
            if(position == Rank.RankType.values().size - 1){
                //Set note
                binding.itemNote.visibility = VISIBLE
            } else binding.itemNote.visibility = GONE
        }
    }
}
