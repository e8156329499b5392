/*
 * Binds the exam feedback bottom sheet under a ConstraintLayout root. It exposes a title, a
 * RecyclerView of options and a report button. Both inflate overloads hand the inflated root to
 * bind. bind resolves the three views in order and either returns a fully set binding or throws an
 * exception naming the first id it cannot find.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class BottomSheetExamFeedbackBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final Button examFeedbackModalReportButton;

  public final TextView examFeedbackModalTitle;

  /**
   * bind sets no adapter or layout manager on this list; whoever uses the binding has to supply
   * them.
   */
  public final RecyclerView examFeedbackOptionsList;

  private BottomSheetExamFeedbackBinding(ConstraintLayout rootView,
      Button examFeedbackModalReportButton, TextView examFeedbackModalTitle,
      RecyclerView examFeedbackOptionsList) {
    this.rootView = rootView;
    this.examFeedbackModalReportButton = examFeedbackModalReportButton;
    this.examFeedbackModalTitle = examFeedbackModalTitle;
    this.examFeedbackOptionsList = examFeedbackOptionsList;
  }

  @Override
  public ConstraintLayout getRoot() {
    return (ConstraintLayout) rootView;
  }

  public static BottomSheetExamFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * False goes to the inflater so that parent only supplies layout parameters; the root is added
   * to parent only when attachToParent is true. In that case parent must be non-null, or addView
   * throws NullPointerException.
   */
  public static BottomSheetExamFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.bottom_sheet_exam_feedback, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public static BottomSheetExamFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The order is report button, title, options list. For example, if the title is missing, the
    // block exits with id at R.id.exam_feedback_modal_title, the options list is never searched,
    // and the message names exam_feedback_modal_title.
    missingId: {
      id = R.id.exam_feedback_modal_report_button;
      Button examFeedbackModalReportButton = ViewBindings.findChildViewById(rootView, id);
      if (examFeedbackModalReportButton == null) {
        break missingId;
      }

      id = R.id.exam_feedback_modal_title;
      TextView examFeedbackModalTitle = ViewBindings.findChildViewById(rootView, id);
      if (examFeedbackModalTitle == null) {
        break missingId;
      }

      id = R.id.exam_feedback_options_list;
      RecyclerView examFeedbackOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (examFeedbackOptionsList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new BottomSheetExamFeedbackBinding((ConstraintLayout) rootView,
          examFeedbackModalReportButton, examFeedbackModalTitle, examFeedbackOptionsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
