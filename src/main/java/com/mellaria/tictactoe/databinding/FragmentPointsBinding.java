/*
 * Turns the fragment_points layout into a typed holder of its views. inflate builds the tree; bind
 * then fetches adViewContainer, the included close header, the TableLayout and the ZoomLayout by
 * id. The private constructor keeps them as final fields. The root is exposed both through getRoot
 * and as pointsLayout, and a missing child aborts bind with an exception naming it.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;
import com.otaliastudios.zoom.ZoomLayout;

public final class FragmentPointsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final HeaderCloseBinding headerClose;

  /**
   * Same object as rootView, filled in bind by a cast rather than a lookup.
   */
  @NonNull
  public final ConstraintLayout pointsLayout;

  @NonNull
  public final TableLayout pointsTableLayout;

  /**
   * findViewById's result is cast on assignment, so the view under this id must be a ZoomLayout or
   * subclass; any other class throws ClassCastException instead of reaching the missing-id path.
   */
  @NonNull
  public final ZoomLayout pointsZoomLayout;

  private FragmentPointsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull HeaderCloseBinding headerClose,
      @NonNull ConstraintLayout pointsLayout, @NonNull TableLayout pointsTableLayout,
      @NonNull ZoomLayout pointsZoomLayout) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.headerClose = headerClose;
    this.pointsLayout = pointsLayout;
    this.pointsTableLayout = pointsTableLayout;
    this.pointsZoomLayout = pointsZoomLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. Attaching manually afterwards keeps bind working on the
    // layout's own root; attaching a null parent this way would fail.
    View root = inflater.inflate(R.layout.fragment_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPointsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.adViewContainer;
      FrameLayout adViewContainer = rootView.findViewById(id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.headerClose;
      View headerClose = rootView.findViewById(id);
      if (headerClose == null) {
        break missingId;
      }
      HeaderCloseBinding binding_headerClose = HeaderCloseBinding.bind(headerClose);

      // The root is reused instead of looked up. This cast runs before the table and zoom lookups,
      // so a non-ConstraintLayout root throws ClassCastException even if those views are also
      // missing.
      ConstraintLayout pointsLayout = (ConstraintLayout) rootView;

      id = R.id.pointsTableLayout;
      TableLayout pointsTableLayout = rootView.findViewById(id);
      if (pointsTableLayout == null) {
        break missingId;
      }

      id = R.id.pointsZoomLayout;
      ZoomLayout pointsZoomLayout = rootView.findViewById(id);
      if (pointsZoomLayout == null) {
        break missingId;
      }

      return new FragmentPointsBinding((ConstraintLayout) rootView, adViewContainer,
          binding_headerClose, pointsLayout, pointsTableLayout, pointsZoomLayout);
    }
    // Lookup order decides which id is reported when several are absent. With both
    // pointsTableLayout and pointsZoomLayout missing, the break happens at pointsTableLayout, so
    // only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
