/*
 * Binds a FrameLayout-rooted layout holding a single WebView, which bind resolves and exposes as
 * noticeWebView. inflate inflates unattached, adds the root to the parent only when asked, and
 * then binds. A missing WebView ends binding with a NullPointerException naming notice_web_view.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityNoticeDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView noticeWebView;

  private ActivityNoticeDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull WebView noticeWebView) {
    this.rootView = rootView;
    this.noticeWebView = noticeWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoticeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoticeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_notice_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoticeDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.notice_web_view;
      WebView noticeWebView = ViewBindings.findChildViewById(rootView, id);
      if (noticeWebView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, or it throws ClassCastException.
      return new ActivityNoticeDetailsBinding((FrameLayout) rootView, noticeWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
