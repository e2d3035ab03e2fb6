/*
 * Gives the game screen typed references to the views of the activity_game layout, so callers use
 * fields instead of repeated ID lookups. Both inflate overloads build the layout with a
 * LayoutInflater and hand the new root to bind. bind looks up every required view by ID beneath
 * that root, and builds an instance only when all of them are found. A missing view ends the
 * lookup at once with a NullPointerException that names the resource, so no instance ever holds a
 * null field. After construction every field is final and points into the one view tree that
 * getRoot returns.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mellaria.tictactoe.R;
import com.otaliastudios.zoom.ZoomLayout;

/**
 * View binding for the activity_game.xml layout.
 */
public final class ActivityGameBinding implements ViewBinding {

    /**
     * The same View object that was passed to bind, cast to ConstraintLayout, so it is also the
     * parent or ancestor of every public view field below.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout adViewContainer;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final FloatingActionButton fabChat;

    @NonNull
    public final FloatingActionButton fabSmiles;

    @NonNull
    public final FloatingActionButton fabWatchers;

    @NonNull
    public final FragmentContainerView fragmentContainerThird;

    @NonNull
    public final TextView gameCountDownTimer;

    @NonNull
    public final ConstraintLayout gameHeaderLayout;

    @NonNull
    public final TextView gameLeftScore;

    @NonNull
    public final ImageButton gameMenuButton;

    @NonNull
    public final ConstraintLayout gameMenuLayout;

    @NonNull
    public final ImageButton gameMusicButton;

    @NonNull
    public final TextView gameRightScore;

    @NonNull
    public final ProgressBar gameSpinner;

    @NonNull
    public final ZoomLayout gameZoomLayout;

    @NonNull
    public final TextView leftNickname;

    /**
     * Typed as plain View, so the layout may use any widget class under this ID without breaking
     * the binding.
     */
    @NonNull
    public final View leftPlayerClicked;

    @NonNull
    public final ImageView leftRankImage;

    @NonNull
    public final LottieAnimationView lottieLeft;

    @NonNull
    public final LottieAnimationView lottieRight;

    @NonNull
    public final ImageView miniO;

    @NonNull
    public final FrameLayout miniOFrame;

    @NonNull
    public final ImageView miniX;

    @NonNull
    public final FrameLayout miniXFrame;

    @NonNull
    public final TextView rightNickname;

    @NonNull
    public final View rightPlayerClicked;

    @NonNull
    public final ImageView rightRankImage;

    @NonNull
    public final TableLayout tableLayout;

    @NonNull
    public final View vNotificationCircle;

    /**
     * Private, so bind is the only way in. That keeps the rule that every argument was found
     * beneath rootView and checked against null first.
     */
    private ActivityGameBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adViewContainer,
            @NonNull CoordinatorLayout coordinator, @NonNull FloatingActionButton fab,
            @NonNull FloatingActionButton fabChat, @NonNull FloatingActionButton fabSmiles,
            @NonNull FloatingActionButton fabWatchers,
            @NonNull FragmentContainerView fragmentContainerThird,
            @NonNull TextView gameCountDownTimer, @NonNull ConstraintLayout gameHeaderLayout,
            @NonNull TextView gameLeftScore, @NonNull ImageButton gameMenuButton,
            @NonNull ConstraintLayout gameMenuLayout, @NonNull ImageButton gameMusicButton,
            @NonNull TextView gameRightScore, @NonNull ProgressBar gameSpinner,
            @NonNull ZoomLayout gameZoomLayout, @NonNull TextView leftNickname,
            @NonNull View leftPlayerClicked, @NonNull ImageView leftRankImage,
            @NonNull LottieAnimationView lottieLeft, @NonNull LottieAnimationView lottieRight,
            @NonNull ImageView miniO, @NonNull FrameLayout miniOFrame, @NonNull ImageView miniX,
            @NonNull FrameLayout miniXFrame, @NonNull TextView rightNickname,
            @NonNull View rightPlayerClicked, @NonNull ImageView rightRankImage,
            @NonNull TableLayout tableLayout, @NonNull View vNotificationCircle) {
        // The order of these assignments has no effect. Each parameter goes straight to the field
        // of the same name.
        this.rootView = rootView;
        this.adViewContainer = adViewContainer;
        this.coordinator = coordinator;
        this.fab = fab;
        this.fabChat = fabChat;
        this.fabSmiles = fabSmiles;
        this.fabWatchers = fabWatchers;
        this.fragmentContainerThird = fragmentContainerThird;
        this.gameCountDownTimer = gameCountDownTimer;
        this.gameHeaderLayout = gameHeaderLayout;
        this.gameLeftScore = gameLeftScore;
        this.gameMenuButton = gameMenuButton;
        this.gameMenuLayout = gameMenuLayout;
        this.gameMusicButton = gameMusicButton;
        this.gameRightScore = gameRightScore;
        this.gameSpinner = gameSpinner;
        this.gameZoomLayout = gameZoomLayout;
        this.leftNickname = leftNickname;
        this.leftPlayerClicked = leftPlayerClicked;
        this.leftRankImage = leftRankImage;
        this.lottieLeft = lottieLeft;
        this.lottieRight = lottieRight;
        this.miniO = miniO;
        this.miniOFrame = miniOFrame;
        this.miniX = miniX;
        this.miniXFrame = miniXFrame;
        this.rightNickname = rightNickname;
        this.rightPlayerClicked = rightPlayerClicked;
        this.rightRankImage = rightRankImage;
        this.tableLayout = tableLayout;
        this.vNotificationCircle = vNotificationCircle;
    }

    /**
     * Returns the top of the bound hierarchy. Callers pass it to setContentView or attach it
     * themselves. It is the same object each time, not a fresh inflation.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as calling inflate(inflater, null, false): the layout is built with no parent, so root
     * layout params are not resolved against a container.
     */
    @NonNull
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The attach choice is made here rather than by the inflater, so the root is added to parent
     * before bind runs its lookups. Passing a null parent with attachToParent set to true throws
     * NullPointerException at addView.
     */
    @NonNull
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. This call then returns the layout root itself
        // rather than the parent, which is what bind needs as its rootView.
        View root = inflater.inflate(R.layout.activity_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any view missing from the inflated layout surfaces here as the NullPointerException
        // thrown at the end of bind.
        return bind(root);
    }

    /**
     * Accepts a root that was inflated elsewhere as well as one from inflate. The root must be a
     * ConstraintLayout that contains every required ID, otherwise this throws.
     */
    @NonNull
    public static ActivityGameBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it still names the view that
        // failed.
        int id;
        // Any break from this labeled block skips the constructor and falls through to the throw
        // below. The only way out of the block without throwing is the return.
        missingId: {
            // Lookups run in a fixed order and stop at the first null. For example, if both fab
            // and fabChat were absent, id would still be R.id.fab when the break runs, so only fab
            // appears in the message.
            id = R.id.adViewContainer;
            // findViewById searches rootView and all of its descendants. If two views share an ID,
            // whichever it finds first is bound.
            FrameLayout adViewContainer = rootView.findViewById(id);
            if (adViewContainer == null) {
                break missingId;
            }

            id = R.id.coordinator;
            CoordinatorLayout coordinator = rootView.findViewById(id);
            if (coordinator == null) {
                break missingId;
            }

            id = R.id.fab;
            FloatingActionButton fab = rootView.findViewById(id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.fabChat;
            FloatingActionButton fabChat = rootView.findViewById(id);
            if (fabChat == null) {
                break missingId;
            }

            id = R.id.fabSmiles;
            FloatingActionButton fabSmiles = rootView.findViewById(id);
            if (fabSmiles == null) {
                break missingId;
            }

            id = R.id.fabWatchers;
            FloatingActionButton fabWatchers = rootView.findViewById(id);
            if (fabWatchers == null) {
                break missingId;
            }

            id = R.id.fragmentContainerThird;
            FragmentContainerView fragmentContainerThird = rootView.findViewById(id);
            if (fragmentContainerThird == null) {
                break missingId;
            }

            id = R.id.gameCountDownTimer;
            TextView gameCountDownTimer = rootView.findViewById(id);
            if (gameCountDownTimer == null) {
                break missingId;
            }

            id = R.id.gameHeaderLayout;
            ConstraintLayout gameHeaderLayout = rootView.findViewById(id);
            if (gameHeaderLayout == null) {
                break missingId;
            }

            id = R.id.gameLeftScore;
            TextView gameLeftScore = rootView.findViewById(id);
            if (gameLeftScore == null) {
                break missingId;
            }

            id = R.id.gameMenuButton;
            ImageButton gameMenuButton = rootView.findViewById(id);
            if (gameMenuButton == null) {
                break missingId;
            }

            id = R.id.gameMenuLayout;
            ConstraintLayout gameMenuLayout = rootView.findViewById(id);
            if (gameMenuLayout == null) {
                break missingId;
            }

            id = R.id.gameMusicButton;
            ImageButton gameMusicButton = rootView.findViewById(id);
            if (gameMusicButton == null) {
                break missingId;
            }

            id = R.id.gameRightScore;
            TextView gameRightScore = rootView.findViewById(id);
            if (gameRightScore == null) {
                break missingId;
            }

            id = R.id.gameSpinner;
            ProgressBar gameSpinner = rootView.findViewById(id);
            if (gameSpinner == null) {
                break missingId;
            }

            id = R.id.gameZoomLayout;
            ZoomLayout gameZoomLayout = rootView.findViewById(id);
            if (gameZoomLayout == null) {
                break missingId;
            }

            id = R.id.leftNickname;
            TextView leftNickname = rootView.findViewById(id);
            if (leftNickname == null) {
                break missingId;
            }

            // Each lookup assigns to the declared local type, so a view with this ID but an
            // incompatible class fails with ClassCastException rather than this null check.
            id = R.id.leftPlayerClicked;
            View leftPlayerClicked = rootView.findViewById(id);
            if (leftPlayerClicked == null) {
                break missingId;
            }

            id = R.id.leftRankImage;
            ImageView leftRankImage = rootView.findViewById(id);
            if (leftRankImage == null) {
                break missingId;
            }

            id = R.id.lottieLeft;
            LottieAnimationView lottieLeft = rootView.findViewById(id);
            if (lottieLeft == null) {
                break missingId;
            }

            id = R.id.lottieRight;
            LottieAnimationView lottieRight = rootView.findViewById(id);
            if (lottieRight == null) {
                break missingId;
            }

            // The resource ID keeps its underscores (mini_O) while the local and field use the
            // camelCase name. Renaming the ID in the layout means changing both R.id references
            // here.
            id = R.id.mini_O;
            ImageView miniO = rootView.findViewById(id);
            if (miniO == null) {
                break missingId;
            }

            id = R.id.mini_O_frame;
            FrameLayout miniOFrame = rootView.findViewById(id);
            if (miniOFrame == null) {
                break missingId;
            }

            id = R.id.mini_X;
            ImageView miniX = rootView.findViewById(id);
            if (miniX == null) {
                break missingId;
            }

            id = R.id.mini_X_frame;
            FrameLayout miniXFrame = rootView.findViewById(id);
            if (miniXFrame == null) {
                break missingId;
            }

            id = R.id.rightNickname;
            TextView rightNickname = rootView.findViewById(id);
            if (rightNickname == null) {
                break missingId;
            }

            id = R.id.rightPlayerClicked;
            View rightPlayerClicked = rootView.findViewById(id);
            if (rightPlayerClicked == null) {
                break missingId;
            }

            id = R.id.rightRankImage;
            ImageView rightRankImage = rootView.findViewById(id);
            if (rightRankImage == null) {
                break missingId;
            }

            id = R.id.tableLayout;
            TableLayout tableLayout = rootView.findViewById(id);
            if (tableLayout == null) {
                break missingId;
            }

            // This is the last required lookup. Once it passes, no break remains and the method
            // returns.
            id = R.id.vNotificationCircle;
            View vNotificationCircle = rootView.findViewById(id);
            if (vNotificationCircle == null) {
                break missingId;
            }

            // The cast runs only after every lookup has succeeded. A root of any other class
            // throws ClassCastException here, even though all child views were found.
            return new ActivityGameBinding((ConstraintLayout) rootView, adViewContainer,
                    coordinator, fab, fabChat, fabSmiles, fabWatchers, fragmentContainerThird,
                    gameCountDownTimer, gameHeaderLayout, gameLeftScore, gameMenuButton,
                    gameMenuLayout, gameMusicButton, gameRightScore, gameSpinner, gameZoomLayout,
                    leftNickname, leftPlayerClicked, leftRankImage, lottieLeft, lottieRight, miniO,
                    miniOFrame, miniX, miniXFrame, rightNickname, rightPlayerClicked,
                    rightRankImage, tableLayout, vNotificationCircle);
        }
        // Resolves the failing numeric ID to its full resource name in the package:type/entry
        // form. For a missing fab this gives something like com.mellaria.tictactoe:id/fab, so the
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is thrown deliberately instead of returning null, so callers of
        // bind or inflate never receive a binding with absent views.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
