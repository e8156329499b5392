/*
 * Binds the item_chapter_wise_class layout. bind resolves two ImageViews, a FrameLayout and two
 * TextViews beneath the RelativeLayout root, then stores them in final fields through the private
 * constructor. Every field is non-null once an instance exists, because bind throws instead of
 * returning a partial binding. Callers either inflate a fresh row, optionally attaching it to a
 * parent, or call bind on a view that already holds this layout.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ItemChapterWiseClassBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final FrameLayout lockNoteHolder;

  @NonNull
  public final TextView tvChapterWiseClassTitle;

  @NonNull
  public final TextView tvNotes;

  private ItemChapterWiseClassBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLock,
      @NonNull ImageView ivPlay, @NonNull FrameLayout lockNoteHolder,
      @NonNull TextView tvChapterWiseClassTitle, @NonNull TextView tvNotes) {
    this.rootView = rootView;
    this.ivLock = ivLock;
    this.ivPlay = ivPlay;
    this.lockNoteHolder = lockNoteHolder;
    this.tvChapterWiseClassTitle = tvChapterWiseClassTitle;
    this.tvNotes = tvNotes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterWiseClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterWiseClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent-derived layout params apply while
    // keeping root, not parent, as the value handed to bind.
    View root = inflater.inflate(R.layout.item_chapter_wise_class, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterWiseClassBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in field order. The first null ends the block with id still set to that
    // view's ID, so later views are skipped and only one missing ID is ever reported.
    missingId: {
      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.lock_note_holder;
      FrameLayout lockNoteHolder = ViewBindings.findChildViewById(rootView, id);
      if (lockNoteHolder == null) {
        break missingId;
      }

      id = R.id.tvChapterWiseClassTitle;
      TextView tvChapterWiseClassTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterWiseClassTitle == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout without a check, so a layout with another root type
      // fails here with ClassCastException, after all five children were found.
      return new ItemChapterWiseClassBinding((RelativeLayout) rootView, ivLock, ivPlay,
          lockNoteHolder, tvChapterWiseClassTitle, tvNotes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing child as NullPointerException carrying the resource name. For example, the
    // name ends in id/tvNotes when only the last lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
