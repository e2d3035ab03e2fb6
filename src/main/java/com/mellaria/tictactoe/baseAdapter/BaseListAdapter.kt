package com.mellaria.tictactoe.baseAdapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A ListAdapter whose holders bind with the diff's change payload (the last one given), or with
 * the holder's default payload when there is none.
 */
abstract class BaseListAdapter<T, P, VH : FullPayloadViewHolder<T, P>>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diffCallback) {

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position), holder.getDefaultPayload())
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        @Suppress("UNCHECKED_CAST")
        val payload = payloads.lastOrNull() as P? ?: holder.getDefaultPayload()
        holder.bind(getItem(position), payload)
    }
}
