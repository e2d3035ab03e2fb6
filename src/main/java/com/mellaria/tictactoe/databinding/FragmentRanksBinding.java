/*
 * Inflates the ranks screen layout and collects its required views into one immutable holder,
 * whose final fields callers read instead of repeating lookups. Both inflate overloads end in
 * bind, which checks the ids in a fixed order and wraps the included close header in its own
 * binding. It then either builds the holder or throws. The layout root also serves as ranksLayout,
 * so that field and getRoot return the same object.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class FragmentRanksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  /**
   * A binding built over the included header view, not the view itself.
   */
  @NonNull
  public final HeaderCloseBinding headerClose;

  @NonNull
  public final ConstraintLayout ranksLayout;

  @NonNull
  public final RecyclerView ranksRecyclerView;

  private FragmentRanksBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull HeaderCloseBinding headerClose,
      @NonNull ConstraintLayout ranksLayout, @NonNull RecyclerView ranksRecyclerView) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.headerClose = headerClose;
    this.ranksLayout = ranksLayout;
    this.ranksRecyclerView = ranksRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRanksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRanksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding root by hand instead of passing attach true keeps root as the layout's own top view
    // for bind, while a non-null parent still supplies its layout params; attachToParent true with
    // a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_ranks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRanksBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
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

      // Taken from the root without a lookup, so id is not reassigned; the cast throws
      // ClassCastException if the layout's top view is not a ConstraintLayout.
      ConstraintLayout ranksLayout = (ConstraintLayout) rootView;

      id = R.id.ranksRecyclerView;
      RecyclerView ranksRecyclerView = rootView.findViewById(id);
      if (ranksRecyclerView == null) {
        break missingId;
      }

      return new FragmentRanksBinding((ConstraintLayout) rootView, adViewContainer,
          binding_headerClose, ranksLayout, ranksRecyclerView);
    }
    // Turns the id into its full name, such as com.mellaria.tictactoe:id/ranksRecyclerView; only
    // the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
