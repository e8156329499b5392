/*
 * Binds the item_subjects layout, a MaterialCardView card with a single title inside it. The card
 * doubles as the subjectsItemContainerLayout field, so only the title needs an id lookup. Both
 * inflate paths end in bind, which throws with the title's resource name if that view is absent.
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

public final class ItemSubjectsBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView subjectsItemContainerLayout;

    @NonNull
    public final TextView textViewTitle;

    private ItemSubjectsBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView subjectsItemContainerLayout,
            @NonNull TextView textViewTitle) {
        this.rootView = rootView;
        this.subjectsItemContainerLayout = subjectsItemContainerLayout;
        this.textViewTitle = textViewTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSubjectsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the card's layout_ attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSubjectsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params here; the row is attached afterwards just when
        // attachToParent is true, which then needs parent non-null.
        View root = inflater.inflate(R.layout.item_subjects, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSubjectsBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        missingId: {
            // No lookup is made: the container field is the root itself, so
            // subjectsItemContainerLayout and getRoot return the same object. A root of another
            // type throws ClassCastException here, before the title is searched.
            MaterialCardView subjectsItemContainerLayout = (MaterialCardView) rootView;

            // This is the only lookup, so textViewTitle is the only id the exception below can
            // ever report.
            id = R.id.textViewTitle;
            TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewTitle == null) {
                break missingId;
            }

            return new ItemSubjectsBinding((MaterialCardView) rootView,
                    subjectsItemContainerLayout, textViewTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
