/*
 * Binds the item_exam_subscription layout: bind resolves a title TextView and a nested
 * RecyclerView under a LinearLayout root and holds them in final fields. inflate and bind must see
 * the same layout, because bind fails on the first of the two IDs it cannot find.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemExamSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view reference is bound; bind sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvCourse;

  @NonNull
  public final TextView tvSubscriptionTitle;

  private ItemExamSubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvCourse, @NonNull TextView tvSubscriptionTitle) {
    this.rootView = rootView;
    this.rvCourse = rvCourse;
    this.tvSubscriptionTitle = tvSubscriptionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent is used here only for layout params, and root stays detached until the optional
    // addView.
    View root = inflater.inflate(R.layout.item_exam_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // rvCourse is checked before tvSubscriptionTitle, so when both are absent the error names
      // rvCourse.
      id = R.id.rvCourse;
      RecyclerView rvCourse = ViewBindings.findChildViewById(rootView, id);
      if (rvCourse == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionTitle;
      TextView tvSubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTitle == null) {
        break missingId;
      }

      return new ItemExamSubscriptionBinding((LinearLayout) rootView, rvCourse,
          tvSubscriptionTitle);
    }
    // Reached only through a break, with id set to the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
