/*
 * Binds the item_rank layout. bind receives the root ConstraintLayout, looks up one ImageView and
 * six TextViews by id in a fixed order, and passes them to the private constructor, which keeps
 * them in final public fields for callers to fill. The inflate overloads create the view tree from
 * the layout and then take the same bind path. If any of the seven views is absent, bind stops at
 * the first one and throws a NullPointerException naming its id.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class ItemRankBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final TextView itemNote;

    @NonNull
    public final TextView itemNumber;

    @NonNull
    public final TextView itemPoints;

    @NonNull
    public final TextView itemPointsLabel;

    @NonNull
    public final TextView itemRank;

    @NonNull
    public final TextView itemRankLabel;

    /**
     * Reached only from bind after all seven lookups succeed, so every field is non-null.
     */
    private ItemRankBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView itemImage,
            @NonNull TextView itemNote, @NonNull TextView itemNumber,
            @NonNull TextView itemPoints, @NonNull TextView itemPointsLabel,
            @NonNull TextView itemRank, @NonNull TextView itemRankLabel) {
        this.rootView = rootView;
        this.itemImage = itemImage;
        this.itemNote = itemNote;
        this.itemNumber = itemNumber;
        this.itemPoints = itemPoints;
        this.itemPointsLabel = itemPointsLabel;
        this.itemRank = itemRank;
        this.itemRankLabel = itemRankLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRankBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps inflate returning the new root rather than the parent, which bind needs. The
        // parent is still passed so the root's layout parameters suit it, and it must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.item_rank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRankBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // The lookups run in the listed order, so when several views are missing only the first is
        // reported. For example, if itemImage and itemNote exist but itemNumber does not, id is
        // left at R.id.itemNumber and the remaining four lookups are skipped.
        missingId: {
            id = R.id.itemImage;
            ImageView itemImage = rootView.findViewById(id);
            if (itemImage == null) {
                break missingId;
            }

            id = R.id.itemNote;
            TextView itemNote = rootView.findViewById(id);
            if (itemNote == null) {
                break missingId;
            }

            id = R.id.itemNumber;
            TextView itemNumber = rootView.findViewById(id);
            if (itemNumber == null) {
                break missingId;
            }

            id = R.id.itemPoints;
            TextView itemPoints = rootView.findViewById(id);
            if (itemPoints == null) {
                break missingId;
            }

            id = R.id.itemPointsLabel;
            TextView itemPointsLabel = rootView.findViewById(id);
            if (itemPointsLabel == null) {
                break missingId;
            }

            id = R.id.itemRank;
            TextView itemRank = rootView.findViewById(id);
            if (itemRank == null) {
                break missingId;
            }

            id = R.id.itemRankLabel;
            TextView itemRankLabel = rootView.findViewById(id);
            if (itemRankLabel == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the item_rank root is not a ConstraintLayout.
            return new ItemRankBinding((ConstraintLayout) rootView, itemImage, itemNote, itemNumber,
                    itemPoints, itemPointsLabel, itemRank, itemRankLabel);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
