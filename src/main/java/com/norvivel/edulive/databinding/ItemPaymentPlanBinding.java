/*
 * Wraps the item_payment_plan layout so callers get its card root and five child views as typed,
 * final fields instead of looking them up by id each time. Both inflate overloads end in bind.
 * bind resolves every child in a fixed order and either builds the holder or throws an exception
 * naming the first id it could not find. The constructor is private, so a holder exists only after
 * all five lookups succeeded.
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

public final class ItemPaymentPlanBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final ImageView cardOptionIcon;

    @NonNull
    public final TextView cardOptionText;

    @NonNull
    public final ImageView rightArrow;

    @NonNull
    public final TextView strikeThroughText;

    @NonNull
    public final TextView subscriptionPlanPrice;

    private ItemPaymentPlanBinding(@NonNull MaterialCardView rootView,
            @NonNull ImageView cardOptionIcon, @NonNull TextView cardOptionText,
            @NonNull ImageView rightArrow, @NonNull TextView strikeThroughText,
            @NonNull TextView subscriptionPlanPrice) {
        this.rootView = rootView;
        this.cardOptionIcon = cardOptionIcon;
        this.cardOptionText = cardOptionText;
        this.rightArrow = rightArrow;
        this.strikeThroughText = strikeThroughText;
        this.subscriptionPlanPrice = subscriptionPlanPrice;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPaymentPlanBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has nothing to build layout params from, so the card's
        // layout_ attributes are dropped. Use the three-argument form when the row will sit in a
        // known container such as a list.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaymentPlanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater create matching layout params, while the false flag
        // keeps the view detached. Attaching is then done by hand, so bind always receives the
        // inflated card itself. A true attachToParent with a null parent throws from addView.
        View root = inflater.inflate(R.layout.item_payment_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPaymentPlanBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        // The lookups follow the field order: icon, text, arrow, struck-through text, price. id is
        // reassigned before each one, so after a break it holds exactly the id that was being
        // sought.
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

            id = R.id.strike_through_text;
            TextView strikeThroughText = ViewBindings.findChildViewById(rootView, id);
            if (strikeThroughText == null) {
                break missingId;
            }

            id = R.id.subscription_plan_price;
            TextView subscriptionPlanPrice = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionPlanPrice == null) {
                break missingId;
            }

            // This runs only once all five children were found; it throws ClassCastException if
            // the layout's root is not a MaterialCardView.
            return new ItemPaymentPlanBinding((MaterialCardView) rootView, cardOptionIcon,
                    cardOptionText, rightArrow, strikeThroughText, subscriptionPlanPrice);
        }
        // getResourceName gives the package:type/entry form, so a missing price view yields a
        // message ending in com.norvivel.edulive:id/subscription_plan_price.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
