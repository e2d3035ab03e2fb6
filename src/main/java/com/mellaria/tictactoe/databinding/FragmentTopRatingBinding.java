/*
 * Inflates the top rating screen layout and binds its ad container, shared header, rating list and
 * progress spinner into final fields. The inflate overloads create the view tree and pass its root
 * to bind. Bind checks four ids in order, building a HeaderBinding for the header on the way, and
 * creates the holder only when all four are found. It has the same shape as FragmentRoomsBinding
 * and differs only in the layout and in the list and spinner ids.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class FragmentTopRatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  /**
   * A HeaderBinding, so header child views are reached as header.tvHeaderTitle and the like.
   */
  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final RecyclerView topRatingRecyclerView;

  @NonNull
  public final ProgressBar topRatingSpinner;

  private FragmentTopRatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull HeaderBinding header,
      @NonNull RecyclerView topRatingRecyclerView, @NonNull ProgressBar topRatingSpinner) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.header = header;
    this.topRatingRecyclerView = topRatingRecyclerView;
    this.topRatingSpinner = topRatingSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching by hand afterwards keeps root, not
    // parent, as the view handed to bind.
    View root = inflater.inflate(R.layout.fragment_top_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopRatingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.adViewContainer;
      FrameLayout adViewContainer = rootView.findViewById(id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // HeaderBinding.bind checks six child ids of its own, and its exception escapes here
      // unchanged.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = R.id.topRatingRecyclerView;
      RecyclerView topRatingRecyclerView = rootView.findViewById(id);
      if (topRatingRecyclerView == null) {
        break missingId;
      }

      id = R.id.topRatingSpinner;
      ProgressBar topRatingSpinner = rootView.findViewById(id);
      if (topRatingSpinner == null) {
        break missingId;
      }

      // The spinner check above is the last one; only here is rootView cast, which throws
      // ClassCastException if it is not a ConstraintLayout.
      return new FragmentTopRatingBinding((ConstraintLayout) rootView, adViewContainer,
          binding_header, topRatingRecyclerView, topRatingSpinner);
    }
    // Only the first missing id in lookup order is named, e.g.
    // com.mellaria.tictactoe:id/topRatingSpinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
