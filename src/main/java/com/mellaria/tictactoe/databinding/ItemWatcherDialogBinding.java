/*
 * Binds the item_watcher_dialog layout: a ConstraintLayout root with two ImageViews and two
 * TextViews for one player's logo, emoji, picture and nickname. Both inflate overloads end in
 * bind. bind finds the four children by id and stores them with the root through the private
 * constructor. If any child is absent, bind throws a NullPointerException naming the first missing
 * id.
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

public final class ItemWatcherDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView itemPlayerCompanyLogoMini;

    @NonNull
    public final TextView itemPlayerEmoji;

    @NonNull
    public final ImageView itemPlayerImage;

    @NonNull
    public final TextView itemPlayerNickname;

    /**
     * Only bind reaches this, after all four lookups succeed, so no field is null.
     */
    private ItemWatcherDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView itemPlayerCompanyLogoMini, @NonNull TextView itemPlayerEmoji,
            @NonNull ImageView itemPlayerImage, @NonNull TextView itemPlayerNickname) {
        this.rootView = rootView;
        this.itemPlayerCompanyLogoMini = itemPlayerCompanyLogoMini;
        this.itemPlayerEmoji = itemPlayerEmoji;
        this.itemPlayerImage = itemPlayerImage;
        this.itemPlayerNickname = itemPlayerNickname;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWatcherDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWatcherDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the item root rather than the parent, which bind needs.
        // Attaching afterwards calls addView on parent, so parent must then be non-null.
        View root = inflater.inflate(R.layout.item_watcher_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWatcherDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Lookups run in the listed order. For example, if itemPlayerCompanyLogoMini and
        // itemPlayerEmoji exist but itemPlayerImage does not, id is left at R.id.itemPlayerImage
        // and the nickname lookup never happens.
        missingId: {
            id = R.id.itemPlayerCompanyLogoMini;
            ImageView itemPlayerCompanyLogoMini = rootView.findViewById(id);
            if (itemPlayerCompanyLogoMini == null) {
                break missingId;
            }

            id = R.id.itemPlayerEmoji;
            TextView itemPlayerEmoji = rootView.findViewById(id);
            if (itemPlayerEmoji == null) {
                break missingId;
            }

            id = R.id.itemPlayerImage;
            ImageView itemPlayerImage = rootView.findViewById(id);
            if (itemPlayerImage == null) {
                break missingId;
            }

            id = R.id.itemPlayerNickname;
            TextView itemPlayerNickname = rootView.findViewById(id);
            if (itemPlayerNickname == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the item_watcher_dialog root is not a
            // ConstraintLayout.
            return new ItemWatcherDialogBinding((ConstraintLayout) rootView,
                    itemPlayerCompanyLogoMini, itemPlayerEmoji, itemPlayerImage,
                    itemPlayerNickname);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
