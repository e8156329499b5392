/*
 * Wraps the card-with-title shimmer layout, which has no views with IDs to expose, so the binding
 * holds only its FrameLayout root. inflate builds R.layout.shimmer_item_card_with_title and passes
 * the root to bind.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norvivel.edulive.R;

public final class ShimmerItemCardWithTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ShimmerItemCardWithTitleBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemCardWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemCardWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; addView attaches when asked and fails if parent is
    // null.
    View root = inflater.inflate(R.layout.shimmer_item_card_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemCardWithTitleBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only check, and it fails with a
    // NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ShimmerItemCardWithTitleBinding((FrameLayout) rootView);
  }
}
