/*
 * Gives typed access to the splash layout's views, built either by inflating
 * R.layout.activity_splash or by binding an existing tree. inflate hands the root to bind, and
 * bind checks each required id in a fixed order, throwing a NullPointerException that names the
 * first missing one. The root itself must be a ConstraintLayout and is stored as both rootView and
 * rootSplashLayout.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

/**
 * Follows the same inflate-then-bind path as the lobby binding; the private constructor is reached
 * only through bind, so every field in an instance is non-null.
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCompanyLogo;

    /**
     * Alias of rootView, filled by casting the root rather than by an id lookup.
     */
    @NonNull
    public final ConstraintLayout rootSplashLayout;

    @NonNull
    public final ImageView splashBackground;

    @NonNull
    public final TextView splashOnline;

    @NonNull
    public final ProgressBar splashSpinner;

    @NonNull
    public final TextView splashTicTacToe;

    private ActivitySplashBinding(@NonNull final ConstraintLayout rootView,
                                  @NonNull final ImageView ivCompanyLogo,
                                  @NonNull final ConstraintLayout rootSplashLayout,
                                  @NonNull final ImageView splashBackground, @NonNull final TextView splashOnline,
                                  @NonNull final ProgressBar splashSpinner, @NonNull final TextView splashTicTacToe) {
        this.rootView = rootView;
        this.ivCompanyLogo = ivCompanyLogo;
        this.rootSplashLayout = rootSplashLayout;
        this.splashBackground = splashBackground;
        this.splashOnline = splashOnline;
        this.splashSpinner = splashSpinner;
        this.splashTicTacToe = splashTicTacToe;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                final boolean attachToParent) {
        // parent, when given, only supplies LayoutParams; attaching happens below so that the
        // layout's own root, not parent, is what reaches bind. Passing attachToParent true with a
        // null parent reaches parent.addView.
        final View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Five ids are checked in nesting order; the first null leaves id pointing at that view, every
     * enclosing block is skipped, and control falls through to the throw.
     */
    @NonNull
    public static ActivitySplashBinding bind(@NonNull final View rootView) {
        int id;
        {
            id = R.id.ivCompanyLogo;
            final ImageView ivCompanyLogo = rootView.findViewById(id);
            if (ivCompanyLogo != null) {
                // The cast sits between the first and second lookups, so a root that is not a
                // ConstraintLayout throws ClassCastException only once ivCompanyLogo has been
                // found.
                final ConstraintLayout rootSplashLayout = (ConstraintLayout) rootView;
                id = R.id.splashBackground;
                final ImageView splashBackground = rootView.findViewById(id);
                if (splashBackground != null) {
                    id = R.id.splashOnline;
                    final TextView splashOnline = rootView.findViewById(id);
                    if (splashOnline != null) {
                        id = R.id.splashSpinner;
                        final ProgressBar splashSpinner = rootView.findViewById(id);
                        if (splashSpinner != null) {
                            id = R.id.splashTicTacToe;
                            final TextView splashTicTacToe = rootView.findViewById(id);
                            if (splashTicTacToe != null) {
                                return new ActivitySplashBinding((ConstraintLayout) rootView, ivCompanyLogo, rootSplashLayout,
                                    splashBackground, splashOnline, splashSpinner, splashTicTacToe);
                            }
                        }
                    }
                }
            }
        }
        // id holds the lookup that failed, for example "com.mellaria.tictactoe:id/splashSpinner"
        // when the spinner is absent.
        final String missingId2 = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so a caller never receives a binding with missing
        // views.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
