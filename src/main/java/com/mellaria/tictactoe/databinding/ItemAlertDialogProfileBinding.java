/*
 * Builds the profile card shown in an alert dialog: inflate creates item_alert_dialog_profile and
 * bind collects thirteen views by id under a FrameLayout root. Unlike the header holders, the
 * ConstraintLayout here is a child found by id, and the root is a separate FrameLayout. bind
 * checks the views in declaration order and throws a NullPointerException naming the first missing
 * id. The holder is therefore built only when all thirteen views are present.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class ItemAlertDialogProfileBinding implements ViewBinding {
  /**
   * This FrameLayout is returned by getRoot, and every other field is a view found somewhere
   * beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The Barrier is required like any other view, so removing it from the layout makes bind throw
   * even though it shows no content of its own.
   */
  @NonNull
  public final Barrier alertDialogBarrier;

  /**
   * This is a child container, not the root. bind finds it by id, so unlike the root fields in the
   * header holders it can be reported missing.
   */
  @NonNull
  public final ConstraintLayout alertDialogProfile;

  @NonNull
  public final TextView alertDialogProfileNickname;

  @NonNull
  public final TextView alertDialogProfileRank;

  @NonNull
  public final ImageView alertDialogProfileRankImage;

  @NonNull
  public final TextView alertDialogProfileRankLabel;

  @NonNull
  public final TextView alertDialogProfileScore;

  @NonNull
  public final TextView alertDialogProfileTotalGames;

  @NonNull
  public final TextView alertDialogProfileTotalGamesLabel;

  @NonNull
  public final TextView alertDialogProfileWins;

  @NonNull
  public final TextView alertDialogProfileWinsLabel;

  @NonNull
  public final TextView emoji;

  @NonNull
  public final ImageView ivCompanyLogoMini;

  /**
   * The constructor is private, so callers cannot build a holder with absent views; only bind
   * calls it.
   */
  private ItemAlertDialogProfileBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier alertDialogBarrier, @NonNull ConstraintLayout alertDialogProfile,
      @NonNull TextView alertDialogProfileNickname, @NonNull TextView alertDialogProfileRank,
      @NonNull ImageView alertDialogProfileRankImage,
      @NonNull TextView alertDialogProfileRankLabel, @NonNull TextView alertDialogProfileScore,
      @NonNull TextView alertDialogProfileTotalGames,
      @NonNull TextView alertDialogProfileTotalGamesLabel,
      @NonNull TextView alertDialogProfileWins, @NonNull TextView alertDialogProfileWinsLabel,
      @NonNull TextView emoji, @NonNull ImageView ivCompanyLogoMini) {
    this.rootView = rootView;
    this.alertDialogBarrier = alertDialogBarrier;
    this.alertDialogProfile = alertDialogProfile;
    this.alertDialogProfileNickname = alertDialogProfileNickname;
    this.alertDialogProfileRank = alertDialogProfileRank;
    this.alertDialogProfileRankImage = alertDialogProfileRankImage;
    this.alertDialogProfileRankLabel = alertDialogProfileRankLabel;
    this.alertDialogProfileScore = alertDialogProfileScore;
    this.alertDialogProfileTotalGames = alertDialogProfileTotalGames;
    this.alertDialogProfileTotalGamesLabel = alertDialogProfileTotalGamesLabel;
    this.alertDialogProfileWins = alertDialogProfileWins;
    this.alertDialogProfileWinsLabel = alertDialogProfileWinsLabel;
    this.emoji = emoji;
    this.ivCompanyLogoMini = ivCompanyLogoMini;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and no attach, the card's root layout_ attributes have no container to be
   * read against.
   */
  @NonNull
  public static ItemAlertDialogProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlertDialogProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false lets parent supply layout params without the inflater
    // attaching the view. The addView below attaches it, and throws if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.item_alert_dialog_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order matters only for error reporting, because it decides which id is named when
   * several are missing.
   */
  @NonNull
  public static ItemAlertDialogProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.alertDialogBarrier;
      // findViewById searches the root and all its descendants, so each view may sit at any depth,
      // for example inside alertDialogProfile.
      Barrier alertDialogBarrier = rootView.findViewById(id);
      if (alertDialogBarrier == null) {
        break missingId;
      }

      id = R.id.alertDialogProfile;
      ConstraintLayout alertDialogProfile = rootView.findViewById(id);
      if (alertDialogProfile == null) {
        break missingId;
      }

      id = R.id.alertDialogProfileNickname;
      TextView alertDialogProfileNickname = rootView.findViewById(id);
      if (alertDialogProfileNickname == null) {
        break missingId;
      }

      id = R.id.alertDialogProfileRank;
      TextView alertDialogProfileRank = rootView.findViewById(id);
      if (alertDialogProfileRank == null) {
        break missingId;
      }

      id = R.id.alertDialogProfileRankImage;
      ImageView alertDialogProfileRankImage = rootView.findViewById(id);
      if (alertDialogProfileRankImage == null) {
        break missingId;
      }

      id = R.id.alertDialogProfileRankLabel;
      TextView alertDialogProfileRankLabel = rootView.findViewById(id);
      if (alertDialogProfileRankLabel == null) {
        break missingId;
      }

      id = R.id.alertDialogProfileScore;
      TextView alertDialogProfileScore = rootView.findViewById(id);
      if (alertDialogProfileScore == null) {
        break missingId;
      }

      id = R.id.alertDialogProfileTotalGames;
      TextView alertDialogProfileTotalGames = rootView.findViewById(id);
      if (alertDialogProfileTotalGames == null) {
        break missingId;
      }

      id = R.id.alertDialogProfileTotalGamesLabel;
      TextView alertDialogProfileTotalGamesLabel = rootView.findViewById(id);
      if (alertDialogProfileTotalGamesLabel == null) {
        break missingId;
      }

      id = R.id.alertDialogProfileWins;
      TextView alertDialogProfileWins = rootView.findViewById(id);
      if (alertDialogProfileWins == null) {
        break missingId;
      }

      id = R.id.alertDialogProfileWinsLabel;
      TextView alertDialogProfileWinsLabel = rootView.findViewById(id);
      if (alertDialogProfileWinsLabel == null) {
        break missingId;
      }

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

      // The cast to FrameLayout happens only after all thirteen lookups succeed. A root of another
      // type that has every view present throws ClassCastException, not the missing-view error.
      return new ItemAlertDialogProfileBinding((FrameLayout) rootView, alertDialogBarrier,
          alertDialogProfile, alertDialogProfileNickname, alertDialogProfileRank,
          alertDialogProfileRankImage, alertDialogProfileRankLabel, alertDialogProfileScore,
          alertDialogProfileTotalGames, alertDialogProfileTotalGamesLabel, alertDialogProfileWins,
          alertDialogProfileWinsLabel, emoji, ivCompanyLogoMini);
    }
    // For example, if only the score and wins views are absent, id holds
    // R.id.alertDialogProfileScore, since that view is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
