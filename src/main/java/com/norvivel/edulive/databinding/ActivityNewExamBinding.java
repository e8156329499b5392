/*
 * Binds a LinearLayout-rooted layout with seven required children: a WebView, a NumberPicker, four
 * TextViews and a submit Button. inflate creates the tree without attaching it, optionally adds it
 * to a parent, and then hands the root to bind. bind resolves the children in declaration order.
 * The first missing one ends binding with a NullPointerException naming that id, so a partly
 * filled binding is never returned.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;
import com.shawnlin.numberpicker.NumberPicker;

public final class ActivityNewExamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button examSubmit;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final WebView questionWebview;

  @NonNull
  public final TextView textNext;

  @NonNull
  public final TextView textPrev;

  @NonNull
  public final TextView textSerial;

  @NonNull
  public final TextView textTimeLeft;

  private ActivityNewExamBinding(@NonNull LinearLayout rootView, @NonNull Button examSubmit,
      @NonNull NumberPicker numberPicker, @NonNull WebView questionWebview,
      @NonNull TextView textNext, @NonNull TextView textPrev, @NonNull TextView textSerial,
      @NonNull TextView textTimeLeft) {
    this.rootView = rootView;
    this.examSubmit = examSubmit;
    this.numberPicker = numberPicker;
    this.questionWebview = questionWebview;
    this.textNext = textNext;
    this.textPrev = textPrev;
    this.textSerial = textSerial;
    this.textTimeLeft = textTimeLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewExamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create matching layout params. Attaching happens
    // in the branch below, which keeps the root from being attached twice.
    View root = inflater.inflate(R.layout.activity_new_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewExamBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id on the view that failed. For
    // example, if exam_submit and number_picker are present but question_webview is absent, the
    // error names question_webview and the last four ids are not looked up.
    missingId: {
      id = R.id.exam_submit;
      Button examSubmit = ViewBindings.findChildViewById(rootView, id);
      if (examSubmit == null) {
        break missingId;
      }
      id = R.id.number_picker;
      // The assignment casts the found view to NumberPicker. A view with this id of another type
      // throws ClassCastException instead of taking the break.
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }
      id = R.id.question_webview;
      WebView questionWebview = ViewBindings.findChildViewById(rootView, id);
      if (questionWebview == null) {
        break missingId;
      }
      id = R.id.text_next;
      TextView textNext = ViewBindings.findChildViewById(rootView, id);
      if (textNext == null) {
        break missingId;
      }
      id = R.id.text_prev;
      TextView textPrev = ViewBindings.findChildViewById(rootView, id);
      if (textPrev == null) {
        break missingId;
      }
      id = R.id.text_serial;
      TextView textSerial = ViewBindings.findChildViewById(rootView, id);
      if (textSerial == null) {
        break missingId;
      }
      id = R.id.textTimeLeft;
      TextView textTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (textTimeLeft == null) {
        break missingId;
      }

      // Reached only when all seven lookups return views. Casting the root fails if the layout
      // root is not a LinearLayout.
      return new ActivityNewExamBinding((LinearLayout) rootView, examSubmit, numberPicker,
          questionWebview, textNext, textPrev, textSerial, textTimeLeft);
    }
    // The message is built only on this failure path, from the id left behind by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
