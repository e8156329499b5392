/*
 * Binds the main app bar layout under a RelativeLayout root. It exposes the AppBarLayout, toolbar,
 * subscription text, profile item container, navigation host container and bottom navigation view.
 * The inflate overloads pass the inflated root to bind. bind resolves all six views in a fixed
 * order and builds the binding only when every one is found, so no public field is ever null. A
 * missing view instead produces an exception naming its id.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvivel.edulive.R;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final BottomNavigationView bottomNavView;

  /**
   * This field holds the FragmentContainerView itself, not the fragment it hosts.
   */
  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final FrameLayout profileItemContainer;

  @NonNull
  public final TextView subscriptionText;

  @NonNull
  public final Toolbar toolbar;

  private AppBarMainBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbarLayout,
      @NonNull BottomNavigationView bottomNavView,
      @NonNull FragmentContainerView navHostFragment,
      @NonNull FrameLayout profileItemContainer, @NonNull TextView subscriptionText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.bottomNavView = bottomNavView;
    this.navHostFragment = navHostFragment;
    this.profileItemContainer = profileItemContainer;
    this.subscriptionText = subscriptionText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * False goes to the inflater so that parent only provides the root's layout parameters; the root
   * is attached by addView when attachToParent is true. In that case parent must be non-null, or
   * addView throws NullPointerException.
   */
  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The order is appbarLayout, bottom_nav_view, nav_host_fragment, profile_item_container,
    // subscription_text, toolbar. If profile_item_container is missing, id stays at that id,
    // subscription_text and toolbar are never searched, and the message names
    // profile_item_container.
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_nav_view;
      BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.profile_item_container;
      FrameLayout profileItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileItemContainer == null) {
        break missingId;
      }

      id = R.id.subscription_text;
      TextView subscriptionText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionText == null) {
        break missingId;
      }

      // R.id.toolbar is one shared id constant that AppBarVideosBinding also uses. Because the
      // search is confined to this rootView, it finds this layout's own toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AppBarMainBinding((RelativeLayout) rootView, appbarLayout, bottomNavView,
          navHostFragment, profileItemContainer, subscriptionText, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
