/*
 * Turns the fragment_chat layout into a typed holder of its views. inflate builds the view tree
 * and passes its root to bind. bind finds each required child by id in a fixed order, wraps the
 * included header in a HeaderCloseBinding, and only then calls the private constructor. A single
 * absent id stops bind with an exception naming it. A finished object keeps final references to
 * the root ConstraintLayout and every child, so callers use its fields instead of repeating
 * findViewById.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mellaria.tictactoe.R;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView chatMessageRecyclerView;

  @NonNull
  public final ProgressBar chatSpinner;

  @NonNull
  public final ConstraintLayout clBlockMessage;

  @NonNull
  public final AppCompatEditText etChatMessageInput;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Nested binding for the included header rather than a raw View; the header's own views are
   * reached through that object's fields.
   */
  @NonNull
  public final HeaderCloseBinding headerClose;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final ImageView ivBlockIcon;

  @NonNull
  public final ImageButton ivEditCancel;

  @NonNull
  public final ImageButton ivSend;

  @NonNull
  public final TextView tvNewMessageCounter;

  @NonNull
  public final TextView tvNoMessages;

  @NonNull
  public final TextView twBlockMessage;

  @NonNull
  public final View vCircle;

  /**
   * Private, so instances only come from bind after every lookup succeeded. Arguments are
   * positional and several share a type (three TextViews, two ImageButtons), so swapping two of
   * them here or in the call in bind would still compile and quietly bind the wrong views.
   */
  private FragmentChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView chatMessageRecyclerView, @NonNull ProgressBar chatSpinner,
      @NonNull ConstraintLayout clBlockMessage, @NonNull AppCompatEditText etChatMessageInput,
      @NonNull FloatingActionButton fab, @NonNull HeaderCloseBinding headerClose,
      @NonNull LinearLayout inputLayout, @NonNull ImageView ivBlockIcon,
      @NonNull ImageButton ivEditCancel, @NonNull ImageButton ivSend,
      @NonNull TextView tvNewMessageCounter, @NonNull TextView tvNoMessages,
      @NonNull TextView twBlockMessage, @NonNull View vCircle) {
    this.rootView = rootView;
    this.chatMessageRecyclerView = chatMessageRecyclerView;
    this.chatSpinner = chatSpinner;
    this.clBlockMessage = clBlockMessage;
    this.etChatMessageInput = etChatMessageInput;
    this.fab = fab;
    this.headerClose = headerClose;
    this.inputLayout = inputLayout;
    this.ivBlockIcon = ivBlockIcon;
    this.ivEditCancel = ivEditCancel;
    this.ivSend = ivSend;
    this.tvNewMessageCounter = tvNewMessageCounter;
    this.tvNoMessages = tvNoMessages;
    this.twBlockMessage = twBlockMessage;
    this.vCircle = vCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false so it can still supply layout params for the root.
    // Attaching by hand afterwards means bind always receives the layout's own root, where
    // inflate(..., true) would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    // parent is dereferenced here, so a true attachToParent needs a non-null parent despite the
    // Nullable annotation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before its lookup, so when a lookup returns null and breaks out of this
    // label, id names exactly that view. For example, if etChatMessageInput is absent, the three
    // views before it pass, id equals R.id.etChatMessageInput, and all later lookups are skipped.
    missingId: {
      id = R.id.chatMessageRecyclerView;
      RecyclerView chatMessageRecyclerView = rootView.findViewById(id);
      if (chatMessageRecyclerView == null) {
        break missingId;
      }

      id = R.id.chatSpinner;
      ProgressBar chatSpinner = rootView.findViewById(id);
      if (chatSpinner == null) {
        break missingId;
      }

      id = R.id.clBlockMessage;
      ConstraintLayout clBlockMessage = rootView.findViewById(id);
      if (clBlockMessage == null) {
        break missingId;
      }

      id = R.id.etChatMessageInput;
      AppCompatEditText etChatMessageInput = rootView.findViewById(id);
      if (etChatMessageInput == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      // The header is first found as a plain View and null-checked, so HeaderCloseBinding.bind
      // below is never handed null.
      id = R.id.headerClose;
      View headerClose = rootView.findViewById(id);
      if (headerClose == null) {
        break missingId;
      }
      HeaderCloseBinding binding_headerClose = HeaderCloseBinding.bind(headerClose);

      id = R.id.inputLayout;
      LinearLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.ivBlockIcon;
      ImageView ivBlockIcon = rootView.findViewById(id);
      if (ivBlockIcon == null) {
        break missingId;
      }

      id = R.id.ivEditCancel;
      ImageButton ivEditCancel = rootView.findViewById(id);
      if (ivEditCancel == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageButton ivSend = rootView.findViewById(id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.tvNewMessageCounter;
      TextView tvNewMessageCounter = rootView.findViewById(id);
      if (tvNewMessageCounter == null) {
        break missingId;
      }

      id = R.id.tvNoMessages;
      TextView tvNoMessages = rootView.findViewById(id);
      if (tvNoMessages == null) {
        break missingId;
      }

      id = R.id.twBlockMessage;
      TextView twBlockMessage = rootView.findViewById(id);
      if (twBlockMessage == null) {
        break missingId;
      }

      id = R.id.vCircle;
      View vCircle = rootView.findViewById(id);
      if (vCircle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new FragmentChatBinding((ConstraintLayout) rootView, chatMessageRecyclerView,
          chatSpinner, clBlockMessage, etChatMessageInput, fab, binding_headerClose, inputLayout,
          ivBlockIcon, ivEditCancel, ivSend, tvNewMessageCounter, tvNoMessages, twBlockMessage,
          vCircle);
    }
    // Reached only through a break; getResourceName turns the stored numeric id into its resource
    // name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
