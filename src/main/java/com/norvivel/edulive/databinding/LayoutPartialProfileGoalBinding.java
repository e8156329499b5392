/*
 * Gives typed access to the profile goal layout, whose LinearLayout root holds a current-goal text
 * view and a manage-goal text view. Construction always goes through bind, either directly on an
 * existing view or via inflate of R.layout.layout_partial_profile_goal. bind fails fast if either
 * child is absent.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class LayoutPartialProfileGoalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCurrentGoal;

  @NonNull
  public final TextView tvManageGoal;

  private LayoutPartialProfileGoalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCurrentGoal, @NonNull TextView tvManageGoal) {
    this.rootView = rootView;
    this.tvCurrentGoal = tvCurrentGoal;
    this.tvManageGoal = tvManageGoal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPartialProfileGoalBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPartialProfileGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The view is attached by addView only after
    // inflation, and that call throws if parent is null.
    View root = inflater.inflate(R.layout.layout_partial_profile_goal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPartialProfileGoalBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the shared error path after the block reports the right ID.
    int id;
    missingId: {
      id = R.id.tvCurrentGoal;
      TextView tvCurrentGoal = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentGoal == null) {
        break missingId;
      }

      id = R.id.tvManageGoal;
      TextView tvManageGoal = ViewBindings.findChildViewById(rootView, id);
      if (tvManageGoal == null) {
        break missingId;
      }

      // Both children were found, so the constructor only ever receives non-null values.
      return new LayoutPartialProfileGoalBinding((LinearLayout) rootView, tvCurrentGoal,
          tvManageGoal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
