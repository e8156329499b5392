/*
 * Holds typed references to the fragment_free_micro_course layout: a progress bar, a RecyclerView
 * of courses and two message text views under a FrameLayout root. bind finds the four children by
 * ID in order and calls the private constructor only when all exist; otherwise it throws, naming
 * the first missing ID. Both inflate methods inflate the layout and hand its root to bind.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class FragmentFreeMicroCourseBinding implements ViewBinding {
  /**
   * A FrameLayout, so bind's final cast requires the layout root to be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCatalogCourses;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNoInternet;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private FragmentFreeMicroCourseBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvCatalogCourses,
      @NonNull TextView tvMessage, @NonNull TextView tvNoInternet) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.rvCatalogCourses = rvCatalogCourses;
    this.tvMessage = tvMessage;
    this.tvNoInternet = tvNoInternet;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeMicroCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeMicroCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches below when asked. parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_free_micro_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreeMicroCourseBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The layout ID here is progress_bar, while FragmentExamsBinding looks up progressBar,
      // though both fields are named progressBar.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_catalog_courses;
      RecyclerView rvCatalogCourses = ViewBindings.findChildViewById(rootView, id);
      if (rvCatalogCourses == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // This R.id.tv_no_internet is shared with other layouts. The lookup is confined to this
      // rootView's descendants.
      id = R.id.tv_no_internet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null.
      return new FragmentFreeMicroCourseBinding((FrameLayout) rootView, progressBar,
          rvCatalogCourses, tvMessage, tvNoInternet);
    }
    // The numeric ID becomes a resource name for the message. getResourceName throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
