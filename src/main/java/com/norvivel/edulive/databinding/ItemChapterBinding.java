/*
 * Binds the item_chapter layout to typed view references. inflate loads the layout and hands its
 * root to bind. bind looks up the ImageView, the RecyclerView and the TextView by ID and wraps
 * them, with the LinearLayout root, in a holder whose fields never change. The fields are set once
 * by the private constructor, so each inflated row keeps one instance and reads its views
 * directly.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemChapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPlusMinus;

  @NonNull
  public final RecyclerView rvClass;

  @NonNull
  public final TextView tvChapterTitle;

  private ItemChapterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPlusMinus,
      @NonNull RecyclerView rvClass, @NonNull TextView tvChapterTitle) {
    this.rootView = rootView;
    this.ivPlusMinus = ivPlusMinus;
    this.rvClass = rvClass;
    this.tvChapterTitle = tvChapterTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given. That way the call returns the
    // new root rather than the parent, while the parent still supplies layout params; attaching is
    // done by hand in the next step.
    View root = inflater.inflate(R.layout.item_chapter, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and that case requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the latest lookup, so a break leaves it naming the first view that
    // was not found. For example, if rvClass is absent, tvChapterTitle is never searched and the
    // message names rvClass.
    missingId: {
      id = R.id.ivPlusMinus;
      ImageView ivPlusMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlusMinus == null) {
        break missingId;
      }

      id = R.id.rvClass;
      RecyclerView rvClass = ViewBindings.findChildViewById(rootView, id);
      if (rvClass == null) {
        break missingId;
      }

      id = R.id.tvChapterTitle;
      TextView tvChapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemChapterBinding((LinearLayout) rootView, ivPlusMinus, rvClass, tvChapterTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
