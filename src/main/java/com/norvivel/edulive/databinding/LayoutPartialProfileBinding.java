/*
 * Binds the partial profile layout, exposing its profile image and the two text views for the
 * user's name and number as final fields. inflate builds R.layout.layout_partial_profile and
 * passes the root to bind. bind looks up each child by ID and constructs the binding only if all
 * three exist; otherwise it throws.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class LayoutPartialProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView civProfile;

  @NonNull
  public final TextView tvUsersName;

  @NonNull
  public final TextView tvUsersNumber;

  private LayoutPartialProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView civProfile, @NonNull TextView tvUsersName,
      @NonNull TextView tvUsersNumber) {
    this.rootView = rootView;
    this.civProfile = civProfile;
    this.tvUsersName = tvUsersName;
    this.tvUsersNumber = tvUsersNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPartialProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPartialProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params here. Attachment depends solely on
    // attachToParent and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_partial_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPartialProfileBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so the error below can name whichever view was missing first.
    int id;
    missingId: {
      id = R.id.civProfile;
      ImageView civProfile = ViewBindings.findChildViewById(rootView, id);
      if (civProfile == null) {
        break missingId;
      }

      id = R.id.tvUsersName;
      TextView tvUsersName = ViewBindings.findChildViewById(rootView, id);
      if (tvUsersName == null) {
        break missingId;
      }

      id = R.id.tvUsersNumber;
      TextView tvUsersNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvUsersNumber == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new LayoutPartialProfileBinding((LinearLayout) rootView, civProfile, tvUsersName,
          tvUsersNumber);
    }
    // Reports the missing view by its resource name as a NullPointerException; no partially filled
    // binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
