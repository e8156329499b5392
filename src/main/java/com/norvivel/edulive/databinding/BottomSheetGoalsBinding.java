/*
 * Binds the bottom_sheet_goals layout, whose root must be a RelativeLayout, to typed fields for
 * its processBar ProgressBar, rvGoals RecyclerView and tvAddGoal TextView. Both inflate overloads
 * build the view tree detached, optionally add it to a parent, and pass the root to bind. bind
 * finds each child by id and then calls the private constructor. If any child is absent, bind
 * throws a NullPointerException naming the first missing id, so a layout edit that removes one of
 * these views fails at binding time rather than at first use.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class BottomSheetGoalsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar processBar;

  @NonNull
  public final RecyclerView rvGoals;

  @NonNull
  public final TextView tvAddGoal;

  private BottomSheetGoalsBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar processBar, @NonNull RecyclerView rvGoals,
      @NonNull TextView tvAddGoal) {
    this.rootView = rootView;
    this.processBar = processBar;
    this.rvGoals = rvGoals;
    this.tvAddGoal = tvAddGoal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGoalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGoalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root itself instead of the parent,
    // which bind needs for its cast; parent is still passed so its layout parameters apply.
    View root = inflater.inflate(R.layout.bottom_sheet_goals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGoalsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.processBar;
      ProgressBar processBar = ViewBindings.findChildViewById(rootView, id);
      if (processBar == null) {
        break missingId;
      }

      id = R.id.rvGoals;
      RecyclerView rvGoals = ViewBindings.findChildViewById(rootView, id);
      if (rvGoals == null) {
        break missingId;
      }

      id = R.id.tvAddGoal;
      TextView tvAddGoal = ViewBindings.findChildViewById(rootView, id);
      if (tvAddGoal == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout root is not a RelativeLayout.
      return new BottomSheetGoalsBinding((RelativeLayout) rootView, processBar, rvGoals, tvAddGoal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
