/*
 * Binds a LinearLayout-rooted layout holding a TabLayout and a ViewPager2. inflate inflates
 * unattached, attaches on request, and then binds. bind resolves tab_layout and then
 * viewpager_payment_history, throwing a NullPointerException naming the first one missing. The
 * binding only holds the two references; linking the tabs to the pager is left to its users.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.norvivel.edulive.R;

public final class ActivityPaymentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewpagerPaymentHistory;

  private ActivityPaymentHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewpagerPaymentHistory) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewpagerPaymentHistory = viewpagerPaymentHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. A true attachToParent with a null parent throws at
    // addView below.
    View root = inflater.inflate(R.layout.activity_payment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order matters only for the error: if both views are missing, the message names
    // tab_layout.
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }
      id = R.id.viewpager_payment_history;
      ViewPager2 viewpagerPaymentHistory = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerPaymentHistory == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityPaymentHistoryBinding((LinearLayout) rootView, tabLayout,
          viewpagerPaymentHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
