/*
 * Binds a RelativeLayout-rooted layout holding a RecyclerView, a TextView and a ProgressBar.
 * inflate creates the tree unattached, optionally adds it to a parent, and passes the root to
 * bind. bind fetches the three children in order and throws a NullPointerException with the
 * resource name of the first missing id. All three are required, so a layout lacking any of them
 * cannot be bound.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityNoticeboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set once in the constructor like the other fields. Showing or hiding it relative to the list
   * is left to the caller.
   */
  @NonNull
  public final TextView noNotice;

  @NonNull
  public final RecyclerView noticeList;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityNoticeboardBinding(@NonNull RelativeLayout rootView, @NonNull TextView noNotice,
      @NonNull RecyclerView noticeList, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.noNotice = noNotice;
    this.noticeList = noticeList;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoticeboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoticeboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attaching waits for the explicit branch below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_noticeboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoticeboardBinding bind(@NonNull View rootView) {
    int id;
    // If notice_list were missing while no_notice exists, id would be left at R.id.notice_list and
    // the message would name it. progress_bar would then never be checked.
    missingId: {
      id = R.id.no_notice;
      TextView noNotice = ViewBindings.findChildViewById(rootView, id);
      if (noNotice == null) {
        break missingId;
      }
      id = R.id.notice_list;
      RecyclerView noticeList = ViewBindings.findChildViewById(rootView, id);
      if (noticeList == null) {
        break missingId;
      }
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a RelativeLayout.
      return new ActivityNoticeboardBinding((RelativeLayout) rootView, noNotice, noticeList,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
