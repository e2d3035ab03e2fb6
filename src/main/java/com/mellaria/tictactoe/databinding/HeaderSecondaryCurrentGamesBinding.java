/*
 * Builds the current-games secondary header: inflate creates header_secondary_current_games and
 * hands its root to bind. bind checks four text views by id, left count and label and then right
 * count and label, and keeps them with the root. Lookups run in that fixed order and stop at the
 * first missing id, which is then named in the thrown exception. The root must be a
 * ConstraintLayout, because it is cast rather than looked up.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class HeaderSecondaryCurrentGamesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView. bind takes it from the root by a cast, not by id, so it
   * can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout rootHeaderSecondaryLayout;

  @NonNull
  public final TextView tvHeaderSecondaryLeftCount;

  @NonNull
  public final TextView tvHeaderSecondaryLeftLabel;

  @NonNull
  public final TextView tvHeaderSecondaryRightCount;

  @NonNull
  public final TextView tvHeaderSecondaryRightLabel;

  /**
   * The constructor is private; bind is the only caller, and it passes a value for every field
   * only after every lookup has succeeded.
   */
  private HeaderSecondaryCurrentGamesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootHeaderSecondaryLayout,
      @NonNull TextView tvHeaderSecondaryLeftCount, @NonNull TextView tvHeaderSecondaryLeftLabel,
      @NonNull TextView tvHeaderSecondaryRightCount,
      @NonNull TextView tvHeaderSecondaryRightLabel) {
    this.rootView = rootView;
    this.rootHeaderSecondaryLayout = rootHeaderSecondaryLayout;
    this.tvHeaderSecondaryLeftCount = tvHeaderSecondaryLeftCount;
    this.tvHeaderSecondaryLeftLabel = tvHeaderSecondaryLeftLabel;
    this.tvHeaderSecondaryRightCount = tvHeaderSecondaryRightCount;
    this.tvHeaderSecondaryRightLabel = tvHeaderSecondaryRightLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderSecondaryCurrentGamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderSecondaryCurrentGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build the root's layout params from
    // parent, and the attach happens afterwards. With attachToParent true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.header_secondary_current_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderSecondaryCurrentGamesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails here with
      // ClassCastException instead of the missing-view exception.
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

      id = R.id.tvHeaderSecondaryRightCount;
      TextView tvHeaderSecondaryRightCount = rootView.findViewById(id);
      if (tvHeaderSecondaryRightCount == null) {
        break missingId;
      }

      id = R.id.tvHeaderSecondaryRightLabel;
      TextView tvHeaderSecondaryRightLabel = rootView.findViewById(id);
      if (tvHeaderSecondaryRightLabel == null) {
        break missingId;
      }

      return new HeaderSecondaryCurrentGamesBinding((ConstraintLayout) rootView,
          rootHeaderSecondaryLayout, tvHeaderSecondaryLeftCount, tvHeaderSecondaryLeftLabel,
          tvHeaderSecondaryRightCount, tvHeaderSecondaryRightLabel);
    }
    // At this point id holds the first absent view's id, and later lookups never ran. For example,
    // if both labels are missing, only R.id.tvHeaderSecondaryLeftLabel is named, because it is
    // checked before the right label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
