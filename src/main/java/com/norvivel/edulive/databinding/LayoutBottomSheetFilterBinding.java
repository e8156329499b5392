/*
 * Binds the layout_bottom_sheet_filter layout: a LinearLayout root, also exposed as
 * bottomSheetLinear2, holding three filter rows for incorrect, show-all and unattempted. inflate
 * creates the tree and passes it to bind. bind reuses the root and searches the three rows by id,
 * throwing with the first missing one's name.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class LayoutBottomSheetFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the root itself, so it is identical to what getRoot returns.
     */
    @NonNull
    public final LinearLayout bottomSheetLinear2;

    @NonNull
    public final LinearLayout filterIncorrect;

    @NonNull
    public final LinearLayout filterShowAll;

    @NonNull
    public final LinearLayout filterUnattempted;

    private LayoutBottomSheetFilterBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bottomSheetLinear2, @NonNull LinearLayout filterIncorrect,
            @NonNull LinearLayout filterShowAll, @NonNull LinearLayout filterUnattempted) {
        this.rootView = rootView;
        this.bottomSheetLinear2 = bottomSheetLinear2;
        this.filterIncorrect = filterIncorrect;
        this.filterShowAll = filterShowAll;
        this.filterUnattempted = filterUnattempted;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent discards the root's layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used for layout params while attachment stays optional. Requesting it with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.layout_bottom_sheet_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBottomSheetFilterBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        missingId: {
            // No id lookup is needed because the root is the container. A root of another type
            // throws ClassCastException before the filter rows are searched.
            LinearLayout bottomSheetLinear2 = (LinearLayout) rootView;

            // The rows are searched as incorrect, show-all, unattempted. That order is not the
            // field order, so with filter_incorrect present but both others missing, the reported
            // id is filter_show_all.
            id = R.id.filter_incorrect;
            LinearLayout filterIncorrect = ViewBindings.findChildViewById(rootView, id);
            if (filterIncorrect == null) {
                break missingId;
            }

            id = R.id.filter_show_all;
            LinearLayout filterShowAll = ViewBindings.findChildViewById(rootView, id);
            if (filterShowAll == null) {
                break missingId;
            }

            id = R.id.filter_unattempted;
            LinearLayout filterUnattempted = ViewBindings.findChildViewById(rootView, id);
            if (filterUnattempted == null) {
                break missingId;
            }

            // Every row is a LinearLayout, so each one carries only its click and child views, not
            // text APIs of its own.
            return new LayoutBottomSheetFilterBinding((LinearLayout) rootView, bottomSheetLinear2,
                    filterIncorrect, filterShowAll, filterUnattempted);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
