/*
 * Binds the row-of-cards shimmer layout, whose root is a ShimmerFrameLayout and which exposes no
 * child views. getRoot returns that ShimmerFrameLayout. inflate builds
 * R.layout.shimmer_row_card_with_titles and delegates to bind.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvivel.edulive.R;

public final class ShimmerRowCardWithTitlesBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  private ShimmerRowCardWithTitlesBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerRowCardWithTitlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerRowCardWithTitlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is never given to the inflater. Attaching is the addView step below, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.shimmer_row_card_with_titles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerRowCardWithTitlesBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null root is accepted without lookups, but it must be a ShimmerFrameLayout for the
    // cast to succeed.
    return new ShimmerRowCardWithTitlesBinding((ShimmerFrameLayout) rootView);
  }
}
