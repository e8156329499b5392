/*
 * Binds the written-exam question layout to typed fields for its submit button, progress bar,
 * question WebView and timer text. Both inflate overloads end in bind, and bind can also be called
 * directly on a root view that is already inflated. bind looks up each view once, in a fixed
 * order. It either returns a binding with every field set or throws, so callers never see a null
 * field.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityWrittenExamQuestionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button answerSubmitButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView questionWebView;

  @NonNull
  public final TextView timerText;

  private ActivityWrittenExamQuestionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button answerSubmitButton, @NonNull ProgressBar progressBar,
      @NonNull WebView questionWebView, @NonNull TextView timerText) {
    this.rootView = rootView;
    this.answerSubmitButton = answerSubmitButton;
    this.progressBar = progressBar;
    this.questionWebView = questionWebView;
    this.timerText = timerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWrittenExamQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater so that parent only supplies layout parameters for the root, then
   * attaches the root by hand when asked. Whenever attachToParent is true, parent must not be
   * null, or addView throws NullPointerException.
   */
  @NonNull
  public static ActivityWrittenExamQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_written_exam_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWrittenExamQuestionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup jumps out of this labeled block to the error path, with id still holding
    // the id that failed. For example, if progress_bar is missing, the search stops there and the
    // message names progress_bar, even if timerText is also absent.
    missingId: {
      id = R.id.answer_submit_button;
      Button answerSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (answerSubmitButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.question_web_view;
      WebView questionWebView = ViewBindings.findChildViewById(rootView, id);
      if (questionWebView == null) {
        break missingId;
      }

      id = R.id.timerText;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityWrittenExamQuestionBinding((RelativeLayout) rootView, answerSubmitButton,
          progressBar, questionWebView, timerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
