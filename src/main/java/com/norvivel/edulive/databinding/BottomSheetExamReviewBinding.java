/*
 * Binds the exam review bottom sheet under a ConstraintLayout root. It exposes a title, a stats
 * LinearLayout, three text views for answered, marked and unanswered, and a submit button. The
 * inflate overloads pass the inflated root to bind. bind looks up all six views in a fixed order
 * and builds the binding only when each is present. Otherwise it throws an exception that names
 * the first missing id, so a returned binding never holds a null field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class BottomSheetExamReviewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView examReviewModalAnswered;

  public final TextView examReviewModalMarked;

  /**
   * The stats container is looked up by id just like the text views. bind does not check that
   * those text views sit inside it.
   */
  public final LinearLayout examReviewModalStats;

  public final Button examReviewModalSubmitButton;

  public final TextView examReviewModalTitle;

  public final TextView examReviewModalUnanswered;

  private BottomSheetExamReviewBinding(ConstraintLayout rootView,
      TextView examReviewModalAnswered, TextView examReviewModalMarked,
      LinearLayout examReviewModalStats, Button examReviewModalSubmitButton,
      TextView examReviewModalTitle, TextView examReviewModalUnanswered) {
    this.rootView = rootView;
    this.examReviewModalAnswered = examReviewModalAnswered;
    this.examReviewModalMarked = examReviewModalMarked;
    this.examReviewModalStats = examReviewModalStats;
    this.examReviewModalSubmitButton = examReviewModalSubmitButton;
    this.examReviewModalTitle = examReviewModalTitle;
    this.examReviewModalUnanswered = examReviewModalUnanswered;
  }

  @Override
  public ConstraintLayout getRoot() {
    return (ConstraintLayout) rootView;
  }

  public static BottomSheetExamReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so that parent only shapes layout parameters; addView attaches the
   * root when attachToParent is true. In that case parent must be non-null, or addView throws
   * NullPointerException.
   */
  public static BottomSheetExamReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.bottom_sheet_exam_review, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public static BottomSheetExamReviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The search runs answered, marked, stats, submit button, title, unanswered. For example, if
    // the title is missing, id is left at R.id.exam_review_modal_title, unanswered is never
    // searched, and the message names exam_review_modal_title even if unanswered is missing too.
    missingId: {
      id = R.id.exam_review_modal_answered;
      TextView examReviewModalAnswered = ViewBindings.findChildViewById(rootView, id);
      if (examReviewModalAnswered == null) {
        break missingId;
      }

      id = R.id.exam_review_modal_marked;
      TextView examReviewModalMarked = ViewBindings.findChildViewById(rootView, id);
      if (examReviewModalMarked == null) {
        break missingId;
      }

      id = R.id.exam_review_modal_stats;
      LinearLayout examReviewModalStats = ViewBindings.findChildViewById(rootView, id);
      if (examReviewModalStats == null) {
        break missingId;
      }

      id = R.id.exam_review_modal_submit_button;
      Button examReviewModalSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (examReviewModalSubmitButton == null) {
        break missingId;
      }

      id = R.id.exam_review_modal_title;
      TextView examReviewModalTitle = ViewBindings.findChildViewById(rootView, id);
      if (examReviewModalTitle == null) {
        break missingId;
      }

      id = R.id.exam_review_modal_unanswered;
      TextView examReviewModalUnanswered = ViewBindings.findChildViewById(rootView, id);
      if (examReviewModalUnanswered == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new BottomSheetExamReviewBinding((ConstraintLayout) rootView,
          examReviewModalAnswered, examReviewModalMarked, examReviewModalStats,
          examReviewModalSubmitButton, examReviewModalTitle, examReviewModalUnanswered);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
