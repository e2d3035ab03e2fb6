/*
 * Gives typed access to the views of the item_player_lobby layout, whose root must be a
 * ConstraintLayout. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up seven child views by id and, when all are present, hands them to the private
 * constructor, which keeps each in a final field. lobbyListItemPlayer is not looked up: it is the
 * root itself, so it and getRoot return the same object.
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

public final class ItemPlayerLobbyBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot as the view to place on screen.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView emoji;

    @NonNull
    public final ImageView ivCompanyLogoMini;

    @NonNull
    public final ImageView lobbyListItemDoNotDisturb;

    @NonNull
    public final TextView lobbyListItemFilterCondition;

    @NonNull
    public final ImageView lobbyListItemHeart;

    @NonNull
    public final ImageView lobbyListItemImage;

    @NonNull
    public final TextView lobbyListItemNickname;

    /**
     * Same object as rootView, cast from the view given to bind rather than found by id.
     */
    @NonNull
    public final ConstraintLayout lobbyListItemPlayer;

    /**
     * Only bind calls this, and only after every lookup has found a view, so no field is ever
     * null.
     */
    private ItemPlayerLobbyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emoji,
            @NonNull ImageView ivCompanyLogoMini, @NonNull ImageView lobbyListItemDoNotDisturb,
            @NonNull TextView lobbyListItemFilterCondition, @NonNull ImageView lobbyListItemHeart,
            @NonNull ImageView lobbyListItemImage, @NonNull TextView lobbyListItemNickname,
            @NonNull ConstraintLayout lobbyListItemPlayer) {
        this.rootView = rootView;
        this.emoji = emoji;
        this.ivCompanyLogoMini = ivCompanyLogoMini;
        this.lobbyListItemDoNotDisturb = lobbyListItemDoNotDisturb;
        this.lobbyListItemFilterCondition = lobbyListItemFilterCondition;
        this.lobbyListItemHeart = lobbyListItemHeart;
        this.lobbyListItemImage = lobbyListItemImage;
        this.lobbyListItemNickname = lobbyListItemNickname;
        this.lobbyListItemPlayer = lobbyListItemPlayer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPlayerLobbyBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout parameters
        // until the view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPlayerLobbyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, because with true LayoutInflater returns
        // the parent instead of the new root and bind would search the wrong view.
        View root = inflater.inflate(R.layout.item_player_lobby, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPlayerLobbyBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Each step stores its id before searching. For example, if emoji is found but
        // ivCompanyLogoMini is not, the message names R.id.ivCompanyLogoMini and the later lookups
        // never run.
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

            id = R.id.lobbyListItemDoNotDisturb;
            ImageView lobbyListItemDoNotDisturb = rootView.findViewById(id);
            if (lobbyListItemDoNotDisturb == null) {
                break missingId;
            }

            id = R.id.lobbyListItemFilterCondition;
            TextView lobbyListItemFilterCondition = rootView.findViewById(id);
            if (lobbyListItemFilterCondition == null) {
                break missingId;
            }

            id = R.id.lobbyListItemHeart;
            ImageView lobbyListItemHeart = rootView.findViewById(id);
            if (lobbyListItemHeart == null) {
                break missingId;
            }

            id = R.id.lobbyListItemImage;
            ImageView lobbyListItemImage = rootView.findViewById(id);
            if (lobbyListItemImage == null) {
                break missingId;
            }

            id = R.id.lobbyListItemNickname;
            TextView lobbyListItemNickname = rootView.findViewById(id);
            if (lobbyListItemNickname == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            ConstraintLayout lobbyListItemPlayer = (ConstraintLayout) rootView;

            return new ItemPlayerLobbyBinding((ConstraintLayout) rootView, emoji, ivCompanyLogoMini,
                    lobbyListItemDoNotDisturb, lobbyListItemFilterCondition, lobbyListItemHeart,
                    lobbyListItemImage, lobbyListItemNickname, lobbyListItemPlayer);
        }
        // getResourceName gives the package:type/entry form of the id, so the message names the
        // view readably.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
