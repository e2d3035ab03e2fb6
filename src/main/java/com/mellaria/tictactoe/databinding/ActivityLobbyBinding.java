/*
 * Wraps one inflated lobby layout in an object whose final fields hold the views the rest of the
 * app works with, so callers reach them without repeated id lookups. Control enters through
 * inflate, which builds the tree from R.layout.activity_lobby and hands its root to bind, or goes
 * straight to bind when the tree already exists. bind looks up each required id in a fixed order
 * and turns the two header views into nested bindings through their own bind methods. It then
 * passes everything to the private constructor. If any lookup returns null, construction stops and
 * a NullPointerException names the missing id, so a binding object exists only when all lookups
 * succeeded.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mellaria.tictactoe.R;
import com.mellaria.tictactoe.custom.EditTextCustom;

/**
 * Instances come only from the static factories, since the constructor is private. Each instance
 * keeps references into one view tree and its fields are final, so a freshly inflated tree needs a
 * new binding rather than reuse of an old one.
 */
public final class ActivityLobbyBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot to satisfy ViewBinding; it is the same object as
     * rootLayout, because bind casts the View it receives and uses it for both fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds a HeaderBinding built from the view with id clHeaderLayout, not the view itself, so
     * the header's children are reached through this nested object.
     */
    @NonNull
    public final HeaderBinding clHeaderLayout;

    @NonNull
    public final TextView delimiterPremiumGames;

    @NonNull
    public final TextView emoji;

    /**
     * Declared as the app's own EditTextCustom; findViewById is generic, so if the layout puts
     * another view class at this id the assignment in bind throws ClassCastException instead of
     * returning a binding.
     */
    @NonNull
    public final EditTextCustom etLobbySearchInput;

    /**
     * Three separate fragment hosts are kept, each found by its own id; removing any one from the
     * layout makes bind throw just as for any other missing view.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final FragmentContainerView fragmentContainerSecondary;

    @NonNull
    public final FragmentContainerView fragmentContainerThird;

    /**
     * A Lottie animation view, so playback is driven through the Lottie library's methods on this
     * reference rather than through plain View calls.
     */
    @NonNull
    public final LottieAnimationView handTap;

    @NonNull
    public final ImageButton ibChat;

    @NonNull
    public final ImageButton ibSwords;

    /**
     * Declared and looked up as ImageButton, so the element at this id must be an ImageButton or a
     * subclass of it, or bind fails with ClassCastException.
     */
    @NonNull
    public final ImageButton ivClear;

    @NonNull
    public final ImageView ivCompanyLogoMini;

    /**
     * A ConstraintLayout nested inside the root; it is a separate object from rootLayout, which is
     * the root itself.
     */
    @NonNull
    public final ConstraintLayout lobbyProfile;

    @NonNull
    public final ProgressBar lobbySpinner;

    @NonNull
    public final TextView noResultsPlayerSearch;

    @NonNull
    public final TextView numberOfPremiumGames;

    @NonNull
    public final ImageButton playAdsButton;

    @NonNull
    public final TextView playAdsLabel;

    /**
     * The RecyclerView is only located here; an adapter and layout manager still have to be
     * attached by whoever uses the binding.
     */
    @NonNull
    public final RecyclerView playersRecyclerView;

    /**
     * A ConstraintLayout Barrier draws nothing, yet bind still requires it like a visible view, so
     * deleting it from the layout breaks bind even though nothing on screen would change.
     */
    @NonNull
    public final Barrier profileBarrier;

    @NonNull
    public final TextView profileNickname;

    @NonNull
    public final LinearLayout profilePremiumNumbersContainer;

    @NonNull
    public final TextView profileRank;

    @NonNull
    public final ImageView profileRankImage;

    @NonNull
    public final TextView profileRankLabel;

    @NonNull
    public final TextView profileScore;

    @NonNull
    public final TextView profileTotalGames;

    @NonNull
    public final TextView profileTotalGamesLabel;

    @NonNull
    public final TextView profileWins;

    @NonNull
    public final TextView profileWinsLabel;

    /**
     * Like clHeaderLayout, this is a nested HeaderSecondaryLobbyBinding built from the view with
     * id rootHeaderSecondaryLayout, not that view.
     */
    @NonNull
    public final HeaderSecondaryLobbyBinding rootHeaderSecondaryLayout;

    /**
     * Alias of rootView; bind fills it by casting the root instead of by an id lookup, so no
     * separate id is needed for it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Typed as plain View, so only View members such as visibility and background are available on
     * it without a cast.
     */
    @NonNull
    public final View vNotificationCircle;

    /**
     * Only stores its arguments; bind is its only caller in this class and does all lookups and
     * null checks first, so every field is non-null in any instance that exists.
     */
    private ActivityLobbyBinding(@NonNull final ConstraintLayout rootView,
                                 @NonNull final HeaderBinding clHeaderLayout,
                                 @NonNull final TextView delimiterPremiumGames, @NonNull final TextView emoji,
                                 @NonNull final EditTextCustom etLobbySearchInput,
                                 @NonNull final FragmentContainerView fragmentContainer,
                                 @NonNull final FragmentContainerView fragmentContainerSecondary,
                                 @NonNull final FragmentContainerView fragmentContainerThird,
                                 @NonNull final LottieAnimationView handTap, @NonNull final ImageButton ibChat,
                                 @NonNull final ImageButton ibSwords, @NonNull final ImageButton ivClear,
                                 @NonNull final ImageView ivCompanyLogoMini,
                                 @NonNull final ConstraintLayout lobbyProfile, @NonNull final ProgressBar lobbySpinner,
                                 @NonNull final TextView noResultsPlayerSearch,
                                 @NonNull final TextView numberOfPremiumGames,
                                 @NonNull final ImageButton playAdsButton, @NonNull final TextView playAdsLabel,
                                 @NonNull final RecyclerView playersRecyclerView,
                                 @NonNull final Barrier profileBarrier, @NonNull final TextView profileNickname,
                                 @NonNull final LinearLayout profilePremiumNumbersContainer,
                                 @NonNull final TextView profileRank, @NonNull final ImageView profileRankImage,
                                 @NonNull final TextView profileRankLabel, @NonNull final TextView profileScore,
                                 @NonNull final TextView profileTotalGames,
                                 @NonNull final TextView profileTotalGamesLabel, @NonNull final TextView profileWins,
                                 @NonNull final TextView profileWinsLabel,
                                 @NonNull final HeaderSecondaryLobbyBinding rootHeaderSecondaryLayout,
                                 @NonNull final ConstraintLayout rootLayout, @NonNull final View vNotificationCircle) {
        this.rootView = rootView;
        this.clHeaderLayout = clHeaderLayout;
        this.delimiterPremiumGames = delimiterPremiumGames;
        this.emoji = emoji;
        this.etLobbySearchInput = etLobbySearchInput;
        this.fragmentContainer = fragmentContainer;
        this.fragmentContainerSecondary = fragmentContainerSecondary;
        this.fragmentContainerThird = fragmentContainerThird;
        this.handTap = handTap;
        this.ibChat = ibChat;
        this.ibSwords = ibSwords;
        this.ivClear = ivClear;
        this.ivCompanyLogoMini = ivCompanyLogoMini;
        this.lobbyProfile = lobbyProfile;
        this.lobbySpinner = lobbySpinner;
        this.noResultsPlayerSearch = noResultsPlayerSearch;
        this.numberOfPremiumGames = numberOfPremiumGames;
        this.playAdsButton = playAdsButton;
        this.playAdsLabel = playAdsLabel;
        this.playersRecyclerView = playersRecyclerView;
        this.profileBarrier = profileBarrier;
        this.profileNickname = profileNickname;
        this.profilePremiumNumbersContainer = profilePremiumNumbersContainer;
        this.profileRank = profileRank;
        this.profileRankImage = profileRankImage;
        this.profileRankLabel = profileRankLabel;
        this.profileScore = profileScore;
        this.profileTotalGames = profileTotalGames;
        this.profileTotalGamesLabel = profileTotalGamesLabel;
        this.profileWins = profileWins;
        this.profileWinsLabel = profileWinsLabel;
        this.rootHeaderSecondaryLayout = rootHeaderSecondaryLayout;
        this.rootLayout = rootLayout;
        this.vNotificationCircle = vNotificationCircle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching; with a null parent the inflater has no parent to
     * build LayoutParams from, so the root's layout_ attributes are not applied.
     */
    @NonNull
    public static ActivityLobbyBinding inflate(@NonNull final LayoutInflater inflater) {
        // Delegates to the three-argument form, so both entry points go through the same
        // inflate-then-bind path.
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, since the attach step calls
     * parent.addView. When parent is given, it shapes the root's LayoutParams even if the root is
     * not attached.
     */
    @NonNull
    public static ActivityLobbyBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                               final boolean attachToParent) {
        // attachToRoot is always false here: with true, LayoutInflater would return parent instead
        // of the layout's own root, and bind must receive the layout root. Attaching is therefore
        // done separately below.
        final View root = inflater.inflate(R.layout.activity_lobby, parent, false);
        // The root is added to parent before bind runs, so if bind throws, the root has already
        // been attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // All view lookups happen in bind; this method adds only inflation and the optional
        // attach.
        return bind(root);
    }

    /**
     * Checks the required ids one at a time, each test nested inside the previous one, so the
     * return is reached only when every lookup succeeded. Example: if handTap is absent, the
     * checks from clHeaderLayout through fragmentContainerThird pass, id is set to R.id.handTap,
     * its null test fails, every enclosing block is skipped, and control reaches the throw after
     * the nest with that id still in place.
     */
    @NonNull
    public static ActivityLobbyBinding bind(@NonNull final View rootView) {
        // Overwritten just before each lookup, so after a failure it holds the id of the view that
        // was missing; it is declared outside the nested block so the code after it can still read
        // the value.
        int id;
        {
            id = R.id.clHeaderLayout;
            // findViewById searches rootView and all its descendants, so a required view may sit
            // at any depth, not only as a direct child of the root.
            final View clHeaderLayout = rootView.findViewById(id);
            if (clHeaderLayout != null) {
                // The nested header binding is built as soon as its view is found, before any
                // later id is checked, so anything HeaderBinding.bind throws leaves this method
                // before the remaining lookups run.
                final HeaderBinding binding_clHeaderLayout = HeaderBinding.bind(clHeaderLayout);
                id = R.id.delimiterPremiumGames;
                final TextView delimiterPremiumGames = rootView.findViewById(id);
                if (delimiterPremiumGames != null) {
                    id = R.id.emoji;
                    final TextView emoji = rootView.findViewById(id);
                    if (emoji != null) {
                        id = R.id.etLobbySearchInput;
                        final EditTextCustom etLobbySearchInput = rootView.findViewById(id);
                        if (etLobbySearchInput != null) {
                            id = R.id.fragmentContainer;
                            final FragmentContainerView fragmentContainer = rootView.findViewById(id);
                            if (fragmentContainer != null) {
                                id = R.id.fragmentContainerSecondary;
                                final FragmentContainerView fragmentContainerSecondary = rootView.findViewById(id);
                                if (fragmentContainerSecondary != null) {
                                    id = R.id.fragmentContainerThird;
                                    final FragmentContainerView fragmentContainerThird = rootView.findViewById(id);
                                    if (fragmentContainerThird != null) {
                                        id = R.id.handTap;
                                        final LottieAnimationView handTap = rootView.findViewById(id);
                                        if (handTap != null) {
                                            id = R.id.ibChat;
                                            final ImageButton ibChat = rootView.findViewById(id);
                                            if (ibChat != null) {
                                                id = R.id.ibSwords;
                                                final ImageButton ibSwords = rootView.findViewById(id);
                                                if (ibSwords != null) {
                                                    id = R.id.ivClear;
                                                    final ImageButton ivClear = rootView.findViewById(id);
                                                    if (ivClear != null) {
                                                        id = R.id.ivCompanyLogoMini;
                                                        final ImageView ivCompanyLogoMini = rootView.findViewById(id);
                                                        if (ivCompanyLogoMini != null) {
                                                            id = R.id.lobbyProfile;
                                                            final ConstraintLayout lobbyProfile = rootView.findViewById(id);
                                                            if (lobbyProfile != null) {
                                                                id = R.id.lobbySpinner;
                                                                final ProgressBar lobbySpinner = rootView.findViewById(id);
                                                                if (lobbySpinner != null) {
                                                                    id = R.id.noResultsPlayerSearch;
                                                                    final TextView noResultsPlayerSearch = rootView.findViewById(id);
                                                                    if (noResultsPlayerSearch != null) {
                                                                        id = R.id.numberOfPremiumGames;
                                                                        final TextView numberOfPremiumGames = rootView.findViewById(id);
                                                                        if (numberOfPremiumGames != null) {
                                                                            id = R.id.playAdsButton;
                                                                            final ImageButton playAdsButton = rootView.findViewById(id);
                                                                            if (playAdsButton != null) {
                                                                                id = R.id.playAdsLabel;
                                                                                final TextView playAdsLabel = rootView.findViewById(id);
                                                                                if (playAdsLabel != null) {
                                                                                    id = R.id.playersRecyclerView;
                                                                                    final RecyclerView playersRecyclerView = rootView.findViewById(id);
                                                                                    if (playersRecyclerView != null) {
                                                                                        id = R.id.profileBarrier;
                                                                                        final Barrier profileBarrier = rootView.findViewById(id);
                                                                                        if (profileBarrier != null) {
                                                                                            id = R.id.profileNickname;
                                                                                            final TextView profileNickname = rootView.findViewById(id);
                                                                                            if (profileNickname != null) {
                                                                                                id = R.id.profilePremiumNumbersContainer;
                                                                                                final LinearLayout profilePremiumNumbersContainer = rootView.findViewById(id);
                                                                                                if (profilePremiumNumbersContainer != null) {
                                                                                                    id = R.id.profileRank;
                                                                                                    final TextView profileRank = rootView.findViewById(id);
                                                                                                    if (profileRank != null) {
                                                                                                        id = R.id.profileRankImage;
                                                                                                        final ImageView profileRankImage = rootView.findViewById(id);
                                                                                                        if (profileRankImage != null) {
                                                                                                            id = R.id.profileRankLabel;
                                                                                                            final TextView profileRankLabel = rootView.findViewById(id);
                                                                                                            if (profileRankLabel != null) {
                                                                                                                id = R.id.profileScore;
                                                                                                                final TextView profileScore = rootView.findViewById(id);
                                                                                                                if (profileScore != null) {
                                                                                                                    id = R.id.profileTotalGames;
                                                                                                                    final TextView profileTotalGames = rootView.findViewById(id);
                                                                                                                    if (profileTotalGames != null) {
                                                                                                                        id = R.id.profileTotalGamesLabel;
                                                                                                                        final TextView profileTotalGamesLabel = rootView.findViewById(id);
                                                                                                                        if (profileTotalGamesLabel != null) {
                                                                                                                            id = R.id.profileWins;
                                                                                                                            final TextView profileWins = rootView.findViewById(id);
                                                                                                                            if (profileWins != null) {
                                                                                                                                id = R.id.profileWinsLabel;
                                                                                                                                final TextView profileWinsLabel = rootView.findViewById(id);
                                                                                                                                if (profileWinsLabel != null) {
                                                                                                                                    id = R.id.rootHeaderSecondaryLayout;
                                                                                                                                    // Looked up as plain View because only the nested
                                                                                                                                    // binding built from it is stored, not the view.
                                                                                                                                    final View rootHeaderSecondaryLayout = rootView.findViewById(id);
                                                                                                                                    if (rootHeaderSecondaryLayout != null) {
                                                                                                                                        // Built before the root cast and the
                                                                                                                                        // vNotificationCircle lookup, so anything this
                                                                                                                                        // nested bind throws also escapes before those
                                                                                                                                        // steps.
                                                                                                                                        final HeaderSecondaryLobbyBinding binding_rootHeaderSecondaryLayout = HeaderSecondaryLobbyBinding.bind(rootHeaderSecondaryLayout);
                                                                                                                                        // The root is cast rather than looked up; a root
                                                                                                                                        // that is not a ConstraintLayout throws
                                                                                                                                        // ClassCastException here, before
                                                                                                                                        // vNotificationCircle is checked, instead of the
                                                                                                                                        // NullPointerException used for missing views.
                                                                                                                                        final ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                                                                                                                                        id = R.id.vNotificationCircle;
                                                                                                                                        final View vNotificationCircle = rootView.findViewById(id);
                                                                                                                                        if (vNotificationCircle != null) {
                                                                                                                                            // Every argument is a local checked above except the
                                                                                                                                            // root, which is cast again; rootView and rootLayout
                                                                                                                                            // therefore end up as the same object.
                                                                                                                                            return new ActivityLobbyBinding((ConstraintLayout) rootView, binding_clHeaderLayout, delimiterPremiumGames,
                                                                                                                                                emoji, etLobbySearchInput, fragmentContainer, fragmentContainerSecondary, fragmentContainerThird, handTap,
                                                                                                                                                ibChat, ibSwords, ivClear, ivCompanyLogoMini, lobbyProfile, lobbySpinner, noResultsPlayerSearch,
                                                                                                                                                numberOfPremiumGames, playAdsButton, playAdsLabel, playersRecyclerView, profileBarrier, profileNickname,
                                                                                                                                                profilePremiumNumbersContainer, profileRank, profileRankImage, profileRankLabel, profileScore,
                                                                                                                                                profileTotalGames, profileTotalGamesLabel, profileWins, profileWinsLabel, binding_rootHeaderSecondaryLayout,
                                                                                                                                                rootLayout, vNotificationCircle);
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null. id then holds that view's id. getResourceName
        // returns the full "package:type/entry" name, for example "com.mellaria.tictactoe:id/emoji"
        // when the emoji text view is absent.
        final String missingId2 = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null keeps the @NonNull promise on bind: callers get
        // either a complete binding or an exception, never a partly filled one.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
