/*
 * Wraps the exam screen's view tree and keeps a typed reference to each of its ten required views,
 * so callers reach them as fields instead of repeated lookups. An instance comes either from
 * inflate, which builds R.layout.layout_exam_view and hands the result to bind, or from bind on a
 * tree inflated elsewhere. bind resolves every view first and calls the private constructor only
 * when all of them were found, so no public field is ever null. The fields are final and set once,
 * and getRoot returns the ConstraintLayout at the top of the tree.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class LayoutExamViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView examAllQuestions;

  @NonNull
  public final View examDivider;

  @NonNull
  public final CardView examHeader;

  @NonNull
  public final RelativeLayout examNavigation;

  @NonNull
  public final Button examNextButton;

  @NonNull
  public final Button examPreviousButton;

  @NonNull
  public final Button examSubmitButton;

  @NonNull
  public final LinearLayoutCompat examTimer;

  @NonNull
  public final TextView examTimerText;

  @NonNull
  public final WebView examWebView;

  /**
   * Private, so the only way to build an instance is through bind, after every argument has been
   * found.
   */
  private LayoutExamViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView examAllQuestions, @NonNull View examDivider,
      @NonNull CardView examHeader, @NonNull RelativeLayout examNavigation,
      @NonNull Button examNextButton, @NonNull Button examPreviousButton,
      @NonNull Button examSubmitButton, @NonNull LinearLayoutCompat examTimer,
      @NonNull TextView examTimerText, @NonNull WebView examWebView) {
    this.rootView = rootView;
    this.examAllQuestions = examAllQuestions;
    this.examDivider = examDivider;
    this.examHeader = examHeader;
    this.examNavigation = examNavigation;
    this.examNextButton = examNextButton;
    this.examPreviousButton = examPreviousButton;
    this.examSubmitButton = examSubmitButton;
    this.examTimer = examTimer;
    this.examTimerText = examTimerText;
    this.examWebView = examWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutExamViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutExamViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here: the parent only supplies layout params, and attaching is done
    // by addView below. With attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.layout_exam_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutExamViewBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block and reassigned before each lookup, so after any break it
    // still holds the ID of the first view that was not found.
    int id;
    missingId: {
      id = R.id.exam_all_questions;
      TextView examAllQuestions = ViewBindings.findChildViewById(rootView, id);
      // A null result ends the block at once, and the lookups after it are skipped.
      if (examAllQuestions == null) {
        break missingId;
      }

      id = R.id.exam_divider;
      View examDivider = ViewBindings.findChildViewById(rootView, id);
      if (examDivider == null) {
        break missingId;
      }

      id = R.id.exam_header;
      CardView examHeader = ViewBindings.findChildViewById(rootView, id);
      if (examHeader == null) {
        break missingId;
      }

      id = R.id.exam_navigation;
      RelativeLayout examNavigation = ViewBindings.findChildViewById(rootView, id);
      if (examNavigation == null) {
        break missingId;
      }

      id = R.id.exam_next_button;
      Button examNextButton = ViewBindings.findChildViewById(rootView, id);
      if (examNextButton == null) {
        break missingId;
      }

      id = R.id.exam_previous_button;
      Button examPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (examPreviousButton == null) {
        break missingId;
      }

      id = R.id.exam_submit_button;
      Button examSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (examSubmitButton == null) {
        break missingId;
      }

      id = R.id.exam_timer;
      LinearLayoutCompat examTimer = ViewBindings.findChildViewById(rootView, id);
      if (examTimer == null) {
        break missingId;
      }

      id = R.id.exam_timer_text;
      TextView examTimerText = ViewBindings.findChildViewById(rootView, id);
      if (examTimerText == null) {
        break missingId;
      }

      id = R.id.exam_web_view;
      WebView examWebView = ViewBindings.findChildViewById(rootView, id);
      if (examWebView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast requires the bound view to be a
      // ConstraintLayout, otherwise it throws ClassCastException.
      return new LayoutExamViewBinding((ConstraintLayout) rootView, examAllQuestions, examDivider,
          examHeader, examNavigation, examNextButton, examPreviousButton, examSubmitButton,
          examTimer, examTimerText, examWebView);
    }
    // Only a break reaches here. getResourceName turns the saved int into its full resource name.
    // For example, if exam_timer is absent the block stops at that check and the message names
    // exam_timer, even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
