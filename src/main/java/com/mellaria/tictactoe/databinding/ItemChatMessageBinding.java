/*
 * Builds one chat message item: inflate creates item_chat_message and bind gathers six views by
 * id, taking the item container from the root itself. bind stops at the first absent id in the
 * order emoji, ivCompanyLogoMini, ivImage, tvMessage, tvMessageId, tvNickname, and raises a
 * NullPointerException naming it. The two inflate overloads differ only in whether a parent
 * supplies layout params and receives the item.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class ItemChatMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emoji;

  @NonNull
  public final ImageView ivCompanyLogoMini;

  @NonNull
  public final ImageView ivImage;

  /**
   * This is the same object as rootView under a second name, taken by a cast rather than by id.
   */
  @NonNull
  public final ConstraintLayout listItemChat;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvMessageId;

  @NonNull
  public final TextView tvNickname;

  /**
   * The constructor is private, so every holder comes from bind with all seven fields non-null.
   */
  private ItemChatMessageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emoji,
      @NonNull ImageView ivCompanyLogoMini, @NonNull ImageView ivImage,
      @NonNull ConstraintLayout listItemChat, @NonNull TextView tvMessage,
      @NonNull TextView tvMessageId, @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.emoji = emoji;
    this.ivCompanyLogoMini = ivCompanyLogoMini;
    this.ivImage = ivImage;
    this.listItemChat = listItemChat;
    this.tvMessage = tvMessage;
    this.tvMessageId = tvMessageId;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent only for layout params, and attaching is left to addView
    // below. attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.item_chat_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.emoji;
      TextView emoji = rootView.findViewById(id);
      if (emoji == null) {
        break missingId;
      }

      id = R.id.ivCompanyLogoMini;
      ImageView ivCompanyLogoMini = rootView.findViewById(id);
      if (ivCompanyLogoMini == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      // The cast is placed after three lookups. A root that is not a ConstraintLayout but contains
      // those three views fails here with ClassCastException.
      ConstraintLayout listItemChat = (ConstraintLayout) rootView;

      id = R.id.tvMessage;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvMessageId;
      TextView tvMessageId = rootView.findViewById(id);
      if (tvMessageId == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      return new ItemChatMessageBinding((ConstraintLayout) rootView, emoji, ivCompanyLogoMini,
          ivImage, listItemChat, tvMessage, tvMessageId, tvNickname);
    }
    // Only a break reaches this point, so id holds the first missing view's id. For example, if
    // tvMessage and tvNickname are both absent, the message names tvMessage's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
