/*
 * Binds the item_live_class_new layout, a LinearLayout root containing a MaterialCardView, a
 * Button and six TextViews. Both inflate overloads end in bind, which resolves each child by id
 * under the root in field order and passes them to the private constructor, so every public field
 * is non-null once a binding exists. Unlike nameInstitutionContainer in the leaderboard binding,
 * liveClassCard is a separate child found by lookup, not the root.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.R;

public final class ItemLiveClassNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonJoinLive;

  /**
   * This card is a descendant of the LinearLayout root and a different view from getRoot(), so
   * changes to the card do not apply to the outer layout.
   */
  @NonNull
  public final MaterialCardView liveClassCard;

  @NonNull
  public final TextView liveCourse;

  @NonNull
  public final TextView liveTime;

  @NonNull
  public final TextView liveTitle;

  @NonNull
  public final TextView locked;

  @NonNull
  public final TextView mentorName;

  @NonNull
  public final TextView mentorPost;

  private ItemLiveClassNewBinding(@NonNull LinearLayout rootView, @NonNull Button buttonJoinLive,
      @NonNull MaterialCardView liveClassCard, @NonNull TextView liveCourse,
      @NonNull TextView liveTime, @NonNull TextView liveTitle, @NonNull TextView locked,
      @NonNull TextView mentorName, @NonNull TextView mentorPost) {
    this.rootView = rootView;
    this.buttonJoinLive = buttonJoinLive;
    this.liveClassCard = liveClassCard;
    this.liveCourse = liveCourse;
    this.liveTime = liveTime;
    this.liveTitle = liveTitle;
    this.locked = locked;
    this.mentorName = mentorName;
    this.mentorPost = mentorPost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClassNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClassNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for its layout params but not attached, so the
    // returned view is this item's root. Attaching happens below only when asked, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_live_class_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClassNewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Lookups run in a fixed order and stop at the first missing id: if both live_time and
    // mentor_name are absent, the break fires at live_time and only that id reaches the exception.
    missingId: {
      id = R.id.buttonJoinLive;
      Button buttonJoinLive = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinLive == null) {
        break missingId;
      }

      id = R.id.live_class_card;
      MaterialCardView liveClassCard = ViewBindings.findChildViewById(rootView, id);
      if (liveClassCard == null) {
        break missingId;
      }

      id = R.id.live_course;
      TextView liveCourse = ViewBindings.findChildViewById(rootView, id);
      if (liveCourse == null) {
        break missingId;
      }

      id = R.id.live_time;
      TextView liveTime = ViewBindings.findChildViewById(rootView, id);
      if (liveTime == null) {
        break missingId;
      }

      id = R.id.live_title;
      TextView liveTitle = ViewBindings.findChildViewById(rootView, id);
      if (liveTitle == null) {
        break missingId;
      }

      id = R.id.locked;
      TextView locked = ViewBindings.findChildViewById(rootView, id);
      if (locked == null) {
        break missingId;
      }

      id = R.id.mentor_name;
      TextView mentorName = ViewBindings.findChildViewById(rootView, id);
      if (mentorName == null) {
        break missingId;
      }

      id = R.id.mentor_post;
      TextView mentorPost = ViewBindings.findChildViewById(rootView, id);
      if (mentorPost == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so binding a view of another type fails with
      // ClassCastException only after all eight lookups have succeeded.
      return new ItemLiveClassNewBinding((LinearLayout) rootView, buttonJoinLive, liveClassCard,
          liveCourse, liveTime, liveTitle, locked, mentorName, mentorPost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
