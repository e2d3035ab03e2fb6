/*
 * Inflates the rooms screen layout and binds its ad container, shared header, room list and
 * progress spinner into final fields. Each inflate overload funnels into bind, which looks the
 * views up in a fixed order and stops at the first missing one. The header is handed to
 * HeaderBinding.bind, whose own checks run inside this call, so a missing title or button in the
 * header surfaces here as that method's exception.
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

public final class FragmentRoomsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  /**
   * Binding of the included header, giving access to its buttons, title and current room views.
   */
  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final RecyclerView roomsRecyclerView;

  @NonNull
  public final ProgressBar roomsSpinner;

  private FragmentRoomsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull HeaderBinding header,
      @NonNull RecyclerView roomsRecyclerView, @NonNull ProgressBar roomsSpinner) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.header = header;
    this.roomsRecyclerView = roomsRecyclerView;
    this.roomsSpinner = roomsSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout params here; attaching afterwards keeps root,
    // not parent, as the value passed to bind.
    View root = inflater.inflate(R.layout.fragment_rooms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomsBinding bind(@NonNull View rootView) {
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
      // Any exception from HeaderBinding.bind propagates unchanged, so a missing header child is
      // reported by that method and not by the message below.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = R.id.roomsRecyclerView;
      RecyclerView roomsRecyclerView = rootView.findViewById(id);
      if (roomsRecyclerView == null) {
        break missingId;
      }

      id = R.id.roomsSpinner;
      ProgressBar roomsSpinner = rootView.findViewById(id);
      if (roomsSpinner == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new FragmentRoomsBinding((ConstraintLayout) rootView, adViewContainer, binding_header,
          roomsRecyclerView, roomsSpinner);
    }
    // Reports only the first id missing in lookup order, e.g.
    // com.mellaria.tictactoe:id/roomsSpinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
