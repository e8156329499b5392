/*
 * Binds the activity_video_class layout: a fragment container, a linear progress indicator, a
 * WebView, a YouTube player view, and an included control bar exposed as a nested
 * VideoControlBarBinding. inflate builds the tree and hands it to bind. bind resolves the five
 * children in order and either returns a complete binding or throws naming the first absent id.
 * The root is a LinearLayout and getRoot returns it with that type.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.norvivel.edulive.R;

public final class ActivityVideoClassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView lessonContainer;

  @NonNull
  public final LinearProgressIndicator linerProgressIndicator;

  @NonNull
  public final WebView videoSegment;

  /**
   * Holds the nested binding created from the included control bar, not the included view itself.
   */
  @NonNull
  public final VideoControlBarBinding youtubeControlBar;

  @NonNull
  public final YouTubePlayerView youtubePlayer;

  /**
   * Private, so every instance comes from bind with every argument already checked for null.
   */
  private ActivityVideoClassBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView lessonContainer,
      @NonNull LinearProgressIndicator linerProgressIndicator, @NonNull WebView videoSegment,
      @NonNull VideoControlBarBinding youtubeControlBar,
      @NonNull YouTubePlayerView youtubePlayer) {
    this.rootView = rootView;
    this.lessonContainer = lessonContainer;
    this.linerProgressIndicator = linerProgressIndicator;
    this.videoSegment = videoSegment;
    this.youtubeControlBar = youtubeControlBar;
    this.youtubePlayer = youtubePlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. When attachToParent is true it must be non-null, because
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_video_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoClassBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.lesson_container;
      FragmentContainerView lessonContainer = ViewBindings.findChildViewById(rootView, id);
      if (lessonContainer == null) {
        break missingId;
      }

      id = R.id.linerProgressIndicator;
      LinearProgressIndicator linerProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linerProgressIndicator == null) {
        break missingId;
      }

      id = R.id.video_segment;
      WebView videoSegment = ViewBindings.findChildViewById(rootView, id);
      if (videoSegment == null) {
        break missingId;
      }

      // The include is found as a plain View and is only wrapped once it is known to be present.
      id = R.id.youtube_control_bar;
      View youtubeControlBar = ViewBindings.findChildViewById(rootView, id);
      if (youtubeControlBar == null) {
        break missingId;
      }
      // Wrapping comes before the player lookup. If VideoControlBarBinding.bind throws, that error
      // surfaces before a missing youtube_player would be reported.
      VideoControlBarBinding binding_youtubeControlBar = VideoControlBarBinding.bind(youtubeControlBar);

      id = R.id.youtube_player;
      YouTubePlayerView youtubePlayer = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayer == null) {
        break missingId;
      }

      // Reached only after all five checks. The cast needs a LinearLayout root, or it throws
      // ClassCastException.
      return new ActivityVideoClassBinding((LinearLayout) rootView, lessonContainer,
          linerProgressIndicator, videoSegment, binding_youtubeControlBar, youtubePlayer);
    }
    // Builds the message from the full resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
