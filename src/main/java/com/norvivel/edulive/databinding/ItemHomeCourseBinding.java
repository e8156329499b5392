/*
 * Binds the item_home_course layout, a MaterialCardView containing a LinearLayout, an icon
 * ImageView and a title TextView, into a holder with final fields. inflate loads the card and
 * passes it to bind, which resolves the three children by ID and throws, naming the first one that
 * is absent.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.R;

public final class ItemHomeCourseBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A LinearLayout found beneath the root, so it is a different view from the MaterialCardView
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout clickCoursesItem;

  @NonNull
  public final ImageView ivCourseIcon;

  @NonNull
  public final TextView tvCourseTitle;

  private ItemHomeCourseBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout clickCoursesItem, @NonNull ImageView ivCourseIcon,
      @NonNull TextView tvCourseTitle) {
    this.rootView = rootView;
    this.clickCoursesItem = clickCoursesItem;
    this.ivCourseIcon = ivCourseIcon;
    this.tvCourseTitle = tvCourseTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false keeps root as the returned view; the next step adds it to parent only
    // when asked.
    View root = inflater.inflate(R.layout.item_home_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeCourseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup searches beneath rootView. For example, if click_courses_item is missing, the
      // icon and title are never looked up and the message names click_courses_item.
      id = R.id.click_courses_item;
      LinearLayout clickCoursesItem = ViewBindings.findChildViewById(rootView, id);
      if (clickCoursesItem == null) {
        break missingId;
      }

      id = R.id.ivCourseIcon;
      ImageView ivCourseIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseIcon == null) {
        break missingId;
      }

      id = R.id.tvCourseTitle;
      TextView tvCourseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTitle == null) {
        break missingId;
      }

      // Unchecked cast to MaterialCardView; a layout with a different root fails here, after all
      // children were found.
      return new ItemHomeCourseBinding((MaterialCardView) rootView, clickCoursesItem, ivCourseIcon,
          tvCourseTitle);
    }
    // Runs only after a break, so it always reports an ID that was actually absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
