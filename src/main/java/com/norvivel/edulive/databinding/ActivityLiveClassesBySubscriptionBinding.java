/*
 * Holds a RelativeLayout root containing one FragmentContainerView, liveClassContainer. Both
 * inflate overloads end in bind, which looks up that container by id. When the container is
 * absent, bind throws a NullPointerException naming its id. Here the container is a child view, so
 * the root and the container are separate objects, unlike in bindings whose root is the container
 * itself.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityLiveClassesBySubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragmentContainerView liveClassContainer;

  private ActivityLiveClassesBySubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView liveClassContainer) {
    this.rootView = rootView;
    this.liveClassContainer = liveClassContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveClassesBySubscriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root is returned detached and its declared layout parameters are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClassesBySubscriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; attaching happens through addView below, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_live_classes_by_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClassesBySubscriptionBinding bind(@NonNull View rootView) {
    // A single required lookup, so a missing container is reported directly rather than through a
    // labelled block.
    FragmentContainerView liveClassContainer = ViewBindings.findChildViewById(rootView, R.id.liveClassContainer);
    if (liveClassContainer == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.liveClassContainer);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast to RelativeLayout, so a layout with any other root type throws
    // ClassCastException.
    return new ActivityLiveClassesBySubscriptionBinding((RelativeLayout) rootView, liveClassContainer);
  }
}
