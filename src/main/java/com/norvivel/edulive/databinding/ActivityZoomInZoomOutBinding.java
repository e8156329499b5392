/*
 * Binds the zoom layout, whose only required view is the full image, under a LinearLayout root.
 * Both inflate overloads lead into bind. bind finds the image and either returns the binding or
 * throws an exception naming the missing id, so fullImage is never null in a returned binding.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityZoomInZoomOutBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView fullImage;

  private ActivityZoomInZoomOutBinding(LinearLayout rootView, ImageView fullImage) {
    this.rootView = rootView;
    this.fullImage = fullImage;
  }

  @Override
  public LinearLayout getRoot() {
    return (LinearLayout) rootView;
  }

  public static ActivityZoomInZoomOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so that parent only provides layout parameters; attaching happens
   * through addView instead. With attachToParent true and a null parent, addView throws
   * NullPointerException.
   */
  public static ActivityZoomInZoomOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.activity_zoom_in_zoom_out, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public static ActivityZoomInZoomOutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fullImage;
      ImageView fullImage = ViewBindings.findChildViewById(rootView, id);
      if (fullImage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityZoomInZoomOutBinding((LinearLayout) rootView, fullImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
