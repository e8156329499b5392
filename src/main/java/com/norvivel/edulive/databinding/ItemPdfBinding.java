/*
 * Gives typed access to the item_pdf row: a FrameLayout root holding a clickable container, a view
 * button, a thumbnail and a title. inflate only produces the view tree and hands its root to bind,
 * which finds the four children by id one after another. bind returns a holder only if every child
 * exists; otherwise it stops at the first gap and throws with that view's resource name.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemPdfBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout clickCoursesItem;

    @NonNull
    public final Button pdfViewButton;

    @NonNull
    public final ImageView subjectThumbnail;

    @NonNull
    public final TextView textViewTitle;

    private ItemPdfBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout clickCoursesItem, @NonNull Button pdfViewButton,
            @NonNull ImageView subjectThumbnail, @NonNull TextView textViewTitle) {
        this.rootView = rootView;
        this.clickCoursesItem = clickCoursesItem;
        this.pdfViewButton = pdfViewButton;
        this.subjectThumbnail = subjectThumbnail;
        this.textViewTitle = textViewTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPdfBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes cannot be turned into layout params,
        // so sizes set there are lost. Pass the real container through the other overload when
        // that matters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPdfBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching keeps the layout params but leaves adding to
        // the caller's flag. attachToParent true requires a non-null parent, since addView is
        // called on it directly.
        View root = inflater.inflate(R.layout.item_pdf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPdfBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        // Order here decides which id is reported when several are absent. For example, if both
        // the button and the title are missing, only pdfViewButton appears in the message, because
        // the block exits at the first failure.
        missingId: {
            id = R.id.click_courses_item;
            LinearLayout clickCoursesItem = ViewBindings.findChildViewById(rootView, id);
            if (clickCoursesItem == null) {
                break missingId;
            }

            id = R.id.pdfViewButton;
            Button pdfViewButton = ViewBindings.findChildViewById(rootView, id);
            if (pdfViewButton == null) {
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

            // The FrameLayout cast is checked only after every child lookup passed. A layout whose
            // root changed type fails here with ClassCastException rather than with the
            // missing-view message.
            return new ItemPdfBinding((FrameLayout) rootView, clickCoursesItem, pdfViewButton,
                    subjectThumbnail, textViewTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
