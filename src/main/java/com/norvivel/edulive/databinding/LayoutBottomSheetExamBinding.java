/*
 * Binds the layout_bottom_sheet_exam layout. Its LinearLayout root is also exposed as
 * bottomSheetLinear, alongside a recheck text and a submit button. inflate produces the tree and
 * calls bind. bind takes the root directly and looks up the two children, throwing with the first
 * missing id.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class LayoutBottomSheetExamBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bottomSheetLinear;

    @NonNull
    public final TextView recheckButton;

    /**
     * This is a Button, while recheckButton is only a TextView despite its name, so the two expose
     * different widget APIs.
     */
    @NonNull
    public final Button submitConfirm;

    private LayoutBottomSheetExamBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bottomSheetLinear, @NonNull TextView recheckButton,
            @NonNull Button submitConfirm) {
        this.rootView = rootView;
        this.bottomSheetLinear = bottomSheetLinear;
        this.recheckButton = recheckButton;
        this.submitConfirm = submitConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBottomSheetExamBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root's layout_ attributes are discarded during inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBottomSheetExamBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent contributes layout params only; attaching is a separate, optional step that needs
        // parent non-null.
        View root = inflater.inflate(R.layout.layout_bottom_sheet_exam, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBottomSheetExamBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        missingId: {
            // The root serves as bottomSheetLinear without any lookup, so that field and getRoot
            // return the same view. A non-LinearLayout root throws here, before any child search.
            LinearLayout bottomSheetLinear = (LinearLayout) rootView;

            id = R.id.recheck_button;
            TextView recheckButton = ViewBindings.findChildViewById(rootView, id);
            if (recheckButton == null) {
                break missingId;
            }

            // Reached only when recheck_button was found. With both children missing, the message
            // therefore names recheck_button.
            id = R.id.submit_confirm;
            Button submitConfirm = ViewBindings.findChildViewById(rootView, id);
            if (submitConfirm == null) {
                break missingId;
            }

            return new LayoutBottomSheetExamBinding((LinearLayout) rootView, bottomSheetLinear,
                    recheckButton, submitConfirm);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
