/*
 * Binds the exam-start app bar layout, which exposes no child views, only its CoordinatorLayout
 * root. Both inflate overloads end in bind, which just checks the root and wraps it.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.norvivel.edulive.R;

public final class AppBarExamStartBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  private AppBarExamStartBinding(CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return (CoordinatorLayout) rootView;
  }

  public static AppBarExamStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AppBarExamStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.app_bar_exam_start, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * No child lookups take place, so bind performs only the null test and the cast. A root that is
   * not a CoordinatorLayout throws ClassCastException.
   */
  public static AppBarExamStartBinding bind(@NonNull View rootView) {
    // A cast of null would succeed, so without this test a binding with a null root could be
    // built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AppBarExamStartBinding((CoordinatorLayout) rootView);
  }
}
