/*
 * Binds the item_new_exams layout, a LinearLayout root holding an ImageView, five TextViews and
 * two Buttons. inflate creates the row and passes it to bind, which finds each child by id in a
 * fixed order and constructs the binding only when all eight are present; otherwise it throws,
 * naming the first id that was not found. The binding keeps no other state and its fields are
 * final, so one binding is made per inflated or bound view.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemNewExamsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView examLocked;

  @NonNull
  public final TextView examMarks;

  @NonNull
  public final TextView examQuestions;

  @NonNull
  public final TextView examRank;

  @NonNull
  public final TextView examTitle;

  @NonNull
  public final TextView quizTimeText;

  @NonNull
  public final Button takeExam;

  @NonNull
  public final Button viewRankButton;

  private ItemNewExamsBinding(@NonNull LinearLayout rootView, @NonNull ImageView examLocked,
      @NonNull TextView examMarks, @NonNull TextView examQuestions, @NonNull TextView examRank,
      @NonNull TextView examTitle, @NonNull TextView quizTimeText, @NonNull Button takeExam,
      @NonNull Button viewRankButton) {
    this.rootView = rootView;
    this.examLocked = examLocked;
    this.examMarks = examMarks;
    this.examQuestions = examQuestions;
    this.examRank = examRank;
    this.examTitle = examTitle;
    this.quizTimeText = quizTimeText;
    this.takeExam = takeExam;
    this.viewRankButton = viewRankButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewExamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewExamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the new row instead of parent; the
    // explicit addView then attaches it only when attachToParent is true, which requires parent to
    // be non-null.
    View root = inflater.inflate(R.layout.item_new_exams, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewExamsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Each lookup first stores its id, so a break leaves id pointing at the view that failed; for
    // example, if take_exam is absent, id equals R.id.take_exam and viewRankButton is never
    // searched.
    missingId: {
      id = R.id.exam_locked;
      ImageView examLocked = ViewBindings.findChildViewById(rootView, id);
      if (examLocked == null) {
        break missingId;
      }

      id = R.id.exam_marks;
      TextView examMarks = ViewBindings.findChildViewById(rootView, id);
      if (examMarks == null) {
        break missingId;
      }

      id = R.id.exam_questions;
      TextView examQuestions = ViewBindings.findChildViewById(rootView, id);
      if (examQuestions == null) {
        break missingId;
      }

      id = R.id.exam_rank;
      TextView examRank = ViewBindings.findChildViewById(rootView, id);
      if (examRank == null) {
        break missingId;
      }

      id = R.id.exam_title;
      TextView examTitle = ViewBindings.findChildViewById(rootView, id);
      if (examTitle == null) {
        break missingId;
      }

      id = R.id.quizTimeText;
      TextView quizTimeText = ViewBindings.findChildViewById(rootView, id);
      if (quizTimeText == null) {
        break missingId;
      }

      id = R.id.take_exam;
      Button takeExam = ViewBindings.findChildViewById(rootView, id);
      if (takeExam == null) {
        break missingId;
      }

      id = R.id.viewRankButton;
      Button viewRankButton = ViewBindings.findChildViewById(rootView, id);
      if (viewRankButton == null) {
        break missingId;
      }

      // The LinearLayout cast runs after all lookups, so a root of the wrong type shows up as
      // ClassCastException, not as the missing-view error.
      return new ItemNewExamsBinding((LinearLayout) rootView, examLocked, examMarks, examQuestions,
          examRank, examTitle, quizTimeText, takeExam, viewRankButton);
    }
    // getResourceName maps the numeric id back to its full resource name so the message is
    // readable, for example a name ending in id/take_exam.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
