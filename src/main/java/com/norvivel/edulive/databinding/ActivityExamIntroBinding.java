/*
 * Holds typed references to the ten views of the exam intro layout, which has a LinearLayout at
 * its root. Both inflate overloads inflate the layout and then call bind, and a caller that
 * already has the inflated view can call bind directly. bind looks each view up by id in a fixed
 * order and stops at the first one it cannot find, so a binding that is returned always has every
 * field set. The private constructor sets every field once, and since all fields are final a
 * binding never changes after bind returns it.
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

public final class ActivityExamIntroBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as LinearLayout rather than
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonTakeExam;

  @NonNull
  public final TextView examIntroExamName;

  @NonNull
  public final ImageView icTimer;

  @NonNull
  public final Button leaderboardButton;

  @NonNull
  public final TextView marksInstruction;

  @NonNull
  public final ImageView questionIcon;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final TextView textMinute;

  @NonNull
  public final TextView textQuestionCount;

  /**
   * Private, so bind is the only way to build one; it stores its arguments without checking them,
   * relying on bind to have rejected every null first.
   */
  private ActivityExamIntroBinding(@NonNull LinearLayout rootView, @NonNull Button buttonTakeExam,
      @NonNull TextView examIntroExamName, @NonNull ImageView icTimer,
      @NonNull Button leaderboardButton, @NonNull TextView marksInstruction,
      @NonNull ImageView questionIcon, @NonNull TextView questionText,
      @NonNull TextView textDuration, @NonNull TextView textMinute,
      @NonNull TextView textQuestionCount) {
    this.rootView = rootView;
    this.buttonTakeExam = buttonTakeExam;
    this.examIntroExamName = examIntroExamName;
    this.icTimer = icTimer;
    this.leaderboardButton = leaderboardButton;
    this.marksInstruction = marksInstruction;
    this.questionIcon = questionIcon;
    this.questionText = questionText;
    this.textDuration = textDuration;
    this.textMinute = textMinute;
    this.textQuestionCount = textQuestionCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExamIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached, and layout parameters declared on the
    // layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExamIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asked to attach. The parent
    // is still passed, so the root gets layout parameters suited to it. Attaching is done by
    // addView below, which throws NullPointerException if attachToParent is true while parent is
    // null.
    View root = inflater.inflate(R.layout.activity_exam_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExamIntroBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: every failed lookup breaks out to the error path after it, with id still
    // holding the id that failed, and only the success path returns from inside. For example, if
    // ic_timer is absent, the two views found before it are dropped and the exception names
    // ic_timer.
    missingId: {
      id = R.id.button_take_exam;
      Button buttonTakeExam = ViewBindings.findChildViewById(rootView, id);
      if (buttonTakeExam == null) {
        break missingId;
      }

      id = R.id.exam_intro_exam_name;
      TextView examIntroExamName = ViewBindings.findChildViewById(rootView, id);
      if (examIntroExamName == null) {
        break missingId;
      }

      id = R.id.ic_timer;
      ImageView icTimer = ViewBindings.findChildViewById(rootView, id);
      if (icTimer == null) {
        break missingId;
      }

      id = R.id.leaderboard_button;
      Button leaderboardButton = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardButton == null) {
        break missingId;
      }

      id = R.id.marks_instruction;
      TextView marksInstruction = ViewBindings.findChildViewById(rootView, id);
      if (marksInstruction == null) {
        break missingId;
      }

      id = R.id.question_icon;
      ImageView questionIcon = ViewBindings.findChildViewById(rootView, id);
      if (questionIcon == null) {
        break missingId;
      }

      id = R.id.question_text;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.text_duration;
      TextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.text_minute;
      TextView textMinute = ViewBindings.findChildViewById(rootView, id);
      if (textMinute == null) {
        break missingId;
      }

      id = R.id.text_question_count;
      TextView textQuestionCount = ViewBindings.findChildViewById(rootView, id);
      if (textQuestionCount == null) {
        break missingId;
      }

      // The cast expects a LinearLayout at the layout's root; any other root type throws
      // ClassCastException here.
      return new ActivityExamIntroBinding((LinearLayout) rootView, buttonTakeExam, examIntroExamName,
          icTimer, leaderboardButton, marksInstruction, questionIcon, questionText, textDuration,
          textMinute, textQuestionCount);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name,
    // so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
