/*
 * Binds the item_written_exam_copy layout, a ConstraintLayout holding an exam image and a delete
 * badge. inflate creates the tree and passes it to bind. bind finds the badge and then the image,
 * throwing with the resource name of whichever is missing first.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemWrittenExamCopyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView deleteBadge;

    @NonNull
    public final ImageView ivWrittenExam;

    private ItemWrittenExamCopyBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView deleteBadge, @NonNull ImageView ivWrittenExam) {
        this.rootView = rootView;
        this.deleteBadge = deleteBadge;
        this.ivWrittenExam = ivWrittenExam;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWrittenExamCopyBinding inflate(@NonNull LayoutInflater inflater) {
        // Omitting the parent drops the root's layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWrittenExamCopyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent shapes layout params; the view joins it only when attachToParent is true, and
        // that path requires a non-null parent.
        View root = inflater.inflate(R.layout.item_written_exam_copy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWrittenExamCopyBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        // The badge is checked before the image, so a layout missing both reports delete_badge. id
        // always holds the id of the lookup that failed.
        missingId: {
            id = R.id.delete_badge;
            ImageView deleteBadge = ViewBindings.findChildViewById(rootView, id);
            if (deleteBadge == null) {
                break missingId;
            }

            id = R.id.iv_written_exam;
            ImageView ivWrittenExam = ViewBindings.findChildViewById(rootView, id);
            if (ivWrittenExam == null) {
                break missingId;
            }

            // This throws ClassCastException when the root is not a ConstraintLayout, but only
            // after both images were found.
            return new ItemWrittenExamCopyBinding((ConstraintLayout) rootView, deleteBadge,
                    ivWrittenExam);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
