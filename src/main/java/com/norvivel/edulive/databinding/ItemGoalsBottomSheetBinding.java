/*
 * Binds the item_goals_bottom_sheet layout, a LinearLayout with a badge TextView and a goal-name
 * TextView, into a holder with final references. inflate creates the row and bind checks both IDs,
 * throwing on the first one that is absent.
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

public final class ItemGoalsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvGoalName;

  private ItemGoalsBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBadge,
      @NonNull TextView tvGoalName) {
    this.rootView = rootView;
    this.tvBadge = tvBadge;
    this.tvGoalName = tvGoalName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout on every call, because the binding never replaces it.
    return rootView;
  }

  @NonNull
  public static ItemGoalsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoalsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is null and attachToParent is false, root is built without a parent's layout
    // params.
    View root = inflater.inflate(R.layout.item_goals_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoalsBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tvBadge is required just like tvGoalName. A layout that omits it makes bind throw instead
      // of leaving the field null.
      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvGoalName;
      TextView tvGoalName = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalName == null) {
        break missingId;
      }

      // Both lookups have succeeded, so the cast of the root is the only way this step can still
      // fail.
      return new ItemGoalsBottomSheetBinding((LinearLayout) rootView, tvBadge, tvGoalName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
