/*
 * Binds the item_books layout, whose root is a MaterialCardView, to a title TextView, an ImageView
 * and the card itself. Unlike the other views, ebookCard is not looked up but taken from the root,
 * so rootView and ebookCard always refer to the same object. inflate builds the tree and passes
 * its root to bind, which fails on the first missing id.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.R;

public final class ItemBooksBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView bookTitle;

  /**
   * Always the same object as rootView. It stays reachable through a public field even though
   * rootView is private.
   */
  @NonNull
  public final MaterialCardView ebookCard;

  @NonNull
  public final ImageView pdfImage;

  private ItemBooksBinding(@NonNull MaterialCardView rootView, @NonNull TextView bookTitle,
      @NonNull MaterialCardView ebookCard, @NonNull ImageView pdfImage) {
    this.rootView = rootView;
    this.bookTitle = bookTitle;
    this.ebookCard = ebookCard;
    this.pdfImage = pdfImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBooksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_books, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBooksBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.bookTitle;
      TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookTitle == null) {
        break missingId;
      }

      // No lookup and no change to id here: the card is the root itself, so it is taken by a cast
      // rather than searched for among the root's children. A root of another type throws
      // ClassCastException at this cast.
      MaterialCardView ebookCard = (MaterialCardView) rootView;

      id = R.id.pdfImage;
      ImageView pdfImage = ViewBindings.findChildViewById(rootView, id);
      if (pdfImage == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as ebookCard, so both fields share one
      // card.
      return new ItemBooksBinding((MaterialCardView) rootView, bookTitle, ebookCard, pdfImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
