/*
 * Binds the item_popup layout, a ConstraintLayout root holding one TextView, tvItemList. inflate
 * builds the tree and passes its root to bind, which finds tvItemList by id and wraps both views.
 * If the TextView is absent, bind throws a NullPointerException that names its id.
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

public final class ItemPopupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvItemList;

    private ItemPopupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvItemList) {
        this.rootView = rootView;
        this.tvItemList = tvItemList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPopupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the new root, not the parent; the root is
        // added afterwards only on request, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPopupBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.tvItemList;
            TextView tvItemList = rootView.findViewById(id);
            if (tvItemList == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the item_popup root is not a
            // ConstraintLayout.
            return new ItemPopupBinding((ConstraintLayout) rootView, tvItemList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
