/*
 * Binds the shared header layout: a current room group with its number text and arrow view, a
 * title text, and settings and top rating image buttons, with the root exposed as clHeaderLayout.
 * Other screen bindings call bind on the view found at their header id, so the checks here run
 * inside their bind calls. Inflate serves callers that create the header on its own. Lookups run
 * in a fixed order, and the first missing id ends the attempt.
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

public final class HeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout inside the header; tvHeaderCurrentRoomNumber and
   * vHeaderCurrentRoomArrow are looked up from the header root, not from this group.
   */
  @NonNull
  public final ConstraintLayout clHeaderCurrentRoom;

  /**
   * The header root itself, the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout clHeaderLayout;

  @NonNull
  public final ImageButton ibHeaderSettings;

  @NonNull
  public final ImageButton ibHeaderTopRating;

  @NonNull
  public final TextView tvHeaderCurrentRoomNumber;

  @NonNull
  public final TextView tvHeaderTitle;

  /**
   * Typed as plain View, so any view class with this id passes.
   */
  @NonNull
  public final View vHeaderCurrentRoomArrow;

  private HeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clHeaderCurrentRoom, @NonNull ConstraintLayout clHeaderLayout,
      @NonNull ImageButton ibHeaderSettings, @NonNull ImageButton ibHeaderTopRating,
      @NonNull TextView tvHeaderCurrentRoomNumber, @NonNull TextView tvHeaderTitle,
      @NonNull View vHeaderCurrentRoomArrow) {
    this.rootView = rootView;
    this.clHeaderCurrentRoom = clHeaderCurrentRoom;
    this.clHeaderLayout = clHeaderLayout;
    this.ibHeaderSettings = ibHeaderSettings;
    this.ibHeaderTopRating = ibHeaderTopRating;
    this.tvHeaderCurrentRoomNumber = tvHeaderCurrentRoomNumber;
    this.tvHeaderTitle = tvHeaderTitle;
    this.vHeaderCurrentRoomArrow = vHeaderCurrentRoomArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching manually after inflation keeps root as the header's own top view for bind;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Called with the view found at an including layout's header id, for example from
   * FragmentRoomsBinding.bind; that view must itself be a ConstraintLayout or the casts fail.
   */
  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.clHeaderCurrentRoom;
      ConstraintLayout clHeaderCurrentRoom = rootView.findViewById(id);
      if (clHeaderCurrentRoom == null) {
        break missingId;
      }

      // No lookup for the root, so id still holds R.id.clHeaderCurrentRoom here; the next line
      // reassigns it before any break can read it.
      ConstraintLayout clHeaderLayout = (ConstraintLayout) rootView;

      id = R.id.ibHeaderSettings;
      ImageButton ibHeaderSettings = rootView.findViewById(id);
      if (ibHeaderSettings == null) {
        break missingId;
      }

      id = R.id.ibHeaderTopRating;
      ImageButton ibHeaderTopRating = rootView.findViewById(id);
      if (ibHeaderTopRating == null) {
        break missingId;
      }

      id = R.id.tvHeaderCurrentRoomNumber;
      TextView tvHeaderCurrentRoomNumber = rootView.findViewById(id);
      if (tvHeaderCurrentRoomNumber == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView tvHeaderTitle = rootView.findViewById(id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.vHeaderCurrentRoomArrow;
      View vHeaderCurrentRoomArrow = rootView.findViewById(id);
      if (vHeaderCurrentRoomArrow == null) {
        break missingId;
      }

      return new HeaderBinding((ConstraintLayout) rootView, clHeaderCurrentRoom, clHeaderLayout,
          ibHeaderSettings, ibHeaderTopRating, tvHeaderCurrentRoomNumber, tvHeaderTitle,
          vHeaderCurrentRoomArrow);
    }
    // Names only the first missing id, e.g. com.mellaria.tictactoe:id/tvHeaderTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
