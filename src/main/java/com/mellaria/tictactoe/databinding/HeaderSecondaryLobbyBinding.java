/*
 * Builds the lobby's secondary header: inflate creates header_secondary_lobby and bind gathers two
 * image buttons and two text views by id, plus the root itself as a ConstraintLayout. Every lookup
 * must succeed in order. The first one that returns null stops bind, and that id's resource name
 * goes into a NullPointerException. Callers get an immutable holder whose fields are all non-null.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class HeaderSecondaryLobbyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibBroom;

  @NonNull
  public final ImageButton ibSearchPlayer;

  /**
   * This refers to the same object as rootView and is taken by a cast, not found by id.
   */
  @NonNull
  public final ConstraintLayout rootHeaderSecondaryLayout;

  @NonNull
  public final TextView tvHeaderSecondaryLeftCount;

  @NonNull
  public final TextView tvHeaderSecondaryLeftLabel;

  /**
   * The constructor is private, so a holder exists only after bind has confirmed all four
   * looked-up views.
   */
  private HeaderSecondaryLobbyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibBroom, @NonNull ImageButton ibSearchPlayer,
      @NonNull ConstraintLayout rootHeaderSecondaryLayout,
      @NonNull TextView tvHeaderSecondaryLeftCount, @NonNull TextView tvHeaderSecondaryLeftLabel) {
    this.rootView = rootView;
    this.ibBroom = ibBroom;
    this.ibSearchPlayer = ibSearchPlayer;
    this.rootHeaderSecondaryLayout = rootHeaderSecondaryLayout;
    this.tvHeaderSecondaryLeftCount = tvHeaderSecondaryLeftCount;
    this.tvHeaderSecondaryLeftLabel = tvHeaderSecondaryLeftLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderSecondaryLobbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderSecondaryLobbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with parent for layout params but never attached by the inflater.
    // Attaching is left to the addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.header_secondary_lobby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderSecondaryLobbyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ibBroom;
      ImageButton ibBroom = rootView.findViewById(id);
      if (ibBroom == null) {
        break missingId;
      }

      id = R.id.ibSearchPlayer;
      ImageButton ibSearchPlayer = rootView.findViewById(id);
      if (ibSearchPlayer == null) {
        break missingId;
      }

      // The cast comes after the two button lookups. A root that is not a ConstraintLayout but
      // holds both buttons passes them and then fails here with ClassCastException.
      ConstraintLayout rootHeaderSecondaryLayout = (ConstraintLayout) rootView;

      id = R.id.tvHeaderSecondaryLeftCount;
      TextView tvHeaderSecondaryLeftCount = rootView.findViewById(id);
      if (tvHeaderSecondaryLeftCount == null) {
        break missingId;
      }

      id = R.id.tvHeaderSecondaryLeftLabel;
      TextView tvHeaderSecondaryLeftLabel = rootView.findViewById(id);
      if (tvHeaderSecondaryLeftLabel == null) {
        break missingId;
      }

      return new HeaderSecondaryLobbyBinding((ConstraintLayout) rootView, ibBroom, ibSearchPlayer,
          rootHeaderSecondaryLayout, tvHeaderSecondaryLeftCount, tvHeaderSecondaryLeftLabel);
    }
    // Because bind stops at the first miss, a layout lacking both buttons reports only ibBroom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
