/*
 * Binds an exam-end layout to eleven required children under a LinearLayout root: a Button, two
 * ProgressBars and eight TextViews. Callers either use inflate, which inflates unattached,
 * optionally adds the root to a parent and then binds, or call bind on a root they already have.
 * bind resolves the children in declaration order. It stops at the first missing id with a
 * NullPointerException carrying that id's resource name, so every field of a returned binding is
 * set.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityNewExamEndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonViewSolution;

  @NonNull
  public final TextView examEndTitle;

  /**
   * Typed as TextView rather than Button, so the view with this id only has to be a TextView; a
   * Button also passes because it extends TextView.
   */
  @NonNull
  public final TextView leaveButton;

  @NonNull
  public final ProgressBar progressAccuracy;

  @NonNull
  public final ProgressBar progressTimeTaken;

  @NonNull
  public final TextView textAccuracy;

  @NonNull
  public final TextView textCorrrectAnswers;

  @NonNull
  public final TextView textMarks;

  @NonNull
  public final TextView textTimeConsumed;

  @NonNull
  public final TextView textUnanswered;

  @NonNull
  public final TextView textWrong;

  private ActivityNewExamEndBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonViewSolution, @NonNull TextView examEndTitle,
      @NonNull TextView leaveButton, @NonNull ProgressBar progressAccuracy,
      @NonNull ProgressBar progressTimeTaken, @NonNull TextView textAccuracy,
      @NonNull TextView textCorrrectAnswers, @NonNull TextView textMarks,
      @NonNull TextView textTimeConsumed, @NonNull TextView textUnanswered,
      @NonNull TextView textWrong) {
    this.rootView = rootView;
    this.buttonViewSolution = buttonViewSolution;
    this.examEndTitle = examEndTitle;
    this.leaveButton = leaveButton;
    this.progressAccuracy = progressAccuracy;
    this.progressTimeTaken = progressTimeTaken;
    this.textAccuracy = textAccuracy;
    this.textCorrrectAnswers = textCorrrectAnswers;
    this.textMarks = textMarks;
    this.textTimeConsumed = textTimeConsumed;
    this.textUnanswered = textUnanswered;
    this.textWrong = textWrong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewExamEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching, so the root has no parent-based
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewExamEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_exam_end, parent, false);
    // parent must be non-null here. The one-argument overload passes false for attachToParent, so
    // its null parent never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewExamEndBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path below, with id still
    // set to the id it was looking for.
    missingId: {
      id = R.id.button_view_solution;
      Button buttonViewSolution = ViewBindings.findChildViewById(rootView, id);
      if (buttonViewSolution == null) {
        break missingId;
      }
      id = R.id.exam_end_title;
      TextView examEndTitle = ViewBindings.findChildViewById(rootView, id);
      if (examEndTitle == null) {
        break missingId;
      }
      id = R.id.leave_button;
      TextView leaveButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
        break missingId;
      }
      // Example: if progressAccuracy is absent, the first three lookups succeed, id is left at
      // R.id.progressAccuracy, and the thrown message ends with :id/progressAccuracy.
      id = R.id.progressAccuracy;
      ProgressBar progressAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (progressAccuracy == null) {
        break missingId;
      }
      id = R.id.progressTimeTaken;
      ProgressBar progressTimeTaken = ViewBindings.findChildViewById(rootView, id);
      if (progressTimeTaken == null) {
        break missingId;
      }
      id = R.id.textAccuracy;
      TextView textAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (textAccuracy == null) {
        break missingId;
      }
      id = R.id.text_corrrect_answers;
      TextView textCorrrectAnswers = ViewBindings.findChildViewById(rootView, id);
      if (textCorrrectAnswers == null) {
        break missingId;
      }
      id = R.id.textMarks;
      TextView textMarks = ViewBindings.findChildViewById(rootView, id);
      if (textMarks == null) {
        break missingId;
      }
      id = R.id.textTimeConsumed;
      TextView textTimeConsumed = ViewBindings.findChildViewById(rootView, id);
      if (textTimeConsumed == null) {
        break missingId;
      }
      id = R.id.text_unanswered;
      TextView textUnanswered = ViewBindings.findChildViewById(rootView, id);
      if (textUnanswered == null) {
        break missingId;
      }
      id = R.id.text_wrong;
      TextView textWrong = ViewBindings.findChildViewById(rootView, id);
      if (textWrong == null) {
        break missingId;
      }

      // Reached only with all eleven views found. Casting the root throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new ActivityNewExamEndBinding((LinearLayout) rootView, buttonViewSolution, examEndTitle,
          leaveButton, progressAccuracy, progressTimeTaken, textAccuracy, textCorrrectAnswers,
          textMarks, textTimeConsumed, textUnanswered, textWrong);
    }
    // getResourceName resolves the int id through the root's Resources to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
