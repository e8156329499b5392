/*
 * Holds typed references to the exams-by-course screen under a RelativeLayout root: two EditText
 * date fields inside a date holder, a search text, a RecyclerView list, a progress bar, and text
 * views for the empty and no-internet states. Both inflate overloads end in bind. bind resolves
 * the eight views by id in declaration order and builds the binding only when every lookup
 * succeeds. The first view it cannot find aborts the call with a NullPointerException that names
 * its id.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityExamsByCourseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etFromDate;

  @NonNull
  public final EditText etToDate;

  /**
   * Holds the container of the two date fields; the date fields themselves are also found directly
   * from the root.
   */
  @NonNull
  public final LinearLayout llDateHolder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvExamsByCourse;

  @NonNull
  public final TextView tvEmptyExam;

  @NonNull
  public final TextView tvNoInternet;

  @NonNull
  public final TextView tvSearch;

  /**
   * Stores all eight views unchecked; bind has already ensured that none is null.
   */
  private ActivityExamsByCourseBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etFromDate, @NonNull EditText etToDate,
      @NonNull LinearLayout llDateHolder, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvExamsByCourse, @NonNull TextView tvEmptyExam,
      @NonNull TextView tvNoInternet, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.etFromDate = etFromDate;
    this.etToDate = etToDate;
    this.llDateHolder = llDateHolder;
    this.progressBar = progressBar;
    this.rvExamsByCourse = rvExamsByCourse;
    this.tvEmptyExam = tvEmptyExam;
    this.tvNoInternet = tvNoInternet;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExamsByCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is returned detached and its declared layout parameters are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExamsByCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; attaching is done by addView below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_exams_by_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExamsByCourseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: a failed lookup breaks out with id still holding the missing id. For
    // example, if tvEmptyExam is absent, the five views found before it are discarded and the
    // message names tvEmptyExam.
    missingId: {
      id = R.id.etFromDate;
      EditText etFromDate = ViewBindings.findChildViewById(rootView, id);
      if (etFromDate == null) {
        break missingId;
      }

      id = R.id.etToDate;
      EditText etToDate = ViewBindings.findChildViewById(rootView, id);
      if (etToDate == null) {
        break missingId;
      }

      id = R.id.llDateHolder;
      LinearLayout llDateHolder = ViewBindings.findChildViewById(rootView, id);
      if (llDateHolder == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvExamsByCourse;
      RecyclerView rvExamsByCourse = ViewBindings.findChildViewById(rootView, id);
      if (rvExamsByCourse == null) {
        break missingId;
      }

      id = R.id.tvEmptyExam;
      TextView tvEmptyExam = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyExam == null) {
        break missingId;
      }

      // Unlike the camelCase ids around it, this lookup uses the snake_case id tv_no_internet; the
      // field name does not follow the id's spelling, so the id must match the layout exactly.
      id = R.id.tv_no_internet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a different root type throws ClassCastException.
      return new ActivityExamsByCourseBinding((RelativeLayout) rootView, etFromDate, etToDate,
          llDateHolder, progressBar, rvExamsByCourse, tvEmptyExam, tvNoInternet, tvSearch);
    }
    // Reached only via a break; the resource name is looked up to make the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
