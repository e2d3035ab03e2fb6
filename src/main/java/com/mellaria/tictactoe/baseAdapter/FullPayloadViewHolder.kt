package com.mellaria.tictactoe.baseAdapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder that always binds with a payload of type [P]: the change payload from the diff, or
 * [getDefaultPayload] for a full bind.
 */
abstract class FullPayloadViewHolder<T, P>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(viewModel: T, payload: P)

    abstract fun getDefaultPayload(): P
}
