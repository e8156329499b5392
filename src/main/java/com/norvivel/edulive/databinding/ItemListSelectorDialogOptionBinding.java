/*
 * Binds the item_list_selector_dialog_option layout, a ConstraintLayout root with one TextView
 * exposed as listSelectorDialogOptionTitle. Callers either inflate a fresh option row or bind an
 * existing view. Both paths end in bind, which throws rather than return a binding with a missing
 * title.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemListSelectorDialogOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView listSelectorDialogOptionTitle;

  private ItemListSelectorDialogOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView listSelectorDialogOptionTitle) {
    this.rootView = rootView;
    this.listSelectorDialogOptionTitle = listSelectorDialogOptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListSelectorDialogOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListSelectorDialogOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned root is the option row; the row joins parent only
    // through the explicit addView below, which throws if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.item_list_selector_dialog_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListSelectorDialogOptionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.list_selector_dialog_option_title;
      TextView listSelectorDialogOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (listSelectorDialogOptionTitle == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is the ConstraintLayout root of this layout;
      // binding a view of another type throws ClassCastException here even when the title was
      // found.
      return new ItemListSelectorDialogOptionBinding((ConstraintLayout) rootView,
          listSelectorDialogOptionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
