/*
 * Binds the fragment_purchase layout: a RelativeLayout root holding a no-items text, a progress
 * bar, a RecyclerView and a no-internet text, each exposed as a non-null final field. inflate
 * builds the tree and passes its root to bind. bind looks up the four views in order and throws
 * with the name of the first one that is absent. The constructor only stores what bind found.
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

public final class FragmentPurchaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvPlusSubscription;

  @NonNull
  public final TextView tvNoInternet;

  private FragmentPurchaseBinding(@NonNull RelativeLayout rootView, @NonNull TextView noItemText,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvPlusSubscription,
      @NonNull TextView tvNoInternet) {
    this.rootView = rootView;
    this.noItemText = noItemText;
    this.progressBar = progressBar;
    this.rvPlusSubscription = rvPlusSubscription;
    this.tvNoInternet = tvNoInternet;
  }

  /**
   * Narrowed to RelativeLayout so callers can use it without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Gives parent to the inflater only for layout parameters. Attaching is done afterwards with
   * addView, so parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block with id naming that view, so the code after the
    // block runs only on failure.
    missingId: {
      id = R.id.noItemText;
      TextView noItemText = ViewBindings.findChildViewById(rootView, id);
      if (noItemText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvPlusSubscription;
      RecyclerView rvPlusSubscription = ViewBindings.findChildViewById(rootView, id);
      if (rvPlusSubscription == null) {
        break missingId;
      }

      id = R.id.tv_no_internet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a RelativeLayout, for example
      // when bind is given the root of a different layout.
      return new FragmentPurchaseBinding((RelativeLayout) rootView, noItemText, progressBar,
          rvPlusSubscription, tvNoInternet);
    }
    // The message carries the resolved resource name; if only the last view is absent, the name
    // ends in id/tv_no_internet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
