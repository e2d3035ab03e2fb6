/*
 * Binds the popup_window layout, whose root is a RecyclerView exposed both through getRoot and as
 * rvGameMenu. With no children to find, bind only checks for null and casts, and inflate builds
 * the list view before passing it to bind.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class PopupWindowBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView rvGameMenu;

    private PopupWindowBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvGameMenu) {
        this.rootView = rootView;
        this.rvGameMenu = rvGameMenu;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupWindowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the RecyclerView as the returned view; adding it to parent requires parent
        // to be non-null.
        View root = inflater.inflate(R.layout.popup_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupWindowBinding bind(@NonNull View rootView) {
        // A null root is rejected here with a NullPointerException; a root that is not a
        // RecyclerView fails at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new PopupWindowBinding((RecyclerView) rootView, (RecyclerView) rootView);
    }
}
