/*
 * Holds the views of the current_game_dialog layout: matching image, emoji, nickname and logo
 * views for a first and a second player, plus ivSwords, ivWatch, a score text, and a watcher
 * section holding a RecyclerView. Instances come from bind, either called directly with a view or
 * reached through the inflate overloads. AlertDialogBinding.bind also calls it on the view found
 * under its currentGameDialog id. bind checks each id under the given root in a fixed order,
 * throws a NullPointerException for the first one missing, and fills currentGameDialog with the
 * root itself.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mellaria.tictactoe.R;

public final class CurrentGameDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clWatchersAlertDialog;

  /**
   * bind assigns this from the root cast, so it is the same object as the private root. When this
   * binding is nested inside AlertDialogBinding, it is also the view found there under the
   * currentGameDialog id.
   */
  @NonNull
  public final ConstraintLayout currentGameDialog;

  @NonNull
  public final ImageView firstPlayerCompanyLogoMini;

  @NonNull
  public final TextView firstPlayerEmoji;

  @NonNull
  public final ImageView firstPlayerImage;

  @NonNull
  public final TextView firstPlayerNickname;

  @NonNull
  public final ImageView ivSwords;

  @NonNull
  public final ImageView ivWatch;

  /**
   * The binding only locates this list and sets no adapter or layout manager on it. Until the code
   * using the binding attaches both, the list shows no rows.
   */
  @NonNull
  public final RecyclerView rvWatching;

  @NonNull
  public final ImageView secondPlayerCompanyLogoMini;

  @NonNull
  public final TextView secondPlayerEmoji;

  @NonNull
  public final ImageView secondPlayerImage;

  @NonNull
  public final TextView secondPlayerNickname;

  @NonNull
  public final TextView tvScoringCurrentGames;

  @NonNull
  public final TextView tvWatching;

  /**
   * Private, with bind as its only caller. Many ImageView and TextView parameters share a type, so
   * an order mismatch with bind's final call would compile but point fields at the wrong views.
   */
  private CurrentGameDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clWatchersAlertDialog,
      @NonNull ConstraintLayout currentGameDialog,
      @NonNull ImageView firstPlayerCompanyLogoMini, @NonNull TextView firstPlayerEmoji,
      @NonNull ImageView firstPlayerImage, @NonNull TextView firstPlayerNickname,
      @NonNull ImageView ivSwords, @NonNull ImageView ivWatch, @NonNull RecyclerView rvWatching,
      @NonNull ImageView secondPlayerCompanyLogoMini, @NonNull TextView secondPlayerEmoji,
      @NonNull ImageView secondPlayerImage, @NonNull TextView secondPlayerNickname,
      @NonNull TextView tvScoringCurrentGames, @NonNull TextView tvWatching) {
    this.rootView = rootView;
    this.clWatchersAlertDialog = clWatchersAlertDialog;
    this.currentGameDialog = currentGameDialog;
    this.firstPlayerCompanyLogoMini = firstPlayerCompanyLogoMini;
    this.firstPlayerEmoji = firstPlayerEmoji;
    this.firstPlayerImage = firstPlayerImage;
    this.firstPlayerNickname = firstPlayerNickname;
    this.ivSwords = ivSwords;
    this.ivWatch = ivWatch;
    this.rvWatching = rvWatching;
    this.secondPlayerCompanyLogoMini = secondPlayerCompanyLogoMini;
    this.secondPlayerEmoji = secondPlayerEmoji;
    this.secondPlayerImage = secondPlayerImage;
    this.secondPlayerNickname = secondPlayerNickname;
    this.tvScoringCurrentGames = tvScoringCurrentGames;
    this.tvWatching = tvWatching;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentGameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentGameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the returned view is the layout root that bind expects. When
    // attachToParent is true, the root is added to the parent, which must be non-null, before
    // binding, so a later failure in bind leaves the view attached.
    View root = inflater.inflate(R.layout.current_game_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentGameDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below on the first missing view.
    int id;
    // Ids are checked in this order, so if both ivWatch and tvWatching are absent, the message
    // names ivWatch. findViewById searches the root and all its descendants, so a view with a
    // matching id anywhere below counts.
    missingId: {
      id = R.id.clWatchersAlertDialog;
      ConstraintLayout clWatchersAlertDialog = rootView.findViewById(id);
      if (clWatchersAlertDialog == null) {
        break missingId;
      }

      // Taken by cast rather than lookup, so a root that is not a ConstraintLayout throws a
      // ClassCastException here, after clWatchersAlertDialog has already been found.
      ConstraintLayout currentGameDialog = (ConstraintLayout) rootView;

      id = R.id.firstPlayerCompanyLogoMini;
      ImageView firstPlayerCompanyLogoMini = rootView.findViewById(id);
      if (firstPlayerCompanyLogoMini == null) {
        break missingId;
      }

      id = R.id.firstPlayerEmoji;
      TextView firstPlayerEmoji = rootView.findViewById(id);
      if (firstPlayerEmoji == null) {
        break missingId;
      }

      id = R.id.firstPlayerImage;
      ImageView firstPlayerImage = rootView.findViewById(id);
      if (firstPlayerImage == null) {
        break missingId;
      }

      id = R.id.firstPlayerNickname;
      TextView firstPlayerNickname = rootView.findViewById(id);
      if (firstPlayerNickname == null) {
        break missingId;
      }

      id = R.id.ivSwords;
      ImageView ivSwords = rootView.findViewById(id);
      if (ivSwords == null) {
        break missingId;
      }

      id = R.id.ivWatch;
      ImageView ivWatch = rootView.findViewById(id);
      if (ivWatch == null) {
        break missingId;
      }

      id = R.id.rvWatching;
      RecyclerView rvWatching = rootView.findViewById(id);
      if (rvWatching == null) {
        break missingId;
      }

      id = R.id.secondPlayerCompanyLogoMini;
      ImageView secondPlayerCompanyLogoMini = rootView.findViewById(id);
      if (secondPlayerCompanyLogoMini == null) {
        break missingId;
      }

      id = R.id.secondPlayerEmoji;
      TextView secondPlayerEmoji = rootView.findViewById(id);
      if (secondPlayerEmoji == null) {
        break missingId;
      }

      id = R.id.secondPlayerImage;
      ImageView secondPlayerImage = rootView.findViewById(id);
      if (secondPlayerImage == null) {
        break missingId;
      }

      id = R.id.secondPlayerNickname;
      TextView secondPlayerNickname = rootView.findViewById(id);
      if (secondPlayerNickname == null) {
        break missingId;
      }

      id = R.id.tvScoringCurrentGames;
      TextView tvScoringCurrentGames = rootView.findViewById(id);
      if (tvScoringCurrentGames == null) {
        break missingId;
      }

      id = R.id.tvWatching;
      TextView tvWatching = rootView.findViewById(id);
      if (tvWatching == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned non-null. The root is passed twice, once
      // as the private root and once as currentGameDialog.
      return new CurrentGameDialogBinding((ConstraintLayout) rootView, clWatchersAlertDialog,
          currentGameDialog, firstPlayerCompanyLogoMini, firstPlayerEmoji, firstPlayerImage,
          firstPlayerNickname, ivSwords, ivWatch, rvWatching, secondPlayerCompanyLogoMini,
          secondPlayerEmoji, secondPlayerImage, secondPlayerNickname, tvScoringCurrentGames,
          tvWatching);
    }
    // Produces, for example, "Missing required view with ID: com.mellaria.tictactoe:id/rvWatching".
    // When this is reached from AlertDialogBinding.bind, the exception passes through to that
    // method's caller unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither this method nor AlertDialogBinding.bind
    // declares it in its signature.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
