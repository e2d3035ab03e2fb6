/*
 * Supplies Player rows to a RecyclerView for the profile dialog. submitList swaps in the whole
 * list, and ProfileViewHolder.bind then fills each row from its Player. Row views are inflated
 * from the item binding without being attached to the parent, because RecyclerView attaches them
 * itself.
 */
package com.mellaria.tictactoe.dialog

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.databinding.ItemAlertDialogProfileBinding
import com.mellaria.tictactoe.model.Player

class ProfileAdapter : RecyclerView.Adapter<ProfileViewHolder>() {

  companion object {
    private const val TAG = "ProfileAdapter"
  }

  private var playerList: List<Player> = emptyList()

  fun submitList(newPlayerList: List<Player>) {
    try {
      playerList = newPlayerList
      // Redraws every row, since the old and new lists are not compared.
      notifyDataSetChanged()
    } catch (e: Throwable) {
      Log.e(TAG, "swap: $e")
    }
  }

  /**
   * Returns false for an empty list or a single player, and true from two players up.
   */
  fun isMoreThanOnePlayer() = itemCount > 1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
    val binding = ItemAlertDialogProfileBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
    return ProfileViewHolder(binding)
  }

  override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
    holder.bind(playerList[position])
  }

  override fun getItemCount(): Int = playerList.size

}
