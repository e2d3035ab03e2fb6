/*
 * Builds one SmilesViewHolder per grid cell from item_smile and gives each the same click
 * callback; item diffing goes to SmilesDiffCallback through BaseListAdapter.
 */
package com.mellaria.tictactoe.smiles.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.baseAdapter.BaseListAdapter
import com.mellaria.tictactoe.smiles.model.Smile

class SmilesAdapter(
    private val onClick: (Smile) -> Unit
) : BaseListAdapter<Smile, Any, SmilesViewHolder>(SmilesDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmilesViewHolder {
        return SmilesViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_smile, parent, false), onClick
        )
    }
}
