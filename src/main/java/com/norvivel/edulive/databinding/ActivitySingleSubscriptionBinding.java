/*
 * Holds direct references to the views of the activity_single_subscription layout: the purchase
 * button, three holders, the course list, the banner, the texts, the progress bar, the offline
 * message and the YouTube player. Callers then need no repeated lookups. Instances come only from
 * bind, either directly on an existing view tree or through inflate, which first inflates the
 * layout and then calls bind. bind checks every required child and stops at the first missing one,
 * so a returned binding never holds a null view. The root is kept apart and exposed through
 * getRoot with its RelativeLayout type.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.norvivel.edulive.R;

public final class ActivitySingleSubscriptionBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is cast from the View passed to bind, so that view must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPurchase;

  @NonNull
  public final LinearLayout llButtonHolder;

  @NonNull
  public final LinearLayout llSubCourseHolder;

  @NonNull
  public final LinearLayout llSubDetailHolder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvSingleSubCourse;

  @NonNull
  public final ImageView subBanner;

  @NonNull
  public final TextView subDescription;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView tvNoInternet;

  @NonNull
  public final YouTubePlayerView youtubePlayer;

  /**
   * Private, so every instance goes through bind, which has already checked that each argument is
   * non-null.
   */
  private ActivitySingleSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPurchase, @NonNull LinearLayout llButtonHolder,
      @NonNull LinearLayout llSubCourseHolder, @NonNull LinearLayout llSubDetailHolder,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvSingleSubCourse,
      @NonNull ImageView subBanner, @NonNull TextView subDescription, @NonNull TextView subTitle,
      @NonNull TextView tvNoInternet, @NonNull YouTubePlayerView youtubePlayer) {
    this.rootView = rootView;
    this.btnPurchase = btnPurchase;
    this.llButtonHolder = llButtonHolder;
    this.llSubCourseHolder = llSubCourseHolder;
    this.llSubDetailHolder = llSubDetailHolder;
    this.progressBar = progressBar;
    this.rvSingleSubCourse = rvSingleSubCourse;
    this.subBanner = subBanner;
    this.subDescription = subDescription;
    this.subTitle = subTitle;
    this.tvNoInternet = tvNoInternet;
    this.youtubePlayer = youtubePlayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent. The layout is inflated without parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Attaching is left
    // to the check below, so the binding's root is always the inflated view and never the parent.
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_single_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleSubscriptionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the error names the
      // first one in the sequence. For example, with both btn_purchase and sub_title absent, the
      // message reports btn_purchase.
      id = R.id.btn_purchase;
      Button btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.llButtonHolder;
      LinearLayout llButtonHolder = ViewBindings.findChildViewById(rootView, id);
      if (llButtonHolder == null) {
        break missingId;
      }

      id = R.id.llSubCourseHolder;
      LinearLayout llSubCourseHolder = ViewBindings.findChildViewById(rootView, id);
      if (llSubCourseHolder == null) {
        break missingId;
      }

      id = R.id.llSubDetailHolder;
      LinearLayout llSubDetailHolder = ViewBindings.findChildViewById(rootView, id);
      if (llSubDetailHolder == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvSingleSubCourse;
      RecyclerView rvSingleSubCourse = ViewBindings.findChildViewById(rootView, id);
      if (rvSingleSubCourse == null) {
        break missingId;
      }

      id = R.id.sub_banner;
      ImageView subBanner = ViewBindings.findChildViewById(rootView, id);
      if (subBanner == null) {
        break missingId;
      }

      id = R.id.sub_description;
      TextView subDescription = ViewBindings.findChildViewById(rootView, id);
      if (subDescription == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tv_no_internet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      id = R.id.youtube_player;
      YouTubePlayerView youtubePlayer = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new ActivitySingleSubscriptionBinding((RelativeLayout) rootView, btnPurchase,
          llButtonHolder, llSubCourseHolder, llSubDetailHolder, progressBar, rvSingleSubCourse,
          subBanner, subDescription, subTitle, tvNoInternet, youtubePlayer);
    }
    // getResourceName turns the int id into its full resource name for the message. The
    // NullPointerException then propagates to whoever called bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
