/*
 * Binds the simple toolbar layout, an AppBarLayout root holding one MaterialToolbar, to a typed
 * reference. Inflation always goes through bind, which finds the toolbar by id under the root and
 * throws a NullPointerException naming that id if it is absent.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.norvivel.edulive.R;

public final class SimpleToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final MaterialToolbar simpleMaterialToolbar;

  private SimpleToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull MaterialToolbar simpleMaterialToolbar) {
    this.rootView = rootView;
    this.simpleMaterialToolbar = simpleMaterialToolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only to produce layout params; attaching happens
   * afterwards through addView, and only when attachToParent is true.
   */
  @NonNull
  public static SimpleToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleToolbarBinding bind(@NonNull View rootView) {
    // The lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.simple_material_toolbar;
      MaterialToolbar simpleMaterialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (simpleMaterialToolbar == null) {
        break missingId;
      }

      // This line is reached only when the toolbar was found; the cast requires the bound view to
      // be this layout's AppBarLayout root.
      return new SimpleToolbarBinding((AppBarLayout) rootView, simpleMaterialToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
