/*
 * Binds the content_discount_option_card layout, a MaterialCardView holding an icon, a text label
 * and a right arrow image, to typed fields. inflate creates the view tree unattached, and bind
 * resolves the three children by id in a fixed order. The first child not found aborts the lookup
 * with a NullPointerException carrying its resource name. Callers reach the card through getRoot
 * and the children through the public final fields, which the private constructor sets once.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.R;

public final class ContentDiscountOptionCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView cardOptionIcon;

  @NonNull
  public final TextView cardOptionText;

  @NonNull
  public final ImageView rightArrow;

  private ContentDiscountOptionCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView cardOptionIcon, @NonNull TextView cardOptionText,
      @NonNull ImageView rightArrow) {
    this.rootView = rootView;
    this.cardOptionIcon = cardOptionIcon;
    this.cardOptionText = cardOptionText;
    this.rightArrow = rightArrow;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDiscountOptionCardBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root gets no layout parameters from
    // a container and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDiscountOptionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_discount_option_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDiscountOptionCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and landing on the
    // throw below with id still set to the view that was not found.
    missingId: {
      id = R.id.card_option_icon;
      ImageView cardOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardOptionIcon == null) {
        break missingId;
      }

      id = R.id.card_option_text;
      TextView cardOptionText = ViewBindings.findChildViewById(rootView, id);
      if (cardOptionText == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      return new ContentDiscountOptionCardBinding((MaterialCardView) rootView, cardOptionIcon,
          cardOptionText, rightArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
