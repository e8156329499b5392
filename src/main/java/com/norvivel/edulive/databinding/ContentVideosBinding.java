/*
 * Gives typed access to fourteen views of the content_videos layout, rooted in a NestedScrollView:
 * a WebView, three RecyclerViews, an EditText, a Button, images, text labels, a progress bar, two
 * LinearLayouts and a RelativeLayout. inflate produces the unattached tree, and bind resolves
 * every child by id, one after another, before constructing the holder in a single call. A layout
 * that lacks any of these ids, or declares one with an incompatible class, fails during binding.
 * As a result, every field of a returned instance is non-null and ready to use.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ContentVideosBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot, which returns it as a
   * NestedScrollView rather than a plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView commentRecyclerView;

  @NonNull
  public final RelativeLayout commentRelativelayout;

  @NonNull
  public final TextView commentTitleTextView;

  @NonNull
  public final Button enrollButton;

  @NonNull
  public final LinearLayout enrollNowLinearLayout;

  @NonNull
  public final ImageView imageCommentImageView;

  @NonNull
  public final LinearLayout pdfLinearLayout;

  @NonNull
  public final RecyclerView pdfRecyclerView;

  @NonNull
  public final TextView pdfTitleTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView submitCommentImageView;

  @NonNull
  public final ProgressBar submitCommentProgress;

  @NonNull
  public final EditText textCommentEditText;

  @NonNull
  public final WebView youtubeVideo;

  private ContentVideosBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView commentRecyclerView, @NonNull RelativeLayout commentRelativelayout,
      @NonNull TextView commentTitleTextView, @NonNull Button enrollButton,
      @NonNull LinearLayout enrollNowLinearLayout, @NonNull ImageView imageCommentImageView,
      @NonNull LinearLayout pdfLinearLayout, @NonNull RecyclerView pdfRecyclerView,
      @NonNull TextView pdfTitleTextView, @NonNull RecyclerView recyclerView,
      @NonNull ImageView submitCommentImageView, @NonNull ProgressBar submitCommentProgress,
      @NonNull EditText textCommentEditText, @NonNull WebView youtubeVideo) {
    this.rootView = rootView;
    this.commentRecyclerView = commentRecyclerView;
    this.commentRelativelayout = commentRelativelayout;
    this.commentTitleTextView = commentTitleTextView;
    this.enrollButton = enrollButton;
    this.enrollNowLinearLayout = enrollNowLinearLayout;
    this.imageCommentImageView = imageCommentImageView;
    this.pdfLinearLayout = pdfLinearLayout;
    this.pdfRecyclerView = pdfRecyclerView;
    this.pdfTitleTextView = pdfTitleTextView;
    this.recyclerView = recyclerView;
    this.submitCommentImageView = submitCommentImageView;
    this.submitCommentProgress = submitCommentProgress;
    this.textCommentEditText = textCommentEditText;
    this.youtubeVideo = youtubeVideo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so the returned view is the layout's own
    // root, which bind then casts; parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.content_videos, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentVideosBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the fields' alphabetical order, and the first id not found ends the block, so
    // the error reports only that one even if several are absent.
    missingId: {
      id = R.id.commentRecyclerView;
      // A view found under this id but of another class fails at this assignment with a
      // ClassCastException rather than with the missing-id error.
      RecyclerView commentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commentRecyclerView == null) {
        break missingId;
      }

      id = R.id.commentRelativelayout;
      RelativeLayout commentRelativelayout = ViewBindings.findChildViewById(rootView, id);
      if (commentRelativelayout == null) {
        break missingId;
      }

      id = R.id.commentTitleTextView;
      TextView commentTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentTitleTextView == null) {
        break missingId;
      }

      id = R.id.enrollButton;
      Button enrollButton = ViewBindings.findChildViewById(rootView, id);
      if (enrollButton == null) {
        break missingId;
      }

      id = R.id.enrollNowLinearLayout;
      LinearLayout enrollNowLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (enrollNowLinearLayout == null) {
        break missingId;
      }

      id = R.id.imageCommentImageView;
      ImageView imageCommentImageView = ViewBindings.findChildViewById(rootView, id);
      if (imageCommentImageView == null) {
        break missingId;
      }

      id = R.id.pdfLinearLayout;
      LinearLayout pdfLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (pdfLinearLayout == null) {
        break missingId;
      }

      id = R.id.pdfRecyclerView;
      RecyclerView pdfRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pdfRecyclerView == null) {
        break missingId;
      }

      id = R.id.pdfTitleTextView;
      TextView pdfTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (pdfTitleTextView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.submitCommentImageView;
      ImageView submitCommentImageView = ViewBindings.findChildViewById(rootView, id);
      if (submitCommentImageView == null) {
        break missingId;
      }

      id = R.id.submitCommentProgress;
      ProgressBar submitCommentProgress = ViewBindings.findChildViewById(rootView, id);
      if (submitCommentProgress == null) {
        break missingId;
      }

      id = R.id.textCommentEditText;
      EditText textCommentEditText = ViewBindings.findChildViewById(rootView, id);
      if (textCommentEditText == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all fourteen views were found.
      id = R.id.youtube_video;
      WebView youtubeVideo = ViewBindings.findChildViewById(rootView, id);
      if (youtubeVideo == null) {
        break missingId;
      }

      // Several arguments share a type (three RecyclerViews and two each of TextView, ImageView
      // and LinearLayout), so their order must match the constructor exactly; a swap would still
      // compile and bind the wrong views.
      return new ContentVideosBinding((NestedScrollView) rootView, commentRecyclerView,
          commentRelativelayout, commentTitleTextView, enrollButton, enrollNowLinearLayout,
          imageCommentImageView, pdfLinearLayout, pdfRecyclerView, pdfTitleTextView, recyclerView,
          submitCommentImageView, submitCommentProgress, textCommentEditText, youtubeVideo);
    }
    // Reached only through a break, with id holding the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by a package:id/name resource name, which points
    // straight at the view to add back to the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
