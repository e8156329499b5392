/*
 * Exposes eight TextViews of the fragment_you_tube_playback_rate_bottom_sheet layout, all under a
 * LinearLayout root, as final fields. Each field name is its id with the underscores removed, so
 * speed_0_25 becomes speed025 and speed_1 becomes speed1. inflate creates the view tree and passes
 * it to bind. bind fetches the eight views in field order and builds the object only when all are
 * found; otherwise it throws with the name of the first missing id.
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

public final class FragmentYouTubePlaybackRateBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from id speed_0_25; the other seven fields follow the same rule for turning an id into a
   * name.
   */
  @NonNull
  public final TextView speed025;

  @NonNull
  public final TextView speed05;

  @NonNull
  public final TextView speed075;

  @NonNull
  public final TextView speed1;

  @NonNull
  public final TextView speed125;

  @NonNull
  public final TextView speed15;

  @NonNull
  public final TextView speed175;

  @NonNull
  public final TextView speed2;

  /**
   * Takes the eight views in field order. All of them are TextViews, so the compiler cannot catch
   * two arguments swapped at the call in bind.
   */
  private FragmentYouTubePlaybackRateBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView speed025, @NonNull TextView speed05, @NonNull TextView speed075,
      @NonNull TextView speed1, @NonNull TextView speed125, @NonNull TextView speed15,
      @NonNull TextView speed175, @NonNull TextView speed2) {
    this.rootView = rootView;
    this.speed025 = speed025;
    this.speed05 = speed05;
    this.speed075 = speed075;
    this.speed1 = speed1;
    this.speed125 = speed125;
    this.speed15 = speed15;
    this.speed175 = speed175;
    this.speed2 = speed2;
  }

  /**
   * Returns the LinearLayout that holds the eight views; the concrete return type saves callers a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYouTubePlaybackRateBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so that the root is returned, then adds it to parent only on request.
   * parent must be non-null in that case.
   */
  @NonNull
  public static FragmentYouTubePlaybackRateBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_you_tube_playback_rate_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYouTubePlaybackRateBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A null lookup breaks out of this block with id still set to that view. For example, if
    // speed_1_5 is missing, the five lookups before it succeed, the last two never run, and the
    // throw below names speed_1_5.
    missingId: {
      id = R.id.speed_0_25;
      TextView speed025 = ViewBindings.findChildViewById(rootView, id);
      if (speed025 == null) {
        break missingId;
      }

      id = R.id.speed_0_5;
      TextView speed05 = ViewBindings.findChildViewById(rootView, id);
      if (speed05 == null) {
        break missingId;
      }

      id = R.id.speed_0_75;
      TextView speed075 = ViewBindings.findChildViewById(rootView, id);
      if (speed075 == null) {
        break missingId;
      }

      id = R.id.speed_1;
      TextView speed1 = ViewBindings.findChildViewById(rootView, id);
      if (speed1 == null) {
        break missingId;
      }

      id = R.id.speed_1_25;
      TextView speed125 = ViewBindings.findChildViewById(rootView, id);
      if (speed125 == null) {
        break missingId;
      }

      id = R.id.speed_1_5;
      TextView speed15 = ViewBindings.findChildViewById(rootView, id);
      if (speed15 == null) {
        break missingId;
      }

      id = R.id.speed_1_75;
      TextView speed175 = ViewBindings.findChildViewById(rootView, id);
      if (speed175 == null) {
        break missingId;
      }

      id = R.id.speed_2;
      TextView speed2 = ViewBindings.findChildViewById(rootView, id);
      if (speed2 == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type makes this cast throw ClassCastException
      // before any binding is built.
      return new FragmentYouTubePlaybackRateBottomSheetBinding((LinearLayout) rootView, speed025,
          speed05, speed075, speed1, speed125, speed15, speed175, speed2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
