/*
 * Binds the video control bar layout, rooted at a RelativeLayout, to typed references for its
 * twelve children: six ImageViews, a SeekBar, three TextViews, a nested RelativeLayout and a
 * FrameLayout. Both inflate overloads lead into bind, which resolves every child by id in a fixed
 * order. It either returns a complete binding or throws for the first missing id, so a caller
 * never receives a binding with a null field. The fields are final and set once in the private
 * constructor, so code using the bar reads views straight from them rather than searching the
 * hierarchy again.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class VideoControlBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the child view with the matching id, typed as the layout declares it.
   * findChildViewById returns a generic type, so assigning its result performs a cast, and a view
   * of a different class in the layout would fail with ClassCastException inside bind.
   */
  @NonNull
  public final ImageView backward10sIcon;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final ImageView forward10sIcon;

  @NonNull
  public final ImageView fullScreenIcon;

  @NonNull
  public final RelativeLayout optionContainer;

  @NonNull
  public final ImageView pipModeIcon;

  @NonNull
  public final ImageView playPauseRefreshIcon;

  @NonNull
  public final ImageView playbackRateIcon;

  @NonNull
  public final SeekBar playerSeekbar;

  @NonNull
  public final FrameLayout rootsIcon;

  @NonNull
  public final TextView totalDurationText;

  @NonNull
  public final TextView tvDivider;

  private VideoControlBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backward10sIcon, @NonNull TextView currentTimeText,
      @NonNull ImageView forward10sIcon, @NonNull ImageView fullScreenIcon,
      @NonNull RelativeLayout optionContainer, @NonNull ImageView pipModeIcon,
      @NonNull ImageView playPauseRefreshIcon, @NonNull ImageView playbackRateIcon,
      @NonNull SeekBar playerSeekbar, @NonNull FrameLayout rootsIcon,
      @NonNull TextView totalDurationText, @NonNull TextView tvDivider) {
    this.rootView = rootView;
    this.backward10sIcon = backward10sIcon;
    this.currentTimeText = currentTimeText;
    this.forward10sIcon = forward10sIcon;
    this.fullScreenIcon = fullScreenIcon;
    this.optionContainer = optionContainer;
    this.pipModeIcon = pipModeIcon;
    this.playPauseRefreshIcon = playPauseRefreshIcon;
    this.playbackRateIcon = playbackRateIcon;
    this.playerSeekbar = playerSeekbar;
    this.rootsIcon = rootsIcon;
    this.totalDurationText = totalDurationText;
    this.tvDivider = tvDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoControlBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false and adding the root afterwards gives the same attached
   * result. It also keeps the returned view as the layout root, which bind needs for its
   * RelativeLayout cast.
   */
  @NonNull
  public static VideoControlBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_control_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoControlBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // The label lets any of the twelve null checks jump straight to the error path. Because id is
    // reassigned before each lookup, the exception names exactly the view that stopped the chain.
    // For example, a missing player_seekbar is reported by that id even though the eight lookups
    // before it succeeded.
    missingId: {
      id = R.id.backward_10s_icon;
      ImageView backward10sIcon = ViewBindings.findChildViewById(rootView, id);
      if (backward10sIcon == null) {
        break missingId;
      }

      id = R.id.current_time_text;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.forward_10s_icon;
      ImageView forward10sIcon = ViewBindings.findChildViewById(rootView, id);
      if (forward10sIcon == null) {
        break missingId;
      }

      id = R.id.full_screen_icon;
      ImageView fullScreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenIcon == null) {
        break missingId;
      }

      id = R.id.option_container;
      RelativeLayout optionContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

      id = R.id.pip_mode_icon;
      ImageView pipModeIcon = ViewBindings.findChildViewById(rootView, id);
      if (pipModeIcon == null) {
        break missingId;
      }

      id = R.id.play_pause_refresh_icon;
      ImageView playPauseRefreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (playPauseRefreshIcon == null) {
        break missingId;
      }

      id = R.id.playback_rate_icon;
      ImageView playbackRateIcon = ViewBindings.findChildViewById(rootView, id);
      if (playbackRateIcon == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      SeekBar playerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekbar == null) {
        break missingId;
      }

      id = R.id.roots_icon;
      FrameLayout rootsIcon = ViewBindings.findChildViewById(rootView, id);
      if (rootsIcon == null) {
        break missingId;
      }

      id = R.id.total_duration_text;
      TextView totalDurationText = ViewBindings.findChildViewById(rootView, id);
      if (totalDurationText == null) {
        break missingId;
      }

      id = R.id.tv_divider;
      TextView tvDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvDivider == null) {
        break missingId;
      }

      return new VideoControlBarBinding((RelativeLayout) rootView, backward10sIcon, currentTimeText,
          forward10sIcon, fullScreenIcon, optionContainer, pipModeIcon, playPauseRefreshIcon,
          playbackRateIcon, playerSeekbar, rootsIcon, totalDurationText, tvDivider);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // shows the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
