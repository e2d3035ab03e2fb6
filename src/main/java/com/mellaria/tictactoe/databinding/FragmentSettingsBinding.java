/*
 * Inflates the settings screen layout and binds the two views it requires, a fragment container
 * and the shared header. The inflate overloads create the view tree and hand its root to bind,
 * which checks the container first and the header second.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A FragmentContainerView, the view type meant to hold a fragment; this class only stores the
   * reference.
   */
  @NonNull
  public final FragmentContainerView fragmentSettingsContainer;

  @NonNull
  public final HeaderBinding header;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentSettingsContainer, @NonNull HeaderBinding header) {
    this.rootView = rootView;
    this.fragmentSettingsContainer = fragmentSettingsContainer;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only; adding root afterwards keeps bind working on the
    // layout's own root rather than on parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragmentSettingsContainer;
      FragmentContainerView fragmentSettingsContainer = rootView.findViewById(id);
      if (fragmentSettingsContainer == null) {
        break missingId;
      }

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // HeaderBinding.bind runs its own lookups, so a missing header child throws from there
      // before this method returns.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      return new FragmentSettingsBinding((ConstraintLayout) rootView, fragmentSettingsContainer,
          binding_header);
    }
    // Reached only through break, so id holds the failing lookup: with the container present and
    // the header absent, id is R.id.header and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
