/*
 * Shows one smile as an animation and reports taps on it to the callback it was given.
 */
package com.mellaria.tictactoe.smiles.adapter

import android.view.View
import com.mellaria.tictactoe.baseAdapter.FullPayloadViewHolder
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.databinding.ItemSmileBinding
import com.mellaria.tictactoe.smiles.model.Smile

class SmilesViewHolder(
    itemView: View,
    private val onClick: (Smile) -> Unit,
) : FullPayloadViewHolder<Smile, Any>(itemView) {

    private val binding: ItemSmileBinding by viewBinding(
        id = -1,
        vbClass = ItemSmileBinding::class.java
    )

    /**
     * A single object per holder, handed out as its default payload.
     */
    private val defaultPayload = Any()

    /**
     * The payload is ignored; each bind sets the animation and replaces the click listener, so a
     * recycled holder reports only its current smile.
     */
    override fun bind(viewModel: Smile, payload: Any) {
        binding.lottieSmile.apply {
            setAnimation(viewModel.resId())
            setOnClickListener { onClick(viewModel) }
        }
    }

    override fun getDefaultPayload(): Any = defaultPayload
}
