/*
 * Binds the item_subscription row: a MaterialCardView root holding an inner CardView, a plain
 * colour view, an end icon, a title and a validity text. inflate creates the tree and passes its
 * root to bind, which looks up five children by id and reuses the root as
 * subscriptionRowContainer. A holder is built only when every lookup succeeds; otherwise the first
 * missing id is reported through an exception.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.R;

public final class ItemSubscriptionBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final CardView cardView;

    /**
     * Typed only as View, so any widget carrying the random_color id satisfies the lookup.
     */
    @NonNull
    public final View randomColor;

    @NonNull
    public final ImageView subscriptionIconEnd;

    /**
     * The same object as the root. The constructor receives the card twice, once as rootView and
     * once as this field.
     */
    @NonNull
    public final MaterialCardView subscriptionRowContainer;

    @NonNull
    public final TextView subscriptionTitle;

    @NonNull
    public final TextView validityText;

    private ItemSubscriptionBinding(@NonNull MaterialCardView rootView, @NonNull CardView cardView,
            @NonNull View randomColor, @NonNull ImageView subscriptionIconEnd,
            @NonNull MaterialCardView subscriptionRowContainer,
            @NonNull TextView subscriptionTitle, @NonNull TextView validityText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.randomColor = randomColor;
        this.subscriptionIconEnd = subscriptionIconEnd;
        this.subscriptionRowContainer = subscriptionRowContainer;
        this.subscriptionTitle = subscriptionTitle;
        this.validityText = validityText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, layout_ attributes on the card are discarded.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent provides layout params; attachment happens separately and only when asked. That
        // makes a non-null parent a precondition for attachToParent true.
        View root = inflater.inflate(R.layout.item_subscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSubscriptionBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        // Lookups run as cardView, random_color, subscriptionIconEnd, subscription_title,
        // validityText, and the first absent one ends the block. For instance, a layout lacking
        // both the icon and the title reports only subscriptionIconEnd.
        missingId: {
            id = R.id.cardView;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.random_color;
            View randomColor = ViewBindings.findChildViewById(rootView, id);
            if (randomColor == null) {
                break missingId;
            }

            id = R.id.subscriptionIconEnd;
            ImageView subscriptionIconEnd = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionIconEnd == null) {
                break missingId;
            }

            // The root cast sits between lookups. If the cardView, random_color or
            // subscriptionIconEnd lookup fails, the missing-view exception comes first; otherwise
            // a wrong root type throws ClassCastException before the title is searched.
            MaterialCardView subscriptionRowContainer = (MaterialCardView) rootView;

            id = R.id.subscription_title;
            TextView subscriptionTitle = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionTitle == null) {
                break missingId;
            }

            id = R.id.validityText;
            TextView validityText = ViewBindings.findChildViewById(rootView, id);
            if (validityText == null) {
                break missingId;
            }

            // The cast repeats the one above, so by this point it cannot fail.
            return new ItemSubscriptionBinding((MaterialCardView) rootView, cardView, randomColor,
                    subscriptionIconEnd, subscriptionRowContainer, subscriptionTitle, validityText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
