/*
 * Gives typed access to the exam result screen's views so callers need no lookups of their own. A
 * caller either inflates the layout through one of the two inflate methods, which both end in
 * bind, or passes an already inflated root straight to bind. bind finds every required child by ID
 * in a fixed order and only then calls the private constructor, so a built instance always holds
 * all twelve child views plus its root. If any child is missing, no instance is made and bind
 * throws instead.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class FragmentExamResultBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the same view bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView examResultCorrectMarks;

  @NonNull
  public final TextView examResultExamInfo;

  @NonNull
  public final TextView examResultExamTime;

  @NonNull
  public final TextView examResultExamTitle;

  @NonNull
  public final ConstraintLayout examResultIntro;

  @NonNull
  public final TextView examResultObtainedMarks;

  @NonNull
  public final TextView examResultOverviewTitle;

  @NonNull
  public final Button examResultSolutionButton;

  /**
   * The toolbar and its CardView holder have separate IDs, and bind fails unless both are present.
   */
  @NonNull
  public final Toolbar examResultToolbar;

  @NonNull
  public final CardView examResultToolbarHolder;

  @NonNull
  public final TextView examResultUnansweredMarks;

  @NonNull
  public final TextView examResultWrongMarks;

  /**
   * Private, so bind is the only way to build an instance; it stores what bind found without
   * checks of its own, relying on bind having rejected nulls.
   */
  private FragmentExamResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView examResultCorrectMarks, @NonNull TextView examResultExamInfo,
      @NonNull TextView examResultExamTime, @NonNull TextView examResultExamTitle,
      @NonNull ConstraintLayout examResultIntro, @NonNull TextView examResultObtainedMarks,
      @NonNull TextView examResultOverviewTitle, @NonNull Button examResultSolutionButton,
      @NonNull Toolbar examResultToolbar, @NonNull CardView examResultToolbarHolder,
      @NonNull TextView examResultUnansweredMarks, @NonNull TextView examResultWrongMarks) {
    this.rootView = rootView;
    this.examResultCorrectMarks = examResultCorrectMarks;
    this.examResultExamInfo = examResultExamInfo;
    this.examResultExamTime = examResultExamTime;
    this.examResultExamTitle = examResultExamTitle;
    this.examResultIntro = examResultIntro;
    this.examResultObtainedMarks = examResultObtainedMarks;
    this.examResultOverviewTitle = examResultOverviewTitle;
    this.examResultSolutionButton = examResultSolutionButton;
    this.examResultToolbar = examResultToolbar;
    this.examResultToolbarHolder = examResultToolbarHolder;
    this.examResultUnansweredMarks = examResultUnansweredMarks;
    this.examResultWrongMarks = examResultWrongMarks;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to build the root's LayoutParams from,
    // so the root's layout_ attributes are not applied at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below. Passing parent still
    // lets LayoutInflater build the root's LayoutParams, and the call returns the inflated root
    // rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_exam_result, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing, bind throws even though root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry the twelve IDs. rootView must itself be a
   * ConstraintLayout, or the cast in the final return throws ClassCastException; that cast runs
   * only after every lookup has succeeded.
   */
  @NonNull
  public static FragmentExamResultBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup jumps to the shared error path after this block. A full set of views
    // returns from inside the block, so the code after it runs only on failure.
    missingId: {
      // Setting id before each lookup makes the error name the right view. For example, if only
      // exam_result_exam_info is absent, the break after it leaves id holding that ID, and the
      // later IDs are never tried.
      id = R.id.exam_result_correct_marks;
      // findChildViewById searches rootView's descendants at any depth, not only its direct
      // children. It is generic, so a view of the wrong class under an ID fails with
      // ClassCastException at this assignment, not with the missing-view error.
      TextView examResultCorrectMarks = ViewBindings.findChildViewById(rootView, id);
      if (examResultCorrectMarks == null) {
        break missingId;
      }

      id = R.id.exam_result_exam_info;
      TextView examResultExamInfo = ViewBindings.findChildViewById(rootView, id);
      if (examResultExamInfo == null) {
        break missingId;
      }

      id = R.id.exam_result_exam_time;
      TextView examResultExamTime = ViewBindings.findChildViewById(rootView, id);
      if (examResultExamTime == null) {
        break missingId;
      }

      id = R.id.exam_result_exam_title;
      TextView examResultExamTitle = ViewBindings.findChildViewById(rootView, id);
      if (examResultExamTitle == null) {
        break missingId;
      }

      id = R.id.exam_result_intro;
      ConstraintLayout examResultIntro = ViewBindings.findChildViewById(rootView, id);
      if (examResultIntro == null) {
        break missingId;
      }

      id = R.id.exam_result_obtained_marks;
      TextView examResultObtainedMarks = ViewBindings.findChildViewById(rootView, id);
      if (examResultObtainedMarks == null) {
        break missingId;
      }

      id = R.id.exam_result_overview_title;
      TextView examResultOverviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (examResultOverviewTitle == null) {
        break missingId;
      }

      id = R.id.exam_result_solution_button;
      Button examResultSolutionButton = ViewBindings.findChildViewById(rootView, id);
      if (examResultSolutionButton == null) {
        break missingId;
      }

      id = R.id.exam_result_toolbar;
      Toolbar examResultToolbar = ViewBindings.findChildViewById(rootView, id);
      if (examResultToolbar == null) {
        break missingId;
      }

      id = R.id.exam_result_toolbar_holder;
      CardView examResultToolbarHolder = ViewBindings.findChildViewById(rootView, id);
      if (examResultToolbarHolder == null) {
        break missingId;
      }

      id = R.id.exam_result_unanswered_marks;
      TextView examResultUnansweredMarks = ViewBindings.findChildViewById(rootView, id);
      if (examResultUnansweredMarks == null) {
        break missingId;
      }

      id = R.id.exam_result_wrong_marks;
      TextView examResultWrongMarks = ViewBindings.findChildViewById(rootView, id);
      if (examResultWrongMarks == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null, which is what the NonNull fields
      // rely on.
      return new FragmentExamResultBinding((ConstraintLayout) rootView, examResultCorrectMarks,
          examResultExamInfo, examResultExamTime, examResultExamTitle, examResultIntro,
          examResultObtainedMarks, examResultOverviewTitle, examResultSolutionButton,
          examResultToolbar, examResultToolbarHolder, examResultUnansweredMarks,
          examResultWrongMarks);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. It
    // throws Resources.NotFoundException instead if the ID has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
