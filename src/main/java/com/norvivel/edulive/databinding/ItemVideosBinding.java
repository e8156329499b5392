/*
 * Binds the item_videos row: a LinearLayout root with a clickable container, a thumbnail and a
 * title. inflate builds the tree and defers to bind. bind searches the three children in a fixed
 * order and throws naming the first one not found, so a returned holder has all fields non-null.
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

public final class ItemVideosBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout clickCoursesItem;

    @NonNull
    public final ImageView subjectThumbnail;

    @NonNull
    public final TextView textViewTitle;

    private ItemVideosBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout clickCoursesItem, @NonNull ImageView subjectThumbnail,
            @NonNull TextView textViewTitle) {
        this.rootView = rootView;
        this.clickCoursesItem = clickCoursesItem;
        this.subjectThumbnail = subjectThumbnail;
        this.textViewTitle = textViewTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVideosBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes have nothing to produce params for and
        // are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideosBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent keeps its layout params without attaching. The manual addView
        // follows only when requested and then needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_videos, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideosBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        // The container is searched first, then the thumbnail, then the title. If the container
        // and title are both absent, only click_courses_item is named, since the block exits on
        // the first miss.
        missingId: {
            id = R.id.click_courses_item;
            LinearLayout clickCoursesItem = ViewBindings.findChildViewById(rootView, id);
            if (clickCoursesItem == null) {
                break missingId;
            }

            id = R.id.subjectThumbnail;
            ImageView subjectThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (subjectThumbnail == null) {
                break missingId;
            }

            id = R.id.textViewTitle;
            TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewTitle == null) {
                break missingId;
            }

            // The LinearLayout cast is reached only after every child was found and throws if the
            // root has another type.
            return new ItemVideosBinding((LinearLayout) rootView, clickCoursesItem, subjectThumbnail,
                    textViewTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
