/*
 * Binds the item_doubt_solve_history layout. bind checks for five TextViews under a CardView root
 * and packs them, together with that root, into a holder with final fields. The root is exposed
 * twice, through getRoot and through doubtCard, which are the same object, so styling or listeners
 * set on one are seen through the other. inflate creates the row and delegates to bind, so both
 * paths give the same guarantees.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemDoubtSolveHistoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same instance as rootView; bind never searches for it by ID.
   */
  @NonNull
  public final CardView doubtCard;

  @NonNull
  public final TextView doubtSolverName;

  @NonNull
  public final TextView doubtTitle;

  @NonNull
  public final TextView tvAssignStatus;

  @NonNull
  public final TextView tvSubjectName;

  @NonNull
  public final TextView tvTime;

  private ItemDoubtSolveHistoryBinding(@NonNull CardView rootView, @NonNull CardView doubtCard,
      @NonNull TextView doubtSolverName, @NonNull TextView doubtTitle,
      @NonNull TextView tvAssignStatus, @NonNull TextView tvSubjectName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.doubtCard = doubtCard;
    this.doubtSolverName = doubtSolverName;
    this.doubtTitle = doubtTitle;
    this.tvAssignStatus = tvAssignStatus;
    this.tvSubjectName = tvSubjectName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDoubtSolveHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDoubtSolveHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that inflate returns the card itself; attaching, if asked for,
    // happens in the next step.
    View root = inflater.inflate(R.layout.item_doubt_solve_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDoubtSolveHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This casts the root itself rather than looking up a child, so this step cannot break out
      // of the block. A root that is not a CardView throws ClassCastException before any child is
      // checked.
      CardView doubtCard = (CardView) rootView;

      // From here on, the first absent TextView leaves its ID in id. For example, a missing
      // doubt_title stops the search before tvAssignStatus, tvSubjectName and tvTime are looked
      // up.
      id = R.id.doubt_solver_name;
      TextView doubtSolverName = ViewBindings.findChildViewById(rootView, id);
      if (doubtSolverName == null) {
        break missingId;
      }

      id = R.id.doubt_title;
      TextView doubtTitle = ViewBindings.findChildViewById(rootView, id);
      if (doubtTitle == null) {
        break missingId;
      }

      id = R.id.tvAssignStatus;
      TextView tvAssignStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignStatus == null) {
        break missingId;
      }

      id = R.id.tvSubjectName;
      TextView tvSubjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubjectName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // rootView is cast again here, so both of the first two constructor arguments refer to the
      // same CardView.
      return new ItemDoubtSolveHistoryBinding((CardView) rootView, doubtCard, doubtSolverName,
          doubtTitle, tvAssignStatus, tvSubjectName, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
