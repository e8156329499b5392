/*
 * Holds the views of the layout for rating a doubt's solution: a feedback EditText, a RatingBar,
 * and two text views, one named ratingTitle and one textView4. Instances are built only by bind,
 * which looks up the four children in declaration order and throws if any is missing. inflate
 * produces R.layout.layout_rate_doubt_solution and passes its root to bind. getRoot returns the
 * ConstraintLayout root.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class LayoutRateDoubtSolutionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView ratingTitle;

  @NonNull
  public final TextView textView4;

  private LayoutRateDoubtSolutionBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etFeedback, @NonNull RatingBar ratingBar, @NonNull TextView ratingTitle,
      @NonNull TextView textView4) {
    this.rootView = rootView;
    this.etFeedback = etFeedback;
    this.ratingBar = ratingBar;
    this.ratingTitle = ratingTitle;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRateDoubtSolutionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRateDoubtSolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching is done below only when attachToParent is true, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_rate_doubt_solution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRateDoubtSolutionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, in this order: etFeedback, then ratingBar, ratingTitle and
    // textView4.
    missingId: {
      id = R.id.etFeedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.ratingTitle;
      TextView ratingTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingTitle == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // All four views are present here. The root must be a ConstraintLayout for the cast to
      // succeed.
      return new LayoutRateDoubtSolutionBinding((ConstraintLayout) rootView, etFeedback, ratingBar,
          ratingTitle, textView4);
    }
    // Converts the last assigned id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
