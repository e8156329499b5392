/*
 * Binds the question explorer layout: a LinearLayout root containing a plain View marked as the
 * empty placeholder and a WebView. bind resolves both by ID in order, placeholder first, and only
 * then builds the immutable binding. inflate creates R.layout.layout_question_explorer and also
 * routes through bind.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class LayoutQuestionExplorerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so callers get just the base View API for it.
   */
  @NonNull
  public final View questionExplorerEmpty;

  @NonNull
  public final WebView questionExplorerWebView;

  private LayoutQuestionExplorerBinding(@NonNull LinearLayout rootView,
      @NonNull View questionExplorerEmpty, @NonNull WebView questionExplorerWebView) {
    this.rootView = rootView;
    this.questionExplorerEmpty = questionExplorerEmpty;
    this.questionExplorerWebView = questionExplorerWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQuestionExplorerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQuestionExplorerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params but leaves attaching to the explicit addView
    // step.
    View root = inflater.inflate(R.layout.layout_question_explorer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQuestionExplorerBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the shared error path, leaving id set to the
    // failing ID.
    missingId: {
      id = R.id.question_explorer_empty;
      View questionExplorerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (questionExplorerEmpty == null) {
        break missingId;
      }

      id = R.id.question_explorer_web_view;
      WebView questionExplorerWebView = ViewBindings.findChildViewById(rootView, id);
      if (questionExplorerWebView == null) {
        break missingId;
      }

      return new LayoutQuestionExplorerBinding((LinearLayout) rootView, questionExplorerEmpty,
          questionExplorerWebView);
    }
    // If question_explorer_empty is absent, the web view is never looked up and the message names
    // question_explorer_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
