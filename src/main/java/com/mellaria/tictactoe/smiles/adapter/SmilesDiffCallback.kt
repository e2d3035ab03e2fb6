package com.mellaria.tictactoe.smiles.adapter

import androidx.recyclerview.widget.DiffUtil
import com.mellaria.tictactoe.smiles.model.Smile

class SmilesDiffCallback : DiffUtil.ItemCallback<Smile>() {

    // A smile is its name: the name alone decides its animation.
    override fun areItemsTheSame(oldItem: Smile, newItem: Smile): Boolean {
        return oldItem.name == newItem.name
    }

    override fun areContentsTheSame(oldItem: Smile, newItem: Smile): Boolean {
        return oldItem.name == newItem.name
    }
}
