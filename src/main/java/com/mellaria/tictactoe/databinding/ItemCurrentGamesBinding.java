/*
 * Builds one entry of the current-games list: inflate creates item_current_games and bind collects
 * twelve views by id, eight of them in left/right pairs, plus the root as listItemcurrentGames.
 * Lookups run in a fixed order and stop at the first null. That id's resource name is put into a
 * NullPointerException, and the holder is built only when every lookup succeeds.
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

public final class ItemCurrentGamesBinding implements ViewBinding {
  /**
   * This is the root returned by getRoot. listItemcurrentGames points to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView currentGamesListItemImageLeft;

  @NonNull
  public final ImageView currentGamesListItemImageRight;

  @NonNull
  public final TextView currentGamesListItemNicknameLeft;

  @NonNull
  public final TextView currentGamesListItemNicknameRight;

  @NonNull
  public final TextView emojiLeft;

  @NonNull
  public final TextView emojiRight;

  @NonNull
  public final ImageView ivCompanyLogoMiniLeft;

  @NonNull
  public final ImageView ivCompanyLogoMiniRight;

  @NonNull
  public final ImageView ivSwords;

  @NonNull
  public final ImageView ivWatchers;

  /**
   * This is the same object as rootView, taken by a cast, so no id check can report it missing.
   */
  @NonNull
  public final ConstraintLayout listItemcurrentGames;

  @NonNull
  public final TextView tvScoringCurrentGames;

  @NonNull
  public final TextView tvWatchersCount;

  /**
   * The constructor is private; bind is the only caller, and it supplies every view only after all
   * twelve lookups pass.
   */
  private ItemCurrentGamesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView currentGamesListItemImageLeft,
      @NonNull ImageView currentGamesListItemImageRight,
      @NonNull TextView currentGamesListItemNicknameLeft,
      @NonNull TextView currentGamesListItemNicknameRight, @NonNull TextView emojiLeft,
      @NonNull TextView emojiRight, @NonNull ImageView ivCompanyLogoMiniLeft,
      @NonNull ImageView ivCompanyLogoMiniRight, @NonNull ImageView ivSwords,
      @NonNull ImageView ivWatchers, @NonNull ConstraintLayout listItemcurrentGames,
      @NonNull TextView tvScoringCurrentGames, @NonNull TextView tvWatchersCount) {
    this.rootView = rootView;
    this.currentGamesListItemImageLeft = currentGamesListItemImageLeft;
    this.currentGamesListItemImageRight = currentGamesListItemImageRight;
    this.currentGamesListItemNicknameLeft = currentGamesListItemNicknameLeft;
    this.currentGamesListItemNicknameRight = currentGamesListItemNicknameRight;
    this.emojiLeft = emojiLeft;
    this.emojiRight = emojiRight;
    this.ivCompanyLogoMiniLeft = ivCompanyLogoMiniLeft;
    this.ivCompanyLogoMiniRight = ivCompanyLogoMiniRight;
    this.ivSwords = ivSwords;
    this.ivWatchers = ivWatchers;
    this.listItemcurrentGames = listItemcurrentGames;
    this.tvScoringCurrentGames = tvScoringCurrentGames;
    this.tvWatchersCount = tvWatchersCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload uses no parent and no attach, so the root's layout_ attributes have no container
   * to be read against.
   */
  @NonNull
  public static ItemCurrentGamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrentGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets parent shape the layout params. The optional addView
    // below attaches the view and throws NullPointerException if attachToParent is true and parent
    // is null.
    View root = inflater.inflate(R.layout.item_current_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrentGamesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // findViewById searches the root and every descendant, so each left/right view may be nested
      // at any depth.
      id = R.id.currentGamesListItemImageLeft;
      ImageView currentGamesListItemImageLeft = rootView.findViewById(id);
      if (currentGamesListItemImageLeft == null) {
        break missingId;
      }

      id = R.id.currentGamesListItemImageRight;
      ImageView currentGamesListItemImageRight = rootView.findViewById(id);
      if (currentGamesListItemImageRight == null) {
        break missingId;
      }

      id = R.id.currentGamesListItemNicknameLeft;
      TextView currentGamesListItemNicknameLeft = rootView.findViewById(id);
      if (currentGamesListItemNicknameLeft == null) {
        break missingId;
      }

      id = R.id.currentGamesListItemNicknameRight;
      TextView currentGamesListItemNicknameRight = rootView.findViewById(id);
      if (currentGamesListItemNicknameRight == null) {
        break missingId;
      }

      id = R.id.emojiLeft;
      TextView emojiLeft = rootView.findViewById(id);
      if (emojiLeft == null) {
        break missingId;
      }

      id = R.id.emojiRight;
      TextView emojiRight = rootView.findViewById(id);
      if (emojiRight == null) {
        break missingId;
      }

      id = R.id.ivCompanyLogoMiniLeft;
      ImageView ivCompanyLogoMiniLeft = rootView.findViewById(id);
      if (ivCompanyLogoMiniLeft == null) {
        break missingId;
      }

      id = R.id.ivCompanyLogoMiniRight;
      ImageView ivCompanyLogoMiniRight = rootView.findViewById(id);
      if (ivCompanyLogoMiniRight == null) {
        break missingId;
      }

      id = R.id.ivSwords;
      ImageView ivSwords = rootView.findViewById(id);
      if (ivSwords == null) {
        break missingId;
      }

      id = R.id.ivWatchers;
      ImageView ivWatchers = rootView.findViewById(id);
      if (ivWatchers == null) {
        break missingId;
      }

      // The cast comes after ten lookups. A root of another type that contains those ten views
      // fails here with ClassCastException, not the missing-view error.
      ConstraintLayout listItemcurrentGames = (ConstraintLayout) rootView;

      id = R.id.tvScoringCurrentGames;
      TextView tvScoringCurrentGames = rootView.findViewById(id);
      if (tvScoringCurrentGames == null) {
        break missingId;
      }

      id = R.id.tvWatchersCount;
      TextView tvWatchersCount = rootView.findViewById(id);
      if (tvWatchersCount == null) {
        break missingId;
      }

      return new ItemCurrentGamesBinding((ConstraintLayout) rootView, currentGamesListItemImageLeft,
          currentGamesListItemImageRight, currentGamesListItemNicknameLeft,
          currentGamesListItemNicknameRight, emojiLeft, emojiRight, ivCompanyLogoMiniLeft,
          ivCompanyLogoMiniRight, ivSwords, ivWatchers, listItemcurrentGames,
          tvScoringCurrentGames, tvWatchersCount);
    }
    // At this point id is the first missing view's id in lookup order. For example, if emojiRight
    // and ivWatchers are both absent, only emojiRight is named, because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
