/*
 * Turns the fragment_current_games layout into a typed holder of its views. inflate builds the
 * tree and hands its root to bind, which finds each required child by id and stops with an
 * exception at the first absent one. The private constructor then stores the results as final
 * fields. The root doubles as currentGamesRoot, and the included header is wrapped in a
 * HeaderSecondaryCurrentGamesBinding rather than kept as a raw view.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class FragmentCurrentGamesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final RecyclerView currentGamesRecyclerView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup, so it can
   * never be reported missing.
   */
  @NonNull
  public final ConstraintLayout currentGamesRoot;

  @NonNull
  public final ProgressBar currentGamesSpinner;

  /**
   * Nested binding for the included header; its views are reached through this object's fields.
   */
  @NonNull
  public final HeaderSecondaryCurrentGamesBinding headerSecondary;

  @NonNull
  public final TextView tvNoCurrentGames;

  private FragmentCurrentGamesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull RecyclerView currentGamesRecyclerView,
      @NonNull ConstraintLayout currentGamesRoot, @NonNull ProgressBar currentGamesSpinner,
      @NonNull HeaderSecondaryCurrentGamesBinding headerSecondary,
      @NonNull TextView tvNoCurrentGames) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.currentGamesRecyclerView = currentGamesRecyclerView;
    this.currentGamesRoot = currentGamesRoot;
    this.currentGamesSpinner = currentGamesSpinner;
    this.headerSecondary = headerSecondary;
    this.tvNoCurrentGames = tvNoCurrentGames;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurrentGamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurrentGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done below with addView so that bind
    // receives the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_current_games, parent, false);
    // A true attachToParent dereferences parent, so parent must be non-null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurrentGamesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.adViewContainer;
      FrameLayout adViewContainer = rootView.findViewById(id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.currentGamesRecyclerView;
      RecyclerView currentGamesRecyclerView = rootView.findViewById(id);
      if (currentGamesRecyclerView == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself is reused. id is left unchanged, and it is
      // reassigned before the next possible break.
      ConstraintLayout currentGamesRoot = (ConstraintLayout) rootView;

      id = R.id.currentGamesSpinner;
      ProgressBar currentGamesSpinner = rootView.findViewById(id);
      if (currentGamesSpinner == null) {
        break missingId;
      }

      id = R.id.headerSecondary;
      View headerSecondary = rootView.findViewById(id);
      if (headerSecondary == null) {
        break missingId;
      }
      // Called only after the null check above, so HeaderSecondaryCurrentGamesBinding.bind never
      // receives null.
      HeaderSecondaryCurrentGamesBinding binding_headerSecondary = HeaderSecondaryCurrentGamesBinding.bind(headerSecondary);

      id = R.id.tvNoCurrentGames;
      TextView tvNoCurrentGames = rootView.findViewById(id);
      if (tvNoCurrentGames == null) {
        break missingId;
      }

      return new FragmentCurrentGamesBinding((ConstraintLayout) rootView, adViewContainer,
          currentGamesRecyclerView, currentGamesRoot, currentGamesSpinner,
          binding_headerSecondary, tvNoCurrentGames);
    }
    // Example: if only tvNoCurrentGames is absent, every earlier step passes, id holds
    // R.id.tvNoCurrentGames, and its resource name ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
