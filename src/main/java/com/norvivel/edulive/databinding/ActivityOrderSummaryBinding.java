/*
 * Binds an order summary layout to ten typed children under a RelativeLayout root: eight
 * TextViews, a MaterialDivider and a MaterialButton. inflate produces the view tree unattached,
 * attaches it only when asked, and always finishes in bind. bind looks each child up in field
 * order and stops at the first missing one with a NullPointerException naming its id, so a
 * returned binding always has every field set.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.norvivel.edulive.R;

public final class ActivityOrderSummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView discountPrice;

  @NonNull
  public final TextView discountTitle;

  @NonNull
  public final TextView discountValue;

  /**
   * Bound like the text views and equally required, so removing the divider from the layout makes
   * bind fail.
   */
  @NonNull
  public final MaterialDivider divider1;

  @NonNull
  public final TextView payableAmount;

  @NonNull
  public final TextView productInitialPrice;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPlan;

  /**
   * Declared as MaterialButton, so the view with this id must be a MaterialButton or a subclass of
   * it. A plain Button fails the typed lookup with ClassCastException.
   */
  @NonNull
  public final MaterialButton purchaseButton;

  @NonNull
  public final TextView purchaseSummaryTitle;

  /**
   * Private, so bind is the only path that builds an instance, and it does so only after all ten
   * lookups succeed.
   */
  private ActivityOrderSummaryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView discountPrice, @NonNull TextView discountTitle,
      @NonNull TextView discountValue, @NonNull MaterialDivider divider1,
      @NonNull TextView payableAmount, @NonNull TextView productInitialPrice,
      @NonNull TextView productName, @NonNull TextView productPlan,
      @NonNull MaterialButton purchaseButton, @NonNull TextView purchaseSummaryTitle) {
    this.rootView = rootView;
    this.discountPrice = discountPrice;
    this.discountTitle = discountTitle;
    this.discountValue = discountValue;
    this.divider1 = divider1;
    this.payableAmount = payableAmount;
    this.productInitialPrice = productInitialPrice;
    this.productName = productName;
    this.productPlan = productPlan;
    this.purchaseButton = purchaseButton;
    this.purchaseSummaryTitle = purchaseSummaryTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the explicit addView below does. A true attachToParent therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_order_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderSummaryBinding bind(@NonNull View rootView) {
    int id;
    // id records the lookup in progress. For example, with the first four views present and
    // payable_amount absent, the block exits with id equal to R.id.payable_amount and the
    // remaining five are never looked up.
    missingId: {
      id = R.id.discount_price;
      TextView discountPrice = ViewBindings.findChildViewById(rootView, id);
      if (discountPrice == null) {
        break missingId;
      }
      id = R.id.discount_title;
      TextView discountTitle = ViewBindings.findChildViewById(rootView, id);
      if (discountTitle == null) {
        break missingId;
      }
      id = R.id.discount_value;
      TextView discountValue = ViewBindings.findChildViewById(rootView, id);
      if (discountValue == null) {
        break missingId;
      }
      id = R.id.divider1;
      MaterialDivider divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      id = R.id.payable_amount;
      TextView payableAmount = ViewBindings.findChildViewById(rootView, id);
      if (payableAmount == null) {
        break missingId;
      }
      id = R.id.product_initial_price;
      TextView productInitialPrice = ViewBindings.findChildViewById(rootView, id);
      if (productInitialPrice == null) {
        break missingId;
      }
      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }
      id = R.id.product_plan;
      TextView productPlan = ViewBindings.findChildViewById(rootView, id);
      if (productPlan == null) {
        break missingId;
      }
      id = R.id.purchase_button;
      MaterialButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }
      id = R.id.purchase_summary_title;
      TextView purchaseSummaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (purchaseSummaryTitle == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a RelativeLayout.
      return new ActivityOrderSummaryBinding((RelativeLayout) rootView, discountPrice, discountTitle,
          discountValue, divider1, payableAmount, productInitialPrice, productName, productPlan,
          purchaseButton, purchaseSummaryTitle);
    }
    // Converts the stored id to its resource name for the message, giving a name ending in
    // :id/payable_amount in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
