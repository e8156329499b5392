/*
 * Binds the item_exam_feedback_option layout, a ConstraintLayout holding a check ImageView and a
 * title TextView, into a holder whose fields never change after construction. inflate builds the
 * view tree and bind validates it, so an instance exists only when both children were found.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemExamFeedbackOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView examFeedbackOptionCheck;

  @NonNull
  public final TextView examFeedbackOptionTitle;

  private ItemExamFeedbackOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView examFeedbackOptionCheck, @NonNull TextView examFeedbackOptionTitle) {
    this.rootView = rootView;
    this.examFeedbackOptionCheck = examFeedbackOptionCheck;
    this.examFeedbackOptionTitle = examFeedbackOptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamFeedbackOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamFeedbackOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the call returns the inflated root, which bind then expects to be
    // the ConstraintLayout.
    View root = inflater.inflate(R.layout.item_exam_feedback_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamFeedbackOptionBinding bind(@NonNull View rootView) {
    int id;
    // There are only two lookups. A missing check image is reported even if the title is also
    // missing, because the title is then never searched.
    missingId: {
      id = R.id.exam_feedback_option_check;
      ImageView examFeedbackOptionCheck = ViewBindings.findChildViewById(rootView, id);
      if (examFeedbackOptionCheck == null) {
        break missingId;
      }

      id = R.id.exam_feedback_option_title;
      TextView examFeedbackOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (examFeedbackOptionTitle == null) {
        break missingId;
      }

      // The cast is unchecked, so the layout's root must be a ConstraintLayout or this throws
      // ClassCastException.
      return new ItemExamFeedbackOptionBinding((ConstraintLayout) rootView, examFeedbackOptionCheck,
          examFeedbackOptionTitle);
    }
    // Missing views surface as NullPointerException carrying the resource name, so callers that
    // catch by type must catch that.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
