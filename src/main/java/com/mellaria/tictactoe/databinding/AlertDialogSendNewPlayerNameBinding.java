/*
 * Holds the four child views of the alert_dialog_send_new_player_name layout in final fields. bind
 * fills them either from a view the caller already has or from one just inflated by an inflate
 * overload. It checks the button, the edit field and the two text views in that order, and throws
 * a NullPointerException naming the first id it cannot find.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.mellaria.tictactoe.R;

public final class AlertDialogSendNewPlayerNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton bSaveNewPlayerName;

  @NonNull
  public final AppCompatEditText etNewPlayerName;

  @NonNull
  public final TextView tvNoteNewPlayerName;

  @NonNull
  public final TextView tvTitleNewPlayerName;

  /**
   * Private, so instances come only from bind after all four lookups succeed. The two TextView
   * parameters share a type, so swapping them in the call would compile but mislabel the views.
   */
  private AlertDialogSendNewPlayerNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton bSaveNewPlayerName, @NonNull AppCompatEditText etNewPlayerName,
      @NonNull TextView tvNoteNewPlayerName, @NonNull TextView tvTitleNewPlayerName) {
    this.rootView = rootView;
    this.bSaveNewPlayerName = bSaveNewPlayerName;
    this.etNewPlayerName = etNewPlayerName;
    this.tvNoteNewPlayerName = tvNoteNewPlayerName;
    this.tvTitleNewPlayerName = tvTitleNewPlayerName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogSendNewPlayerNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogSendNewPlayerNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result is the layout's own root, then adds it to parent
    // by hand when asked. If attachToParent is true and parent is null, addView throws.
    View root = inflater.inflate(R.layout.alert_dialog_send_new_player_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogSendNewPlayerNameBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below on the first missing view.
    int id;
    missingId: {
      id = R.id.b_save_new_player_name;
      MaterialButton bSaveNewPlayerName = rootView.findViewById(id);
      if (bSaveNewPlayerName == null) {
        break missingId;
      }

      id = R.id.et_new_player_name;
      AppCompatEditText etNewPlayerName = rootView.findViewById(id);
      if (etNewPlayerName == null) {
        break missingId;
      }

      id = R.id.tv_note_new_player_name;
      TextView tvNoteNewPlayerName = rootView.findViewById(id);
      if (tvNoteNewPlayerName == null) {
        break missingId;
      }

      id = R.id.tv_title_new_player_name;
      TextView tvTitleNewPlayerName = rootView.findViewById(id);
      if (tvTitleNewPlayerName == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root is not a ConstraintLayout fails
      // here with a ClassCastException rather than the missing-view error.
      return new AlertDialogSendNewPlayerNameBinding((ConstraintLayout) rootView,
          bSaveNewPlayerName, etNewPlayerName, tvNoteNewPlayerName, tvTitleNewPlayerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
