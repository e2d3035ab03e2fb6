/*
 * Shows a list of popup items in a RecyclerView, choosing one of two row layouts per item.
 * getItemViewType turns each item into an enum ordinal, onCreateViewHolder maps that int back to
 * the enum and inflates the matching binding, and onBindViewHolder hands the item and the shared
 * click callback to the holder. Each holder sets its views from its part of the item and forwards
 * row clicks with that item.
 */
package com.mellaria.tictactoe.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.databinding.ItemPopupBinding
import com.mellaria.tictactoe.databinding.ItemWatcherPopupBinding
import com.mellaria.tictactoe.model.PopupItem
import com.mellaria.tictactoe.utils.Utils

class PopupAdapter(
    private val popupList: List<PopupItem>,
    private val itemClickListener: (PopupItem) -> Unit
) : RecyclerView.Adapter<AbsParamHolder>() {

    /**
     * Cached once so onCreateViewHolder can turn an ordinal back into the enum without rebuilding
     * the array on each call.
     */
    private val viewTypeValues = ViewType.values()

    override fun getItemViewType(position: Int): Int {
        val item = popupList[position]
        // Text wins: an item with non-null text becomes a TEXT row even if it also carries a
        // player; only text == null gives PLAYER.
        return when {
            item.text != null -> {
                ViewType.TEXT.ordinal
            }
            else -> ViewType.PLAYER.ordinal
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsParamHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // viewType here is always an ordinal returned by getItemViewType, so the exhaustive when
        // needs no else branch.
        return when (viewTypeValues[viewType]) {
            ViewType.TEXT -> {
                val binding = ItemPopupBinding.inflate(layoutInflater, parent, false)
                TextViewHolder(binding)
            }
            ViewType.PLAYER -> {
                val binding = ItemWatcherPopupBinding.inflate(layoutInflater, parent, false)
                PlayerViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: AbsParamHolder, position: Int) {
        holder.bind(popupList[position], itemClickListener)
    }

    override fun getItemCount(): Int {
        return popupList.size
    }

    /**
     * The ordinals of these constants are the view type ints used by this adapter.
     */
    private enum class ViewType {
        TEXT, PLAYER
    }

    class TextViewHolder(private val binding: ItemPopupBinding) : AbsParamHolder(binding.root) {

        override fun bind(popupItem: PopupItem, itemClickListener: (PopupItem) -> Unit) {
            // getItemViewType sends only items with non-null text here, so the let always runs for
            // this holder.
            popupItem.text?.let { itemText ->
                binding.tvItemList.text = itemText
                // Set again on each bind because recycled holders show other positions and the
                // lambda must capture the current item.
                itemView.setOnClickListener {
                    itemClickListener(popupItem)
                }
            }
        }
    }

    class PlayerViewHolder(private val binding: ItemWatcherPopupBinding) : AbsParamHolder(binding.root) {
        override fun bind(popupItem: PopupItem, itemClickListener: (PopupItem) -> Unit) {
            // Only items with null text reach this holder; if the player is also null, nothing is
            // bound.
            popupItem.playerParcelable?.let { player ->
                binding.itemPlayerNickname.text = player.nickname
                // The rank supplies the drawable resource id of its small icon.
                binding.itemPlayerImage.setImageResource(player.rank.resMiniId)


                Utils.updateCompanyLogoAtAdmin(
                    binding.itemPlayerEmoji, binding.itemPlayerCompanyLogoMini, player.id, player.countryCode
                )

                itemView.setOnClickListener {
                    itemClickListener(popupItem)
                }
            }
        }
    }
}
