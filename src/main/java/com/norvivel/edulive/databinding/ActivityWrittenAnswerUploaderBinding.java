/*
 * Binds the activity_written_answer_uploader layout: a FrameLayout, a floating action button and a
 * RecyclerView under a RelativeLayout root. inflate builds the tree and passes it to bind. bind
 * resolves the three children in order and throws naming the first absent id, so a returned
 * binding never holds a null view.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvivel.edulive.R;

public final class ActivityWrittenAnswerUploaderBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so that view must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout clickBlockerLayout;

  @NonNull
  public final FloatingActionButton fabAddPhotos;

  @NonNull
  public final RecyclerView rvCapturedImages;

  /**
   * Private, so instances come only from bind after all three lookups succeeded.
   */
  private ActivityWrittenAnswerUploaderBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout clickBlockerLayout, @NonNull FloatingActionButton fabAddPhotos,
      @NonNull RecyclerView rvCapturedImages) {
    this.rootView = rootView;
    this.clickBlockerLayout = clickBlockerLayout;
    this.fabAddPhotos = fabAddPhotos;
    this.rvCapturedImages = rvCapturedImages;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWrittenAnswerUploaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWrittenAnswerUploaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. When attachToParent is true it must be non-null, and the
    // view is added to it here.
    View root = inflater.inflate(R.layout.activity_written_answer_uploader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWrittenAnswerUploaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // This order fixes the reported id. With both click_blocker_layout and rv_captured_images
      // absent, the error names click_blocker_layout.
      id = R.id.click_blocker_layout;
      FrameLayout clickBlockerLayout = ViewBindings.findChildViewById(rootView, id);
      if (clickBlockerLayout == null) {
        break missingId;
      }

      id = R.id.fabAddPhotos;
      FloatingActionButton fabAddPhotos = ViewBindings.findChildViewById(rootView, id);
      if (fabAddPhotos == null) {
        break missingId;
      }

      id = R.id.rv_captured_images;
      RecyclerView rvCapturedImages = ViewBindings.findChildViewById(rootView, id);
      if (rvCapturedImages == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ActivityWrittenAnswerUploaderBinding((RelativeLayout) rootView,
          clickBlockerLayout, fabAddPhotos, rvCapturedImages);
    }
    // Converts the failing int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
