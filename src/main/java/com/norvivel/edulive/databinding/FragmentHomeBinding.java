/*
 * Gives typed access to the home screen layout. That layout combines three RecyclerViews, title
 * text views, a container and three shimmer placeholder rows that have bindings of their own. bind
 * finds each child by ID in order; for a shimmer row it finds the row's view, passes it to that
 * row type's bind, and keeps the returned binding instead of the raw view. Only when every lookup
 * succeeds does the private constructor run, so each field, nested bindings included, is non-null.
 * The first missing ID makes bind throw.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout recordedContentContainer;

  @NonNull
  public final TextView recordedContentTitle;

  @NonNull
  public final RecyclerView rvHomeSubscription;

  @NonNull
  public final RecyclerView rvOtherSubscription;

  @NonNull
  public final RecyclerView rvSubjects;

  /**
   * A nested binding object rather than a View; the row's own views are reached through it.
   */
  @NonNull
  public final ShimmerRowCircularImageWithTitleBinding shimmerRowLearn;

  /**
   * Shares its binding class with shimmerRowSubscription. Each field is bound from a different
   * found view, so each gets its own object.
   */
  @NonNull
  public final ShimmerRowCardWithTitlesBinding shimmerRowOtherSubscription;

  @NonNull
  public final ShimmerRowCardWithTitlesBinding shimmerRowSubscription;

  @NonNull
  public final TextView tvNoInternet;

  @NonNull
  public final TextView tvOtherSubscriptions;

  @NonNull
  public final TextView tvSubscription;

  /**
   * Private, with bind as the only caller, so every field is set from a successful lookup.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout recordedContentContainer, @NonNull TextView recordedContentTitle,
      @NonNull RecyclerView rvHomeSubscription, @NonNull RecyclerView rvOtherSubscription,
      @NonNull RecyclerView rvSubjects, @NonNull ShimmerRowCircularImageWithTitleBinding shimmerRowLearn,
      @NonNull ShimmerRowCardWithTitlesBinding shimmerRowOtherSubscription,
      @NonNull ShimmerRowCardWithTitlesBinding shimmerRowSubscription,
      @NonNull TextView tvNoInternet, @NonNull TextView tvOtherSubscriptions,
      @NonNull TextView tvSubscription) {
    this.rootView = rootView;
    this.recordedContentContainer = recordedContentContainer;
    this.recordedContentTitle = recordedContentTitle;
    this.rvHomeSubscription = rvHomeSubscription;
    this.rvOtherSubscription = rvOtherSubscription;
    this.rvSubjects = rvSubjects;
    this.shimmerRowLearn = shimmerRowLearn;
    this.shimmerRowOtherSubscription = shimmerRowOtherSubscription;
    this.shimmerRowSubscription = shimmerRowSubscription;
    this.tvNoInternet = tvNoInternet;
    this.tvOtherSubscriptions = tvOtherSubscriptions;
    this.tvSubscription = tvSubscription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the layout's own root is returned. parent is still used
    // to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.recordedContentContainer;
      LinearLayout recordedContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordedContentContainer == null) {
        break missingId;
      }

      id = R.id.recordedContentTitle;
      TextView recordedContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordedContentTitle == null) {
        break missingId;
      }

      id = R.id.rvHomeSubscription;
      RecyclerView rvHomeSubscription = ViewBindings.findChildViewById(rootView, id);
      if (rvHomeSubscription == null) {
        break missingId;
      }

      id = R.id.rvOtherSubscription;
      RecyclerView rvOtherSubscription = ViewBindings.findChildViewById(rootView, id);
      if (rvOtherSubscription == null) {
        break missingId;
      }

      id = R.id.rvSubjects;
      RecyclerView rvSubjects = ViewBindings.findChildViewById(rootView, id);
      if (rvSubjects == null) {
        break missingId;
      }

      // Looked up as a plain View because it is only passed to the nested bind below, which
      // produces the typed field.
      id = R.id.shimmer_row_learn;
      View shimmerRowLearn = ViewBindings.findChildViewById(rootView, id);
      if (shimmerRowLearn == null) {
        break missingId;
      }
      // The nested bind runs at once, before any later ID is checked. Its outcome therefore comes
      // ahead of any missing view listed after it.
      ShimmerRowCircularImageWithTitleBinding binding_shimmerRowLearn = ShimmerRowCircularImageWithTitleBinding.bind(shimmerRowLearn);

      id = R.id.shimmer_row_other_subscription;
      View shimmerRowOtherSubscription = ViewBindings.findChildViewById(rootView, id);
      if (shimmerRowOtherSubscription == null) {
        break missingId;
      }
      // Same binding class as the next row, but applied to the view found under
      // shimmer_row_other_subscription.
      ShimmerRowCardWithTitlesBinding binding_shimmerRowOtherSubscription = ShimmerRowCardWithTitlesBinding.bind(shimmerRowOtherSubscription);

      id = R.id.shimmer_row_subscription;
      View shimmerRowSubscription = ViewBindings.findChildViewById(rootView, id);
      if (shimmerRowSubscription == null) {
        break missingId;
      }
      ShimmerRowCardWithTitlesBinding binding_shimmerRowSubscription = ShimmerRowCardWithTitlesBinding.bind(shimmerRowSubscription);

      // R.id.tv_no_internet also appears in other bindings. This lookup searches only under this
      // rootView.
      id = R.id.tv_no_internet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      id = R.id.tvOtherSubscriptions;
      TextView tvOtherSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherSubscriptions == null) {
        break missingId;
      }

      id = R.id.tvSubscription;
      TextView tvSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscription == null) {
        break missingId;
      }

      // Passes the nested binding objects, not the found views, into the shimmer fields. The
      // FrameLayout cast runs only after every lookup has succeeded.
      return new FragmentHomeBinding((FrameLayout) rootView, recordedContentContainer,
          recordedContentTitle, rvHomeSubscription, rvOtherSubscription, rvSubjects,
          binding_shimmerRowLearn, binding_shimmerRowOtherSubscription, binding_shimmerRowSubscription,
          tvNoInternet, tvOtherSubscriptions, tvSubscription);
    }
    // Resolves the last ID tried into its resource name. That is the first missing one, since
    // every earlier lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
