/*
 * Inflates the smiles layout and binds a plain View named bottomSheetLine and the rvSmiles list,
 * with the root itself exposed as smilesLayout. The inflate overloads create the view tree and
 * pass its root to bind, which looks up the two ids in order and throws at the first absent one.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class FragmentSmilesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View bottomSheetLine;

  @NonNull
  public final RecyclerView rvSmiles;

  @NonNull
  public final ConstraintLayout smilesLayout;

  /**
   * Private, so instances come only from bind after every required view has been found.
   */
  private FragmentSmilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomSheetLine, @NonNull RecyclerView rvSmiles,
      @NonNull ConstraintLayout smilesLayout) {
    this.rootView = rootView;
    this.bottomSheetLine = bottomSheetLine;
    this.rvSmiles = rvSmiles;
    this.smilesLayout = smilesLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflation keeps root as the layout's own top view for bind; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_smiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmilesBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottomSheetLine;
      View bottomSheetLine = rootView.findViewById(id);
      if (bottomSheetLine == null) {
        break missingId;
      }

      id = R.id.rvSmiles;
      RecyclerView rvSmiles = rootView.findViewById(id);
      if (rvSmiles == null) {
        break missingId;
      }

      // Same object as rootView, so smilesLayout and getRoot are interchangeable; no id is looked
      // up here.
      ConstraintLayout smilesLayout = (ConstraintLayout) rootView;

      return new FragmentSmilesBinding((ConstraintLayout) rootView, bottomSheetLine, rvSmiles,
          smilesLayout);
    }
    // Names only the first missing view, e.g. com.mellaria.tictactoe:id/rvSmiles.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
