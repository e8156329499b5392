/*
 * Holds typed references to the fragment_exams layout: a progress bar, a RecyclerView and two
 * message text views under a RelativeLayout root. bind looks up those four children by ID and
 * builds the binding only when all are found; otherwise it throws, naming the first missing ID.
 * The inflate methods inflate the layout and delegate to bind.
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

public final class FragmentExamsBinding implements ViewBinding {
  /**
   * A RelativeLayout, so bind's final cast requires the layout root to be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvExamSubscription;

  @NonNull
  public final TextView tvNoInternet;

  @NonNull
  public final TextView tvNoSubscription;

  /**
   * Private, with bind as the only caller, so every field is non-null.
   */
  private FragmentExamsBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvExamSubscription, @NonNull TextView tvNoInternet,
      @NonNull TextView tvNoSubscription) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.rvExamSubscription = rvExamSubscription;
    this.tvNoInternet = tvNoInternet;
    this.tvNoSubscription = tvNoSubscription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_exams, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a failed bind still leaves root inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentExamsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // IDs mix camel case and snake case, such as progressBar and tv_no_internet, and each must
      // match its R.id name exactly.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvExamSubscription;
      RecyclerView rvExamSubscription = ViewBindings.findChildViewById(rootView, id);
      if (rvExamSubscription == null) {
        break missingId;
      }

      // R.id.tv_no_internet is also used by other bindings. Each lookup searches only under its
      // own rootView, so the layouts do not collide.
      id = R.id.tv_no_internet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      id = R.id.tvNoSubscription;
      TextView tvNoSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvNoSubscription == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The RelativeLayout cast comes after them.
      return new FragmentExamsBinding((RelativeLayout) rootView, progressBar, rvExamSubscription,
          tvNoInternet, tvNoSubscription);
    }
    // Resolves the ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
