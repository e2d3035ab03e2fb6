/*
 * Binds the item_smile layout, whose root is a single LottieAnimationView with no children to look
 * up. rootView and lottieSmile are the same object. inflate creates that view, and bind casts and
 * wraps it.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mellaria.tictactoe.R;

public final class ItemSmileBinding implements ViewBinding {
    @NonNull
    private final LottieAnimationView rootView;

    @NonNull
    public final LottieAnimationView lottieSmile;

    private ItemSmileBinding(@NonNull LottieAnimationView rootView,
            @NonNull LottieAnimationView lottieSmile) {
        this.rootView = rootView;
        this.lottieSmile = lottieSmile;
    }

    @Override
    @NonNull
    public LottieAnimationView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSmileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSmileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps inflate returning the animation view itself; attaching afterwards requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_smile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSmileBinding bind(@NonNull View rootView) {
        // This check exists because no findViewById call would otherwise fail first on a null
        // root. A root of another type fails at the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemSmileBinding((LottieAnimationView) rootView,
                (LottieAnimationView) rootView);
    }
}
