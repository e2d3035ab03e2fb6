/*
 * Inflates the subscriptions screen layout and binds its close header and the
 * subscriptionsDollar18 and subscriptionsDollar3 text views into final fields. It also binds two
 * dotted line views, the manage section, and the monthly and yearly option views. Both inflate
 * overloads hand the inflated root to bind, which resolves sixteen ids in a fixed order, wraps the
 * included header in its own binding and reuses the root as subscriptionsLayout. If any id is
 * missing, the ids after it are never looked up and construction fails with a single exception.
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

import com.google.android.material.button.MaterialButton;
import com.mellaria.tictactoe.R;

/**
 * Seventeen public final fields, sixteen views and one nested binding, plus the private root; each
 * is set once by the private constructor.
 */
public final class FragmentSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wraps the included header; its child views are reached through this binding.
   */
  @NonNull
  public final HeaderCloseBinding headerClose;

  @NonNull
  public final TextView subscriptionsDollar18;

  @NonNull
  public final TextView subscriptionsDollar3;

  /**
   * Both dotted line fields are declared as plain View, so the lookup accepts any view type at
   * these ids.
   */
  @NonNull
  public final View subscriptionsDottedLineOne;

  @NonNull
  public final View subscriptionsDottedLineTwo;

  /**
   * The root view itself, identical to what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout subscriptionsLayout;

  /**
   * MaterialButton rather than a plain Button, so the view at this id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton subscriptionsManageButton;

  @NonNull
  public final TextView subscriptionsManageComment;

  @NonNull
  public final TextView subscriptionsManageTitle;

  @NonNull
  public final TextView subscriptionsMonthlyComment;

  /**
   * The monthly views mirror the yearly ones below: comment, Enabled text, image and title, four
   * views per plan.
   */
  @NonNull
  public final TextView subscriptionsMonthlyEnabled;

  @NonNull
  public final ImageView subscriptionsMonthlyImage;

  @NonNull
  public final TextView subscriptionsMonthlyTitle;

  @NonNull
  public final TextView subscriptionsYearlyComment;

  @NonNull
  public final TextView subscriptionsYearlyEnabled;

  @NonNull
  public final ImageView subscriptionsYearlyImage;

  @NonNull
  public final TextView subscriptionsYearlyTitle;

  /**
   * Parameter order must match the call in bind exactly; many parameters share the TextView type,
   * so a swap would still compile yet put views in the wrong fields.
   */
  private FragmentSubscriptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderCloseBinding headerClose, @NonNull TextView subscriptionsDollar18,
      @NonNull TextView subscriptionsDollar3, @NonNull View subscriptionsDottedLineOne,
      @NonNull View subscriptionsDottedLineTwo, @NonNull ConstraintLayout subscriptionsLayout,
      @NonNull MaterialButton subscriptionsManageButton,
      @NonNull TextView subscriptionsManageComment, @NonNull TextView subscriptionsManageTitle,
      @NonNull TextView subscriptionsMonthlyComment,
      @NonNull TextView subscriptionsMonthlyEnabled, @NonNull ImageView subscriptionsMonthlyImage,
      @NonNull TextView subscriptionsMonthlyTitle, @NonNull TextView subscriptionsYearlyComment,
      @NonNull TextView subscriptionsYearlyEnabled, @NonNull ImageView subscriptionsYearlyImage,
      @NonNull TextView subscriptionsYearlyTitle) {
    this.rootView = rootView;
    this.headerClose = headerClose;
    this.subscriptionsDollar18 = subscriptionsDollar18;
    this.subscriptionsDollar3 = subscriptionsDollar3;
    this.subscriptionsDottedLineOne = subscriptionsDottedLineOne;
    this.subscriptionsDottedLineTwo = subscriptionsDottedLineTwo;
    this.subscriptionsLayout = subscriptionsLayout;
    this.subscriptionsManageButton = subscriptionsManageButton;
    this.subscriptionsManageComment = subscriptionsManageComment;
    this.subscriptionsManageTitle = subscriptionsManageTitle;
    this.subscriptionsMonthlyComment = subscriptionsMonthlyComment;
    this.subscriptionsMonthlyEnabled = subscriptionsMonthlyEnabled;
    this.subscriptionsMonthlyImage = subscriptionsMonthlyImage;
    this.subscriptionsMonthlyTitle = subscriptionsMonthlyTitle;
    this.subscriptionsYearlyComment = subscriptionsYearlyComment;
    this.subscriptionsYearlyEnabled = subscriptionsYearlyEnabled;
    this.subscriptionsYearlyImage = subscriptionsYearlyImage;
    this.subscriptionsYearlyTitle = subscriptionsYearlyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding root after inflation keeps root as the layout's top view, which bind casts; with a
    // null parent, attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.headerClose;
      View headerClose = rootView.findViewById(id);
      if (headerClose == null) {
        break missingId;
      }
      // If HeaderCloseBinding.bind throws, that exception ends this method before any of the later
      // lookups run.
      HeaderCloseBinding binding_headerClose = HeaderCloseBinding.bind(headerClose);

      // If the view is missing at this step, id stays R.id.subscriptionsDollar18 when the break
      // fires and the message names it, while the fourteen ids after it are never checked.
      id = R.id.subscriptionsDollar18;
      TextView subscriptionsDollar18 = rootView.findViewById(id);
      if (subscriptionsDollar18 == null) {
        break missingId;
      }

      id = R.id.subscriptionsDollar3;
      TextView subscriptionsDollar3 = rootView.findViewById(id);
      if (subscriptionsDollar3 == null) {
        break missingId;
      }

      id = R.id.subscriptionsDottedLineOne;
      View subscriptionsDottedLineOne = rootView.findViewById(id);
      if (subscriptionsDottedLineOne == null) {
        break missingId;
      }

      id = R.id.subscriptionsDottedLineTwo;
      View subscriptionsDottedLineTwo = rootView.findViewById(id);
      if (subscriptionsDottedLineTwo == null) {
        break missingId;
      }

      // Reuses the root without a lookup, so id keeps R.id.subscriptionsDottedLineTwo until the
      // next assignment; the cast throws ClassCastException if the top view is not a
      // ConstraintLayout.
      ConstraintLayout subscriptionsLayout = (ConstraintLayout) rootView;

      id = R.id.subscriptionsManageButton;
      MaterialButton subscriptionsManageButton = rootView.findViewById(id);
      if (subscriptionsManageButton == null) {
        break missingId;
      }

      id = R.id.subscriptionsManageComment;
      TextView subscriptionsManageComment = rootView.findViewById(id);
      if (subscriptionsManageComment == null) {
        break missingId;
      }

      id = R.id.subscriptionsManageTitle;
      TextView subscriptionsManageTitle = rootView.findViewById(id);
      if (subscriptionsManageTitle == null) {
        break missingId;
      }

      id = R.id.subscriptionsMonthlyComment;
      TextView subscriptionsMonthlyComment = rootView.findViewById(id);
      if (subscriptionsMonthlyComment == null) {
        break missingId;
      }

      id = R.id.subscriptionsMonthlyEnabled;
      TextView subscriptionsMonthlyEnabled = rootView.findViewById(id);
      if (subscriptionsMonthlyEnabled == null) {
        break missingId;
      }

      // Typed as ImageView, unlike the TextViews around it, so a text view placed at this id would
      // fail the cast.
      id = R.id.subscriptionsMonthlyImage;
      ImageView subscriptionsMonthlyImage = rootView.findViewById(id);
      if (subscriptionsMonthlyImage == null) {
        break missingId;
      }

      id = R.id.subscriptionsMonthlyTitle;
      TextView subscriptionsMonthlyTitle = rootView.findViewById(id);
      if (subscriptionsMonthlyTitle == null) {
        break missingId;
      }

      id = R.id.subscriptionsYearlyComment;
      TextView subscriptionsYearlyComment = rootView.findViewById(id);
      if (subscriptionsYearlyComment == null) {
        break missingId;
      }

      id = R.id.subscriptionsYearlyEnabled;
      TextView subscriptionsYearlyEnabled = rootView.findViewById(id);
      if (subscriptionsYearlyEnabled == null) {
        break missingId;
      }

      id = R.id.subscriptionsYearlyImage;
      ImageView subscriptionsYearlyImage = rootView.findViewById(id);
      if (subscriptionsYearlyImage == null) {
        break missingId;
      }

      // Last required id; getting past this check is the only way to reach the return.
      id = R.id.subscriptionsYearlyTitle;
      TextView subscriptionsYearlyTitle = rootView.findViewById(id);
      if (subscriptionsYearlyTitle == null) {
        break missingId;
      }

      return new FragmentSubscriptionsBinding((ConstraintLayout) rootView, binding_headerClose,
          subscriptionsDollar18, subscriptionsDollar3, subscriptionsDottedLineOne,
          subscriptionsDottedLineTwo, subscriptionsLayout, subscriptionsManageButton,
          subscriptionsManageComment, subscriptionsManageTitle, subscriptionsMonthlyComment,
          subscriptionsMonthlyEnabled, subscriptionsMonthlyImage, subscriptionsMonthlyTitle,
          subscriptionsYearlyComment, subscriptionsYearlyEnabled, subscriptionsYearlyImage,
          subscriptionsYearlyTitle);
    }
    // Resolves the id to its full name, e.g. com.mellaria.tictactoe:id/subscriptionsYearlyTitle,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
