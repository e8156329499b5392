/*
 * Binds the item_course_catalog layout, whose MaterialCardView root holds a course-name TextView,
 * a banner ImageView and a teacher-name TextView. inflate and bind together build one unchanging
 * holder per inflated card. bind can also wrap a card inflated elsewhere, as long as it carries
 * all three IDs.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.R;

public final class ItemCourseCatalogBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView courseNameText;

  @NonNull
  public final ImageView imgBanner;

  @NonNull
  public final TextView teacherNameText;

  private ItemCourseCatalogBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView courseNameText, @NonNull ImageView imgBanner,
      @NonNull TextView teacherNameText) {
    this.rootView = rootView;
    this.courseNameText = courseNameText;
    this.imgBanner = imgBanner;
    this.teacherNameText = teacherNameText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no parent-derived layout
    // params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that inflate returns the card itself; any attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.item_course_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseCatalogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order course_name_text, img_banner, teacher_name_text. When several views
    // are missing, the message names only the first of them in this order.
    missingId: {
      id = R.id.course_name_text;
      TextView courseNameText = ViewBindings.findChildViewById(rootView, id);
      if (courseNameText == null) {
        break missingId;
      }

      id = R.id.img_banner;
      ImageView imgBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgBanner == null) {
        break missingId;
      }

      id = R.id.teacher_name_text;
      TextView teacherNameText = ViewBindings.findChildViewById(rootView, id);
      if (teacherNameText == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed, so every argument passed in is non-null.
      return new ItemCourseCatalogBinding((MaterialCardView) rootView, courseNameText, imgBanner,
          teacherNameText);
    }
    // id is definitely assigned here, because every break comes after an assignment to it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
