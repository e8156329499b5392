/*
 * Holds typed references to the solution-viewing layout under a LinearLayout root: a WebView, a
 * NumberPicker from the com.shawnlin.numberpicker library, previous, next and serial text views,
 * and a filter row with its status text. Both inflate overloads end in bind. bind resolves the
 * seven views by id in the order the fields are declared and builds the binding only when all
 * seven are found. The first id it cannot find aborts the call with a NullPointerException that
 * names that id.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;
import com.shawnlin.numberpicker.NumberPicker;

public final class ActivityExamViewSolutionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a LinearLayout, not a Button, so any click handling attaches to the layout itself.
   */
  @NonNull
  public final LinearLayout filterButton;

  @NonNull
  public final TextView filterStatusText;

  /**
   * The lookup assigns to this library class, so a view under number_picker of any other class
   * throws ClassCastException inside bind.
   */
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

  /**
   * Stores the views without checks; bind guarantees that none of them is null.
   */
  private ActivityExamViewSolutionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterButton, @NonNull TextView filterStatusText,
      @NonNull NumberPicker numberPicker, @NonNull WebView questionWebview,
      @NonNull TextView textNext, @NonNull TextView textPrev, @NonNull TextView textSerial) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.filterStatusText = filterStatusText;
    this.numberPicker = numberPicker;
    this.questionWebview = questionWebview;
    this.textNext = textNext;
    this.textPrev = textPrev;
    this.textSerial = textSerial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExamViewSolutionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached, and the layout parameters on the root element
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExamViewSolutionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached here; attaching happens through addView below, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_exam_view_solutions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExamViewSolutionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: a missing view breaks out with id naming it. For example, if
    // question_webview is absent, the filter and picker views already found are discarded and the
    // message names question_webview.
    missingId: {
      id = R.id.filter_button;
      LinearLayout filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filter_status_text;
      TextView filterStatusText = ViewBindings.findChildViewById(rootView, id);
      if (filterStatusText == null) {
        break missingId;
      }

      id = R.id.number_picker;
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

      // The root is cast to LinearLayout, so a different root type fails with ClassCastException.
      return new ActivityExamViewSolutionsBinding((LinearLayout) rootView, filterButton,
          filterStatusText, numberPicker, questionWebview, textNext, textPrev, textSerial);
    }
    // Only reachable through a break, so id always holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
