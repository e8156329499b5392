/*
 * Binds the item_single_sub_course layout, whose LinearLayout root holds a clickable course
 * container, a banner image and a title. The inflate overloads create the tree and pass its root
 * to bind. bind resolves the three children in a fixed order and throws naming the first missing
 * id, so a returned holder always has every field set.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemSingleSubCourseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout clickCoursesItem;

    @NonNull
    public final ImageView ivCourseBanner;

    @NonNull
    public final TextView tvCourseTitle;

    private ItemSingleSubCourseBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout clickCoursesItem, @NonNull ImageView ivCourseBanner,
            @NonNull TextView tvCourseTitle) {
        this.rootView = rootView;
        this.clickCoursesItem = clickCoursesItem;
        this.ivCourseBanner = ivCourseBanner;
        this.tvCourseTitle = tvCourseTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSingleSubCourseBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating without a parent ignores the root's layout_ attributes; rows placed in a
        // container should use the overload that takes one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSingleSubCourseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while the false flag defers attachment. addView then
        // runs only on request, so a null parent is allowed only when attachToParent is false.
        View root = inflater.inflate(R.layout.item_single_sub_course, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSingleSubCourseBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        // Each lookup overwrites id before searching, so the exception below always names the
        // child that failed. With the banner missing, for example, the reported id is
        // ivCourseBanner and the title is never searched.
        missingId: {
            id = R.id.click_courses_item;
            LinearLayout clickCoursesItem = ViewBindings.findChildViewById(rootView, id);
            if (clickCoursesItem == null) {
                break missingId;
            }

            id = R.id.ivCourseBanner;
            ImageView ivCourseBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivCourseBanner == null) {
                break missingId;
            }

            id = R.id.tvCourseTitle;
            TextView tvCourseTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCourseTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws; it is evaluated only after all
            // three children were found.
            return new ItemSingleSubCourseBinding((LinearLayout) rootView, clickCoursesItem,
                    ivCourseBanner, tvCourseTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
