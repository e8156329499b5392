/*
 * Wraps the item_institution layout, a LinearLayout root holding a single TextView, in a binding
 * that exposes that TextView as institutionText. inflate creates the view and passes it to bind,
 * which fails at once if the child is absent.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemInstitutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView institutionText;

  private ItemInstitutionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView institutionText) {
    this.rootView = rootView;
    this.institutionText = institutionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInstitutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInstitutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the item root; the optional addView afterwards
    // attaches it, and a null parent with attachToParent true would throw there.
    View root = inflater.inflate(R.layout.item_institution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInstitutionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.institution_text;
      TextView institutionText = ViewBindings.findChildViewById(rootView, id);
      if (institutionText == null) {
        break missingId;
      }

      return new ItemInstitutionBinding((LinearLayout) rootView, institutionText);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // layout entry, for example a name ending in id/institution_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
