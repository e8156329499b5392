/*
 * Binds the item_payment_history layout, a MaterialCardView root with five TextViews. Both inflate
 * overloads route through bind, which finds all five children in a fixed order. It either returns
 * a binding with every field set or throws for the first child that is missing.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.R;

public final class ItemPaymentHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvPaymentAmount;

  @NonNull
  public final TextView tvPaymentDate;

  @NonNull
  public final TextView tvPaymentTitle;

  @NonNull
  public final TextView tvTransactionId;

  @NonNull
  public final TextView tvValidity;

  private ItemPaymentHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvPaymentAmount, @NonNull TextView tvPaymentDate,
      @NonNull TextView tvPaymentTitle, @NonNull TextView tvTransactionId,
      @NonNull TextView tvValidity) {
    this.rootView = rootView;
    this.tvPaymentAmount = tvPaymentAmount;
    this.tvPaymentDate = tvPaymentDate;
    this.tvPaymentTitle = tvPaymentTitle;
    this.tvTransactionId = tvTransactionId;
    this.tvValidity = tvValidity;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the card itself, with parent used only for layout params;
    // attaching follows as a separate addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_payment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // The lookups are checked in the order tvPaymentAmount, tvPaymentDate, tvPaymentTitle,
    // tvTransactionId, tvValidity; if tvPaymentDate and tvValidity are both absent, the break
    // happens at tvPaymentDate and that is the id reported.
    missingId: {
      id = R.id.tvPaymentAmount;
      TextView tvPaymentAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentAmount == null) {
        break missingId;
      }

      id = R.id.tvPaymentDate;
      TextView tvPaymentDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentDate == null) {
        break missingId;
      }

      id = R.id.tvPaymentTitle;
      TextView tvPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentTitle == null) {
        break missingId;
      }

      id = R.id.tvTransactionId;
      TextView tvTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionId == null) {
        break missingId;
      }

      id = R.id.tvValidity;
      TextView tvValidity = ViewBindings.findChildViewById(rootView, id);
      if (tvValidity == null) {
        break missingId;
      }

      // The cast happens only after every lookup has succeeded, so a root that is not a
      // MaterialCardView fails with ClassCastException rather than with the missing-view message.
      return new ItemPaymentHistoryBinding((MaterialCardView) rootView, tvPaymentAmount,
          tvPaymentDate, tvPaymentTitle, tvTransactionId, tvValidity);
    }
    // id still holds the failing lookup when control reaches here; getResourceName turns it into
    // the full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
