/*
 * Exposes the fragment_doubt_solving_history layout's RelativeLayout root as typed fields, along
 * with a ProgressBar, the dropDownStatus Spinner, a LinearLayout, a RecyclerView and the
 * tvNoInternet TextView. Callers inflate it, optionally attaching it to a parent, or pass an
 * already inflated view to bind. bind walks the five ids in a fixed order and builds the holder
 * only when all are present. Otherwise it throws a NullPointerException that names the first
 * missing one.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class FragmentDoubtSolvingHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar doubtHistoryProgressBar;

  @NonNull
  public final Spinner dropDownStatus;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final RecyclerView imageGridView;

  @NonNull
  public final TextView tvNoInternet;

  /**
   * The constructor is private, so the only path to an instance is through bind, which never
   * passes a null view.
   */
  private FragmentDoubtSolvingHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar doubtHistoryProgressBar, @NonNull Spinner dropDownStatus,
      @NonNull LinearLayout filterContainer, @NonNull RecyclerView imageGridView,
      @NonNull TextView tvNoInternet) {
    this.rootView = rootView;
    this.doubtHistoryProgressBar = doubtHistoryProgressBar;
    this.dropDownStatus = dropDownStatus;
    this.filterContainer = filterContainer;
    this.imageGridView = imageGridView;
    this.tvNoInternet = tvNoInternet;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoubtSolvingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, returning a root that still needs to be
    // placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoubtSolvingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_doubt_solving_history, parent, false);
    if (attachToParent) {
      // This runs after inflation, so the view added is the inflated root; a true flag with a null
      // parent fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoubtSolvingHistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Every break from this block skips construction and falls through to the throw, with id still
    // set to the view whose lookup came back null.
    missingId: {
      id = R.id.doubtHistoryProgressBar;
      ProgressBar doubtHistoryProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (doubtHistoryProgressBar == null) {
        break missingId;
      }

      id = R.id.dropDownStatus;
      Spinner dropDownStatus = ViewBindings.findChildViewById(rootView, id);
      if (dropDownStatus == null) {
        break missingId;
      }

      id = R.id.filterContainer;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.imageGridView;
      RecyclerView imageGridView = ViewBindings.findChildViewById(rootView, id);
      if (imageGridView == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all five views exist under the
      // root.
      id = R.id.tv_no_internet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      return new FragmentDoubtSolvingHistoryBinding((RelativeLayout) rootView,
          doubtHistoryProgressBar, dropDownStatus, filterContainer, imageGridView, tvNoInternet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
