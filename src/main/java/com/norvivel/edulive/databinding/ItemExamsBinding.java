/*
 * Binds the item_exams layout. bind resolves nine views under a ConstraintLayout root (five
 * TextViews, a CardView and three Buttons) and stores them in final fields of one holder. inflate,
 * with or without a parent, always ends in bind, so every binding obtained either way has all nine
 * references non-null. A layout change that drops any of these IDs makes bind throw at runtime
 * rather than leaving a field null.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemExamsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView despite the button prefix, so through this field the view offers only
   * TextView methods; the same holds for buttonTotalMarks and buttonTotalQuestion.
   */
  @NonNull
  public final TextView buttonTimer;

  @NonNull
  public final TextView buttonTotalMarks;

  @NonNull
  public final TextView buttonTotalQuestion;

  /**
   * Typed as CardView here, whereas ItemHomeCourseBinding binds the same click_courses_item ID as
   * a LinearLayout. The one ID therefore resolves to different view types in the two layouts.
   */
  @NonNull
  public final CardView clickCoursesItem;

  @NonNull
  public final TextView examDateTime;

  @NonNull
  public final Button takeExamButton;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final Button viewLeaderboardButton;

  @NonNull
  public final Button viewWrittenResult;

  private ItemExamsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonTimer,
      @NonNull TextView buttonTotalMarks, @NonNull TextView buttonTotalQuestion,
      @NonNull CardView clickCoursesItem, @NonNull TextView examDateTime,
      @NonNull Button takeExamButton, @NonNull TextView textViewTitle,
      @NonNull Button viewLeaderboardButton, @NonNull Button viewWrittenResult) {
    this.rootView = rootView;
    this.buttonTimer = buttonTimer;
    this.buttonTotalMarks = buttonTotalMarks;
    this.buttonTotalQuestion = buttonTotalQuestion;
    this.clickCoursesItem = clickCoursesItem;
    this.examDateTime = examDateTime;
    this.takeExamButton = takeExamButton;
    this.textViewTitle = textViewTitle;
    this.viewLeaderboardButton = viewLeaderboardButton;
    this.viewWrittenResult = viewWrittenResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R.layout.item_exams is inflated detached, so the returned root is the item and not the
    // parent.
    View root = inflater.inflate(R.layout.item_exams, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamsBinding bind(@NonNull View rootView) {
    int id;
    // The nine lookups run in declaration order, and id is overwritten before each one. A break
    // therefore reports the first missing view and skips the rest. For example, a missing
    // takeExamButton leaves textViewTitle, viewLeaderboardButton and viewWrittenResult unchecked.
    missingId: {
      id = R.id.buttonTimer;
      TextView buttonTimer = ViewBindings.findChildViewById(rootView, id);
      if (buttonTimer == null) {
        break missingId;
      }

      id = R.id.buttonTotalMarks;
      TextView buttonTotalMarks = ViewBindings.findChildViewById(rootView, id);
      if (buttonTotalMarks == null) {
        break missingId;
      }

      id = R.id.buttonTotalQuestion;
      TextView buttonTotalQuestion = ViewBindings.findChildViewById(rootView, id);
      if (buttonTotalQuestion == null) {
        break missingId;
      }

      id = R.id.click_courses_item;
      // findChildViewById's result takes the declared CardView type by inference. If the view with
      // this ID has another type, the assignment fails with ClassCastException instead of breaking
      // on null.
      CardView clickCoursesItem = ViewBindings.findChildViewById(rootView, id);
      if (clickCoursesItem == null) {
        break missingId;
      }

      id = R.id.exam_date_time;
      TextView examDateTime = ViewBindings.findChildViewById(rootView, id);
      if (examDateTime == null) {
        break missingId;
      }

      id = R.id.takeExamButton;
      Button takeExamButton = ViewBindings.findChildViewById(rootView, id);
      if (takeExamButton == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.viewLeaderboardButton;
      Button viewLeaderboardButton = ViewBindings.findChildViewById(rootView, id);
      if (viewLeaderboardButton == null) {
        break missingId;
      }

      id = R.id.viewWrittenResult;
      Button viewWrittenResult = ViewBindings.findChildViewById(rootView, id);
      if (viewWrittenResult == null) {
        break missingId;
      }

      // Several arguments share the type TextView or Button, so swapping two of them would still
      // compile. Their order must match the constructor's parameter list exactly.
      return new ItemExamsBinding((ConstraintLayout) rootView, buttonTimer, buttonTotalMarks,
          buttonTotalQuestion, clickCoursesItem, examDateTime, takeExamButton, textViewTitle,
          viewLeaderboardButton, viewWrittenResult);
    }
    // Names the first missing view, as left in id by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
