/*
 * Wraps the views of the alert_dialog layout in typed final fields, so callers reach each child
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * overloads, which both end in bind, or passes an already inflated view straight to bind. bind
 * looks up every required id under the given root in a fixed order, stops at the first one that is
 * absent, and throws a NullPointerException naming that id. Only when every view is found does
 * bind call the private constructor. The view found under the currentGameDialog id is wrapped in
 * turn by CurrentGameDialogBinding.bind, so that sub-layout's own children must also be present.
 */
package com.mellaria.tictactoe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.mellaria.tictactoe.R;

/**
 * Instances only hold references to views that already exist and create none themselves. Every
 * field is set once in the constructor, so a binding stays tied to the view tree it was built
 * from, and inflating the layout again needs a new binding.
 */
public final class AlertDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton alertDialogButtonAction;

  @NonNull
  public final MaterialButton alertDialogButtonCancel;

  @NonNull
  public final ConstraintLayout alertDialogButtonPanel;

  @NonNull
  public final View alertDialogDottedLine;

  @NonNull
  public final ImageButton alertDialogLeftArrow;

  @NonNull
  public final TextView alertDialogLineNumber;

  @NonNull
  public final ConstraintLayout alertDialogLinePremiumExplanation;

  @NonNull
  public final TextView alertDialogLinePremiumExplanationDescription;

  @NonNull
  public final TextView alertDialogLinePremiumExplanationNumbers;

  @NonNull
  public final ConstraintLayout alertDialogLinePremiumTotal;

  @NonNull
  public final TextView alertDialogLinePremiumTotalDescription;

  @NonNull
  public final TextView alertDialogLinePremiumTotalNumber;

  @NonNull
  public final TextView alertDialogMessage;

  @NonNull
  public final TextView alertDialogMessageSecond;

  @NonNull
  public final RatingBar alertDialogRatingBar;

  @NonNull
  public final ImageButton alertDialogRightArrow;

  @NonNull
  public final ConstraintLayout alertDialogRootView;

  @NonNull
  public final ProgressBar alertDialogSpinner;

  @NonNull
  public final TextView alertDialogTitle;

  @NonNull
  public final ImageButton closeDialogButton;

  /**
   * This is a second binding object rather than a view. Its root is the view found under the
   * currentGameDialog id, and its fields point into that subtree.
   */
  @NonNull
  public final CurrentGameDialogBinding currentGameDialog;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ImageButton ibBroom;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Parameter order must match the argument order in bind's final call: many parameters share a
   * type, so a swap would still compile but attach fields to the wrong views.
   */
  private AlertDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton alertDialogButtonAction,
      @NonNull MaterialButton alertDialogButtonCancel,
      @NonNull ConstraintLayout alertDialogButtonPanel, @NonNull View alertDialogDottedLine,
      @NonNull ImageButton alertDialogLeftArrow, @NonNull TextView alertDialogLineNumber,
      @NonNull ConstraintLayout alertDialogLinePremiumExplanation,
      @NonNull TextView alertDialogLinePremiumExplanationDescription,
      @NonNull TextView alertDialogLinePremiumExplanationNumbers,
      @NonNull ConstraintLayout alertDialogLinePremiumTotal,
      @NonNull TextView alertDialogLinePremiumTotalDescription,
      @NonNull TextView alertDialogLinePremiumTotalNumber, @NonNull TextView alertDialogMessage,
      @NonNull TextView alertDialogMessageSecond, @NonNull RatingBar alertDialogRatingBar,
      @NonNull ImageButton alertDialogRightArrow, @NonNull ConstraintLayout alertDialogRootView,
      @NonNull ProgressBar alertDialogSpinner, @NonNull TextView alertDialogTitle,
      @NonNull ImageButton closeDialogButton, @NonNull CurrentGameDialogBinding currentGameDialog,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull ImageButton ibBroom, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.alertDialogButtonAction = alertDialogButtonAction;
    this.alertDialogButtonCancel = alertDialogButtonCancel;
    this.alertDialogButtonPanel = alertDialogButtonPanel;
    this.alertDialogDottedLine = alertDialogDottedLine;
    this.alertDialogLeftArrow = alertDialogLeftArrow;
    this.alertDialogLineNumber = alertDialogLineNumber;
    this.alertDialogLinePremiumExplanation = alertDialogLinePremiumExplanation;
    this.alertDialogLinePremiumExplanationDescription = alertDialogLinePremiumExplanationDescription;
    this.alertDialogLinePremiumExplanationNumbers = alertDialogLinePremiumExplanationNumbers;
    this.alertDialogLinePremiumTotal = alertDialogLinePremiumTotal;
    this.alertDialogLinePremiumTotalDescription = alertDialogLinePremiumTotalDescription;
    this.alertDialogLinePremiumTotalNumber = alertDialogLinePremiumTotalNumber;
    this.alertDialogMessage = alertDialogMessage;
    this.alertDialogMessageSecond = alertDialogMessageSecond;
    this.alertDialogRatingBar = alertDialogRatingBar;
    this.alertDialogRightArrow = alertDialogRightArrow;
    this.alertDialogRootView = alertDialogRootView;
    this.alertDialogSpinner = alertDialogSpinner;
    this.alertDialogTitle = alertDialogTitle;
    this.closeDialogButton = closeDialogButton;
    this.currentGameDialog = currentGameDialog;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.ibBroom = ibBroom;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Implements ViewBinding by returning the same instance that alertDialogRootView holds.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from. The root
    // element's layout_ attributes are therefore not turned into layout parameters here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent, which is what bind needs. A non-null parent still supplies layout parameters, and
    // attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.alert_dialog, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException. The view is added before bind runs, so if bind then fails, the view
    // stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below on the first missing view.
    int id;
    // Lookups run in a fixed order, so when several ids are missing the error names the first. For
    // example, if both alertDialogTitle and ibBroom are absent, the message names
    // alertDialogTitle. findViewById checks the root itself and its whole subtree, so a matching
    // id nested anywhere below passes the check.
    missingId: {
      id = R.id.alertDialogButtonAction;
      MaterialButton alertDialogButtonAction = rootView.findViewById(id);
      if (alertDialogButtonAction == null) {
        break missingId;
      }

      id = R.id.alertDialogButtonCancel;
      MaterialButton alertDialogButtonCancel = rootView.findViewById(id);
      if (alertDialogButtonCancel == null) {
        break missingId;
      }

      id = R.id.alertDialogButtonPanel;
      ConstraintLayout alertDialogButtonPanel = rootView.findViewById(id);
      if (alertDialogButtonPanel == null) {
        break missingId;
      }

      id = R.id.alertDialogDottedLine;
      View alertDialogDottedLine = rootView.findViewById(id);
      if (alertDialogDottedLine == null) {
        break missingId;
      }

      id = R.id.alertDialogLeftArrow;
      ImageButton alertDialogLeftArrow = rootView.findViewById(id);
      if (alertDialogLeftArrow == null) {
        break missingId;
      }

      id = R.id.alertDialogLineNumber;
      TextView alertDialogLineNumber = rootView.findViewById(id);
      if (alertDialogLineNumber == null) {
        break missingId;
      }

      id = R.id.alertDialogLinePremiumExplanation;
      ConstraintLayout alertDialogLinePremiumExplanation = rootView.findViewById(id);
      if (alertDialogLinePremiumExplanation == null) {
        break missingId;
      }

      id = R.id.alertDialogLinePremiumExplanationDescription;
      TextView alertDialogLinePremiumExplanationDescription = rootView.findViewById(id);
      if (alertDialogLinePremiumExplanationDescription == null) {
        break missingId;
      }

      id = R.id.alertDialogLinePremiumExplanationNumbers;
      TextView alertDialogLinePremiumExplanationNumbers = rootView.findViewById(id);
      if (alertDialogLinePremiumExplanationNumbers == null) {
        break missingId;
      }

      id = R.id.alertDialogLinePremiumTotal;
      ConstraintLayout alertDialogLinePremiumTotal = rootView.findViewById(id);
      if (alertDialogLinePremiumTotal == null) {
        break missingId;
      }

      id = R.id.alertDialogLinePremiumTotalDescription;
      TextView alertDialogLinePremiumTotalDescription = rootView.findViewById(id);
      if (alertDialogLinePremiumTotalDescription == null) {
        break missingId;
      }

      id = R.id.alertDialogLinePremiumTotalNumber;
      TextView alertDialogLinePremiumTotalNumber = rootView.findViewById(id);
      if (alertDialogLinePremiumTotalNumber == null) {
        break missingId;
      }

      id = R.id.alertDialogMessage;
      TextView alertDialogMessage = rootView.findViewById(id);
      if (alertDialogMessage == null) {
        break missingId;
      }

      id = R.id.alertDialogMessageSecond;
      TextView alertDialogMessageSecond = rootView.findViewById(id);
      if (alertDialogMessageSecond == null) {
        break missingId;
      }

      id = R.id.alertDialogRatingBar;
      RatingBar alertDialogRatingBar = rootView.findViewById(id);
      if (alertDialogRatingBar == null) {
        break missingId;
      }

      id = R.id.alertDialogRightArrow;
      ImageButton alertDialogRightArrow = rootView.findViewById(id);
      if (alertDialogRightArrow == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it must be a ConstraintLayout. Any other root type
      // fails here with a ClassCastException rather than the missing-view error, after the earlier
      // lookups have already passed.
      ConstraintLayout alertDialogRootView = (ConstraintLayout) rootView;

      id = R.id.alertDialogSpinner;
      ProgressBar alertDialogSpinner = rootView.findViewById(id);
      if (alertDialogSpinner == null) {
        break missingId;
      }

      id = R.id.alertDialogTitle;
      TextView alertDialogTitle = rootView.findViewById(id);
      if (alertDialogTitle == null) {
        break missingId;
      }

      id = R.id.closeDialogButton;
      ImageButton closeDialogButton = rootView.findViewById(id);
      if (closeDialogButton == null) {
        break missingId;
      }

      id = R.id.currentGameDialog;
      // Only the subtree under this view matters, so it is held as a plain View. Any narrower cast
      // happens inside CurrentGameDialogBinding.bind.
      View currentGameDialog = rootView.findViewById(id);
      if (currentGameDialog == null) {
        break missingId;
      }
      // If the included layout lacks one of its own children, this nested bind throws its own
      // exception naming the inner id, and the lookups that follow never run. The included root
      // must also be a ConstraintLayout, or the nested call fails with a ClassCastException.
      CurrentGameDialogBinding binding_currentGameDialog = CurrentGameDialogBinding.bind(currentGameDialog);

      id = R.id.guidelineLeft;
      Guideline guidelineLeft = rootView.findViewById(id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = rootView.findViewById(id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.ibBroom;
      ImageButton ibBroom = rootView.findViewById(id);
      if (ibBroom == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // This is reached only when every lookup above returned non-null, which is what lets every
      // field carry @NonNull.
      return new AlertDialogBinding((ConstraintLayout) rootView, alertDialogButtonAction,
          alertDialogButtonCancel, alertDialogButtonPanel, alertDialogDottedLine,
          alertDialogLeftArrow, alertDialogLineNumber, alertDialogLinePremiumExplanation,
          alertDialogLinePremiumExplanationDescription, alertDialogLinePremiumExplanationNumbers,
          alertDialogLinePremiumTotal, alertDialogLinePremiumTotalDescription,
          alertDialogLinePremiumTotalNumber, alertDialogMessage, alertDialogMessageSecond,
          alertDialogRatingBar, alertDialogRightArrow, alertDialogRootView, alertDialogSpinner,
          alertDialogTitle, closeDialogButton, binding_currentGameDialog, guidelineLeft,
          guidelineRight, ibBroom, tabLayout, viewPager);
    }
    // Converts the numeric id into its full resource name. For example, a missing ibBroom gives
    // "Missing required view with ID: com.mellaria.tictactoe:id/ibBroom".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so no signature in this class declares it. A layout that
    // lacks any listed id fails at the first bind, not later when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
