/*
 * Binds the shimmer placeholder row layout, whose root is a ShimmerFrameLayout, to typed
 * references for its eight placeholder views. Both inflate overloads end in bind, which looks up
 * each child by id and then either builds the binding or throws with the first id it could not
 * find. The placeholders are plain Views, so callers get no widget type beyond View. Once built,
 * the binding keeps the same view objects for its whole life.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvivel.edulive.R;

public final class ShimmerRowCircularImageWithTitleBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final View iv1;

  @NonNull
  public final View iv10;

  @NonNull
  public final View iv11;

  @NonNull
  public final View iv2;

  @NonNull
  public final View iv3;

  @NonNull
  public final View iv4;

  @NonNull
  public final View iv5;

  @NonNull
  public final View iv9;

  private ShimmerRowCircularImageWithTitleBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull View iv1, @NonNull View iv10, @NonNull View iv11, @NonNull View iv2,
      @NonNull View iv3, @NonNull View iv4, @NonNull View iv5, @NonNull View iv9) {
    this.rootView = rootView;
    this.iv1 = iv1;
    this.iv10 = iv10;
    this.iv11 = iv11;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.iv4 = iv4;
    this.iv5 = iv5;
    this.iv9 = iv9;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerRowCircularImageWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attachToRoot false, so the root gets layout params that
   * suit that parent without being attached yet. The root is then added by hand when
   * attachToParent is true, so bind always receives the layout's own root.
   */
  @NonNull
  public static ShimmerRowCircularImageWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shimmer_row_circular_image_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerRowCircularImageWithTitleBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and landing on the
    // throw below with id still set to the failed lookup. For example, if iv3 is absent, the
    // lookups for iv1, iv10, iv11 and iv2 succeed and the message names iv3.
    missingId: {
      id = R.id.iv1;
      View iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv10;
      View iv10 = ViewBindings.findChildViewById(rootView, id);
      if (iv10 == null) {
        break missingId;
      }

      id = R.id.iv11;
      View iv11 = ViewBindings.findChildViewById(rootView, id);
      if (iv11 == null) {
        break missingId;
      }

      id = R.id.iv2;
      View iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv3;
      View iv3 = ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
        break missingId;
      }

      id = R.id.iv4;
      View iv4 = ViewBindings.findChildViewById(rootView, id);
      if (iv4 == null) {
        break missingId;
      }

      id = R.id.iv5;
      View iv5 = ViewBindings.findChildViewById(rootView, id);
      if (iv5 == null) {
        break missingId;
      }

      id = R.id.iv9;
      View iv9 = ViewBindings.findChildViewById(rootView, id);
      if (iv9 == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's ShimmerFrameLayout root; binding any other view
      // type fails here with a ClassCastException even when every id is found.
      return new ShimmerRowCircularImageWithTitleBinding((ShimmerFrameLayout) rootView, iv1, iv10,
          iv11, iv2, iv3, iv4, iv5, iv9);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
