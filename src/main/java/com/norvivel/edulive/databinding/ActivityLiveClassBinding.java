/*
 * Binds the live class layout in a different way from the others: it is inflated straight into a
 * parent that the caller must supply, and that parent becomes the binding's root. There is no
 * detached inflate overload. The only view the binding tracks is progress_bar, which bind searches
 * for among the parent's children.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityLiveClassBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever parent the caller passed, not a root defined by the
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityLiveClassBinding(@NonNull View rootView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveClassBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory here, since the content is attached into it and it then serves as
    // the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no attach flag, inflate attaches the inflated content to that
    // parent.
    inflater.inflate(R.layout.activity_live_class, parent);
    // Binds to the parent rather than to the inflated view, so progress_bar is searched for among
    // the parent's children.
    return bind(parent);
  }

  @NonNull
  public static ActivityLiveClassBinding bind(@NonNull View rootView) {
    // Only a single lookup is needed, so a direct null check replaces the labelled block used in
    // the other bindings.
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
    if (progressBar == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.progress_bar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ActivityLiveClassBinding(rootView, progressBar);
  }
}
