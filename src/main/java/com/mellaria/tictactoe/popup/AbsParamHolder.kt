/*
 * Base row holder for popup lists; each subclass binds one item and reports its clicks.
 */
package com.mellaria.tictactoe.popup

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.model.PopupItem

abstract class AbsParamHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(popupItem: PopupItem, itemClickListener: (PopupItem) -> Unit)

}
