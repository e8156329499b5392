/*
 * Wraps the content_exam_start layout, a NestedScrollView whose only bound child is the
 * exam_questions WebView. inflate builds the tree unattached and defers to bind, which looks up
 * that one WebView and throws if it is missing.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ContentExamStartBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final WebView examQuestions;

  private ContentExamStartBinding(@NonNull NestedScrollView rootView,
      @NonNull WebView examQuestions) {
    this.rootView = rootView;
    this.examQuestions = examQuestions;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentExamStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentExamStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_exam_start, parent, false);
    if (attachToParent) {
      // Adding the view after inflation, rather than letting the inflater attach it, keeps root
      // pointing at the inflated layout instead of at the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentExamStartBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.exam_questions;
      WebView examQuestions = ViewBindings.findChildViewById(rootView, id);
      if (examQuestions == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView; any other root type raises a
      // ClassCastException here.
      return new ContentExamStartBinding((NestedScrollView) rootView, examQuestions);
    }
    // getResourceName yields the full package:type/entry name, so the message identifies exactly
    // which id the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
