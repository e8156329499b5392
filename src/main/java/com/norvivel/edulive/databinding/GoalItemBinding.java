/*
 * Binds the goal_item layout, a RelativeLayout root with an image view and a title text, to two
 * final fields. inflate creates the tree and passes its root to bind. bind checks both ids before
 * building the object, so neither field is ever null.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class GoalItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final TextView tvGoalTitle;

  private GoalItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCheckBox,
      @NonNull TextView tvGoalTitle) {
    this.rootView = rootView;
    this.ivCheckBox = ivCheckBox;
    this.tvGoalTitle = tvGoalTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the root is inflated unattached and then
   * added with parent.addView.
   */
  @NonNull
  public static GoalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.goal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoalItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // If ivCheckBox is missing, the block is left at once and tvGoalTitle is never looked up, so
    // the exception names only ivCheckBox.
    missingId: {
      id = R.id.ivCheckBox;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.tvGoalTitle;
      TextView tvGoalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalTitle == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout; otherwise ClassCastException is
      // thrown instead of the missing-view error.
      return new GoalItemBinding((RelativeLayout) rootView, ivCheckBox, tvGoalTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
