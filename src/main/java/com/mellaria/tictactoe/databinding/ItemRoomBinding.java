/*
 * Binds the item_room layout, whose ConstraintLayout root is also exposed as listItemRoom. bind
 * casts the root first, then finds the two TextViews and the ImageView by id. Any absent view ends
 * the search with a NullPointerException naming its id; otherwise the private constructor stores
 * the views in final fields. The inflate overloads only create the tree and defer to bind.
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

public final class ItemRoomBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView; bind sets it from the cast root, not from a lookup.
     */
    @NonNull
    public final ConstraintLayout listItemRoom;

    @NonNull
    public final TextView listItemRoomName;

    @NonNull
    public final TextView listItemRoomNumbers;

    @NonNull
    public final ImageView topRatingListItemHeart;

    private ItemRoomBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout listItemRoom, @NonNull TextView listItemRoomName,
            @NonNull TextView listItemRoomNumbers, @NonNull ImageView topRatingListItemHeart) {
        this.rootView = rootView;
        this.listItemRoom = listItemRoom;
        this.listItemRoomName = listItemRoomName;
        this.listItemRoomNumbers = listItemRoomNumbers;
        this.topRatingListItemHeart = topRatingListItemHeart;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRoomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the item's own root. Attaching is then done by
        // hand and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRoomBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException even if the child views exist.
            ConstraintLayout listItemRoom = (ConstraintLayout) rootView;

            // If listItemRoomName is found but listItemRoomNumbers is not, the break leaves id at
            // R.id.listItemRoomNumbers and the heart lookup is skipped.
            id = R.id.listItemRoomName;
            TextView listItemRoomName = rootView.findViewById(id);
            if (listItemRoomName == null) {
                break missingId;
            }

            id = R.id.listItemRoomNumbers;
            TextView listItemRoomNumbers = rootView.findViewById(id);
            if (listItemRoomNumbers == null) {
                break missingId;
            }

            id = R.id.topRatingListItemHeart;
            ImageView topRatingListItemHeart = rootView.findViewById(id);
            if (topRatingListItemHeart == null) {
                break missingId;
            }

            return new ItemRoomBinding((ConstraintLayout) rootView, listItemRoom, listItemRoomName,
                    listItemRoomNumbers, topRatingListItemHeart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
