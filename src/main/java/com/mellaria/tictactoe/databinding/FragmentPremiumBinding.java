/*
 * Turns the fragment_premium layout into a typed holder of its views. inflate builds the tree from
 * R.layout.fragment_premium. bind resolves the included close header plus every text, image and
 * divider view by id, one after another in the order the fields are declared, before handing them
 * all to the private constructor. The root is kept both privately for getRoot and publicly as
 * premiumLayout. An absent id stops bind with an exception naming it, so a caller gets either a
 * binding with every field set or no binding at all.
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

public final class FragmentPremiumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included header, reached through its own fields rather than as a raw
   * View.
   */
  @NonNull
  public final HeaderCloseBinding headerClose;

  /**
   * The seven premiumNNN TextViews share their numeric suffixes with the seven premiumImageNNN
   * ImageViews below; nothing in this class reads those numbers, they only form the ids.
   */
  @NonNull
  public final TextView premium100000;

  @NonNull
  public final TextView premium15000;

  @NonNull
  public final TextView premium2000;

  @NonNull
  public final TextView premium250;

  @NonNull
  public final TextView premium30;

  @NonNull
  public final TextView premium5000;

  @NonNull
  public final TextView premium750;

  @NonNull
  public final TextView premiumBenefits;

  @NonNull
  public final TextView premiumBenefitsTitle;

  /**
   * The premiumDollar fields are seven more TextViews whose suffixes do not match those of the
   * premiumNNN group.
   */
  @NonNull
  public final TextView premiumDollar1;

  @NonNull
  public final TextView premiumDollar10;

  @NonNull
  public final TextView premiumDollar100;

  @NonNull
  public final TextView premiumDollar20;

  @NonNull
  public final TextView premiumDollar34;

  @NonNull
  public final TextView premiumDollar5;

  @NonNull
  public final TextView premiumDollar50;

  /**
   * Both dotted-line fields are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View premiumDottedLineOne;

  @NonNull
  public final View premiumDottedLineTwo;

  @NonNull
  public final ImageView premiumImage100000;

  @NonNull
  public final ImageView premiumImage15000;

  @NonNull
  public final ImageView premiumImage2000;

  @NonNull
  public final ImageView premiumImage250;

  @NonNull
  public final ImageView premiumImage30;

  @NonNull
  public final ImageView premiumImage5000;

  @NonNull
  public final ImageView premiumImage750;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout premiumLayout;

  @NonNull
  public final TextView premiumPurchaseTitle;

  @NonNull
  public final ImageView premiumViewingAdsButton;

  @NonNull
  public final TextView premiumViewingAdsComment;

  @NonNull
  public final TextView premiumViewingAdsCount;

  @NonNull
  public final TextView premiumViewingAdsTitle;

  /**
   * Private, so instances only come from bind. Thirty-two views arrive positionally, twenty-eight
   * of them TextView or ImageView. Swapping two same-typed arguments here or in the call in bind
   * would still compile and silently bind the wrong view, so both lists must keep the field order.
   */
  private FragmentPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderCloseBinding headerClose, @NonNull TextView premium100000,
      @NonNull TextView premium15000, @NonNull TextView premium2000, @NonNull TextView premium250,
      @NonNull TextView premium30, @NonNull TextView premium5000, @NonNull TextView premium750,
      @NonNull TextView premiumBenefits, @NonNull TextView premiumBenefitsTitle,
      @NonNull TextView premiumDollar1, @NonNull TextView premiumDollar10,
      @NonNull TextView premiumDollar100, @NonNull TextView premiumDollar20,
      @NonNull TextView premiumDollar34, @NonNull TextView premiumDollar5,
      @NonNull TextView premiumDollar50, @NonNull View premiumDottedLineOne,
      @NonNull View premiumDottedLineTwo, @NonNull ImageView premiumImage100000,
      @NonNull ImageView premiumImage15000, @NonNull ImageView premiumImage2000,
      @NonNull ImageView premiumImage250, @NonNull ImageView premiumImage30,
      @NonNull ImageView premiumImage5000, @NonNull ImageView premiumImage750,
      @NonNull ConstraintLayout premiumLayout, @NonNull TextView premiumPurchaseTitle,
      @NonNull ImageView premiumViewingAdsButton, @NonNull TextView premiumViewingAdsComment,
      @NonNull TextView premiumViewingAdsCount, @NonNull TextView premiumViewingAdsTitle) {
    this.rootView = rootView;
    this.headerClose = headerClose;
    this.premium100000 = premium100000;
    this.premium15000 = premium15000;
    this.premium2000 = premium2000;
    this.premium250 = premium250;
    this.premium30 = premium30;
    this.premium5000 = premium5000;
    this.premium750 = premium750;
    this.premiumBenefits = premiumBenefits;
    this.premiumBenefitsTitle = premiumBenefitsTitle;
    this.premiumDollar1 = premiumDollar1;
    this.premiumDollar10 = premiumDollar10;
    this.premiumDollar100 = premiumDollar100;
    this.premiumDollar20 = premiumDollar20;
    this.premiumDollar34 = premiumDollar34;
    this.premiumDollar5 = premiumDollar5;
    this.premiumDollar50 = premiumDollar50;
    this.premiumDottedLineOne = premiumDottedLineOne;
    this.premiumDottedLineTwo = premiumDottedLineTwo;
    this.premiumImage100000 = premiumImage100000;
    this.premiumImage15000 = premiumImage15000;
    this.premiumImage2000 = premiumImage2000;
    this.premiumImage250 = premiumImage250;
    this.premiumImage30 = premiumImage30;
    this.premiumImage5000 = premiumImage5000;
    this.premiumImage750 = premiumImage750;
    this.premiumLayout = premiumLayout;
    this.premiumPurchaseTitle = premiumPurchaseTitle;
    this.premiumViewingAdsButton = premiumViewingAdsButton;
    this.premiumViewingAdsComment = premiumViewingAdsComment;
    this.premiumViewingAdsCount = premiumViewingAdsCount;
    this.premiumViewingAdsTitle = premiumViewingAdsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes are not turned into layout params and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so it can supply layout params. Attaching by hand afterwards means
    // bind always gets the layout's root, which inflate(..., true) would replace with the parent.
    View root = inflater.inflate(R.layout.fragment_premium, parent, false);
    // parent is dereferenced when attachToParent is true, so it must be non-null then.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPremiumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before calling findViewById, so when a lookup returns null and
    // breaks out of this label, id names exactly that view. Lookups run in field order, which
    // fixes which view is reported. For example, with premiumBenefits and premiumDollar5 both
    // absent, the break happens at premiumBenefits and premiumDollar5 is never looked up.
    missingId: {
      id = R.id.headerClose;
      View headerClose = rootView.findViewById(id);
      if (headerClose == null) {
        break missingId;
      }
      // Runs only after the null check above, so HeaderCloseBinding.bind is never handed null, and
      // its work happens before any premium view is looked up.
      HeaderCloseBinding binding_headerClose = HeaderCloseBinding.bind(headerClose);

      id = R.id.premium100000;
      TextView premium100000 = rootView.findViewById(id);
      if (premium100000 == null) {
        break missingId;
      }

      id = R.id.premium15000;
      TextView premium15000 = rootView.findViewById(id);
      if (premium15000 == null) {
        break missingId;
      }

      id = R.id.premium2000;
      TextView premium2000 = rootView.findViewById(id);
      if (premium2000 == null) {
        break missingId;
      }

      id = R.id.premium250;
      TextView premium250 = rootView.findViewById(id);
      if (premium250 == null) {
        break missingId;
      }

      id = R.id.premium30;
      TextView premium30 = rootView.findViewById(id);
      if (premium30 == null) {
        break missingId;
      }

      id = R.id.premium5000;
      TextView premium5000 = rootView.findViewById(id);
      if (premium5000 == null) {
        break missingId;
      }

      id = R.id.premium750;
      TextView premium750 = rootView.findViewById(id);
      if (premium750 == null) {
        break missingId;
      }

      id = R.id.premiumBenefits;
      TextView premiumBenefits = rootView.findViewById(id);
      if (premiumBenefits == null) {
        break missingId;
      }

      id = R.id.premiumBenefitsTitle;
      TextView premiumBenefitsTitle = rootView.findViewById(id);
      if (premiumBenefitsTitle == null) {
        break missingId;
      }

      // Like the lookups before it, each of these returns the first view with the id found by
      // searching the root itself and its descendants.
      id = R.id.premiumDollar1;
      TextView premiumDollar1 = rootView.findViewById(id);
      if (premiumDollar1 == null) {
        break missingId;
      }

      id = R.id.premiumDollar10;
      TextView premiumDollar10 = rootView.findViewById(id);
      if (premiumDollar10 == null) {
        break missingId;
      }

      id = R.id.premiumDollar100;
      TextView premiumDollar100 = rootView.findViewById(id);
      if (premiumDollar100 == null) {
        break missingId;
      }

      id = R.id.premiumDollar20;
      TextView premiumDollar20 = rootView.findViewById(id);
      if (premiumDollar20 == null) {
        break missingId;
      }

      id = R.id.premiumDollar34;
      TextView premiumDollar34 = rootView.findViewById(id);
      if (premiumDollar34 == null) {
        break missingId;
      }

      id = R.id.premiumDollar5;
      TextView premiumDollar5 = rootView.findViewById(id);
      if (premiumDollar5 == null) {
        break missingId;
      }

      id = R.id.premiumDollar50;
      TextView premiumDollar50 = rootView.findViewById(id);
      if (premiumDollar50 == null) {
        break missingId;
      }

      // The divider views are requested as plain View, so any view class declared under these ids
      // is accepted.
      id = R.id.premiumDottedLineOne;
      View premiumDottedLineOne = rootView.findViewById(id);
      if (premiumDottedLineOne == null) {
        break missingId;
      }

      id = R.id.premiumDottedLineTwo;
      View premiumDottedLineTwo = rootView.findViewById(id);
      if (premiumDottedLineTwo == null) {
        break missingId;
      }

      // The assignment casts findViewById's result to ImageView. A view of another class under one
      // of these ids therefore throws ClassCastException rather than reaching the missing-id path.
      id = R.id.premiumImage100000;
      ImageView premiumImage100000 = rootView.findViewById(id);
      if (premiumImage100000 == null) {
        break missingId;
      }

      id = R.id.premiumImage15000;
      ImageView premiumImage15000 = rootView.findViewById(id);
      if (premiumImage15000 == null) {
        break missingId;
      }

      id = R.id.premiumImage2000;
      ImageView premiumImage2000 = rootView.findViewById(id);
      if (premiumImage2000 == null) {
        break missingId;
      }

      id = R.id.premiumImage250;
      ImageView premiumImage250 = rootView.findViewById(id);
      if (premiumImage250 == null) {
        break missingId;
      }

      id = R.id.premiumImage30;
      ImageView premiumImage30 = rootView.findViewById(id);
      if (premiumImage30 == null) {
        break missingId;
      }

      id = R.id.premiumImage5000;
      ImageView premiumImage5000 = rootView.findViewById(id);
      if (premiumImage5000 == null) {
        break missingId;
      }

      id = R.id.premiumImage750;
      ImageView premiumImage750 = rootView.findViewById(id);
      if (premiumImage750 == null) {
        break missingId;
      }

      // No lookup and no change to id here. The root is reused, and after twenty-six successful
      // lookups this cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout premiumLayout = (ConstraintLayout) rootView;

      id = R.id.premiumPurchaseTitle;
      TextView premiumPurchaseTitle = rootView.findViewById(id);
      if (premiumPurchaseTitle == null) {
        break missingId;
      }

      id = R.id.premiumViewingAdsButton;
      ImageView premiumViewingAdsButton = rootView.findViewById(id);
      if (premiumViewingAdsButton == null) {
        break missingId;
      }

      id = R.id.premiumViewingAdsComment;
      TextView premiumViewingAdsComment = rootView.findViewById(id);
      if (premiumViewingAdsComment == null) {
        break missingId;
      }

      id = R.id.premiumViewingAdsCount;
      TextView premiumViewingAdsCount = rootView.findViewById(id);
      if (premiumViewingAdsCount == null) {
        break missingId;
      }

      // Last required view. Once it is found every local is non-null, so the constructor call
      // below never receives null.
      id = R.id.premiumViewingAdsTitle;
      TextView premiumViewingAdsTitle = rootView.findViewById(id);
      if (premiumViewingAdsTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order one for one. The first argument and
      // premiumLayout are the same cast root, so one object fills both rootView and premiumLayout.
      return new FragmentPremiumBinding((ConstraintLayout) rootView, binding_headerClose,
          premium100000, premium15000, premium2000, premium250, premium30, premium5000, premium750,
          premiumBenefits, premiumBenefitsTitle, premiumDollar1, premiumDollar10, premiumDollar100,
          premiumDollar20, premiumDollar34, premiumDollar5, premiumDollar50, premiumDottedLineOne,
          premiumDottedLineTwo, premiumImage100000, premiumImage15000, premiumImage2000,
          premiumImage250, premiumImage30, premiumImage5000, premiumImage750, premiumLayout,
          premiumPurchaseTitle, premiumViewingAdsButton, premiumViewingAdsComment,
          premiumViewingAdsCount, premiumViewingAdsTitle);
    }
    // Reached only through a break. getResourceName converts the stored id into its resource name,
    // so the NullPointerException message names the missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
