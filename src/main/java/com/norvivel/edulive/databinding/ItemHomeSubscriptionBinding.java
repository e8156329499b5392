/*
 * Builds and holds typed references to the views of the item_home_subscription layout, which has a
 * RelativeLayout root, a RecyclerView and two TextViews. Both inflate overloads lead into bind.
 * bind resolves every child by id once and hands them to the private constructor, so a caller
 * either gets a binding with every field set or an exception, never a binding with a null field.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemHomeSubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvCourse;

  @NonNull
  public final TextView tvExtend;

  @NonNull
  public final TextView tvSubscriptionTitle;

  private ItemHomeSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvCourse, @NonNull TextView tvExtend,
      @NonNull TextView tvSubscriptionTitle) {
    this.rootView = rootView;
    this.rvCourse = rvCourse;
    this.tvExtend = tvExtend;
    this.tvSubscriptionTitle = tvSubscriptionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false, so inflate returns the item root itself rather
    // than the parent, while parent still supplies layout params; attaching is then done by hand.
    // If attachToParent is true with a null parent, addView throws.
    View root = inflater.inflate(R.layout.item_home_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeSubscriptionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // The labeled block lets any failed lookup skip the constructor call and fall through to the
    // error path, with id still set to the view that was missing.
    missingId: {
      id = R.id.rvCourse;
      RecyclerView rvCourse = ViewBindings.findChildViewById(rootView, id);
      if (rvCourse == null) {
        break missingId;
      }

      id = R.id.tvExtend;
      TextView tvExtend = ViewBindings.findChildViewById(rootView, id);
      if (tvExtend == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionTitle;
      TextView tvSubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTitle == null) {
        break missingId;
      }

      return new ItemHomeSubscriptionBinding((RelativeLayout) rootView, rvCourse, tvExtend,
          tvSubscriptionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
