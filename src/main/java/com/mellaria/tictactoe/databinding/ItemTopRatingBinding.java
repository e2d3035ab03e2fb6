/*
 * Gives typed access to the views of the item_top_rating layout, whose root is a ConstraintLayout
 * that also serves as listItemTopRating. inflate creates the tree and passes its root to bind.
 * bind finds seven child views by id and, when all exist, passes them with the root to the private
 * constructor. Otherwise it throws a NullPointerException naming the first view it could not find.
 * All fields are final, so a binding always refers to the one tree it was built from.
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

public final class ItemTopRatingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView emoji;

    @NonNull
    public final ImageView ivCompanyLogoMini;

    /**
     * Alias of rootView; bind assigns it from the cast root instead of searching by id.
     */
    @NonNull
    public final ConstraintLayout listItemTopRating;

    @NonNull
    public final ImageView topRatingListItemHeart;

    @NonNull
    public final ImageView topRatingListItemImage;

    @NonNull
    public final TextView topRatingListItemNickname;

    @NonNull
    public final TextView topRatingListItemNumber;

    @NonNull
    public final TextView topRatingListItemPoints;

    /**
     * Called only by bind once every lookup has succeeded, so every field is non-null.
     */
    private ItemTopRatingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emoji,
            @NonNull ImageView ivCompanyLogoMini, @NonNull ConstraintLayout listItemTopRating,
            @NonNull ImageView topRatingListItemHeart, @NonNull ImageView topRatingListItemImage,
            @NonNull TextView topRatingListItemNickname, @NonNull TextView topRatingListItemNumber,
            @NonNull TextView topRatingListItemPoints) {
        this.rootView = rootView;
        this.emoji = emoji;
        this.ivCompanyLogoMini = ivCompanyLogoMini;
        this.listItemTopRating = listItemTopRating;
        this.topRatingListItemHeart = topRatingListItemHeart;
        this.topRatingListItemImage = topRatingListItemImage;
        this.topRatingListItemNickname = topRatingListItemNickname;
        this.topRatingListItemNumber = topRatingListItemNumber;
        this.topRatingListItemPoints = topRatingListItemPoints;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopRatingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopRatingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the item root, not the parent. The
        // parent is passed only for layout parameters and must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_top_rating, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopRatingBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Lookups follow the listed order, so only the first missing view is reported. For
        // example, with emoji, ivCompanyLogoMini and the heart present but topRatingListItemImage
        // absent, id stays at R.id.topRatingListItemImage and the last three lookups are skipped.
        missingId: {
            id = R.id.emoji;
            TextView emoji = rootView.findViewById(id);
            if (emoji == null) {
                break missingId;
            }

            id = R.id.ivCompanyLogoMini;
            ImageView ivCompanyLogoMini = rootView.findViewById(id);
            if (ivCompanyLogoMini == null) {
                break missingId;
            }

            // The root is cast here, between lookups. A wrong root type therefore throws
            // ClassCastException only after emoji and ivCompanyLogoMini were found; otherwise a
            // missing one of them is reported first.
            ConstraintLayout listItemTopRating = (ConstraintLayout) rootView;

            id = R.id.topRatingListItemHeart;
            ImageView topRatingListItemHeart = rootView.findViewById(id);
            if (topRatingListItemHeart == null) {
                break missingId;
            }

            id = R.id.topRatingListItemImage;
            ImageView topRatingListItemImage = rootView.findViewById(id);
            if (topRatingListItemImage == null) {
                break missingId;
            }

            id = R.id.topRatingListItemNickname;
            TextView topRatingListItemNickname = rootView.findViewById(id);
            if (topRatingListItemNickname == null) {
                break missingId;
            }

            id = R.id.topRatingListItemNumber;
            TextView topRatingListItemNumber = rootView.findViewById(id);
            if (topRatingListItemNumber == null) {
                break missingId;
            }

            id = R.id.topRatingListItemPoints;
            TextView topRatingListItemPoints = rootView.findViewById(id);
            if (topRatingListItemPoints == null) {
                break missingId;
            }

            return new ItemTopRatingBinding((ConstraintLayout) rootView, emoji, ivCompanyLogoMini,
                    listItemTopRating, topRatingListItemHeart, topRatingListItemImage,
                    topRatingListItemNickname, topRatingListItemNumber, topRatingListItemPoints);
        }
        // getResourceName converts the id into its package:type/entry name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
