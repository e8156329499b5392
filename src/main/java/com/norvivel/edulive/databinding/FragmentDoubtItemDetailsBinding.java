/*
 * Binds the fragment_doubt_item_details layout, a NestedScrollView with two images and two text
 * views, to public final fields. Inflation always happens detached, and then bind resolves
 * answer_image, doubt_answer, doubt_comment and question_image in that order. The first id that
 * cannot be found aborts binding with a NullPointerException carrying its resource name. Otherwise
 * the private constructor stores all four views together with the root.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class FragmentDoubtItemDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView answerImage;

  @NonNull
  public final TextView doubtAnswer;

  @NonNull
  public final TextView doubtComment;

  @NonNull
  public final ImageView questionImage;

  /**
   * Only bind calls this constructor, and only after all four lookups have returned non-null
   * views.
   */
  private FragmentDoubtItemDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView answerImage, @NonNull TextView doubtAnswer, @NonNull TextView doubtComment,
      @NonNull ImageView questionImage) {
    this.rootView = rootView;
    this.answerImage = answerImage;
    this.doubtAnswer = doubtAnswer;
    this.doubtComment = doubtComment;
    this.questionImage = questionImage;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoubtItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoubtItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the inflater returns the layout root, not the
    // parent, which the later cast in bind depends on.
    View root = inflater.inflate(R.layout.fragment_doubt_item_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoubtItemDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookup order decides which id the error names when more than one view is missing; here
    // answer_image is checked first.
    missingId: {
      id = R.id.answer_image;
      ImageView answerImage = ViewBindings.findChildViewById(rootView, id);
      if (answerImage == null) {
        break missingId;
      }

      id = R.id.doubt_answer;
      TextView doubtAnswer = ViewBindings.findChildViewById(rootView, id);
      if (doubtAnswer == null) {
        break missingId;
      }

      id = R.id.doubt_comment;
      TextView doubtComment = ViewBindings.findChildViewById(rootView, id);
      if (doubtComment == null) {
        break missingId;
      }

      id = R.id.question_image;
      ImageView questionImage = ViewBindings.findChildViewById(rootView, id);
      if (questionImage == null) {
        break missingId;
      }

      return new FragmentDoubtItemDetailsBinding((NestedScrollView) rootView, answerImage,
          doubtAnswer, doubtComment, questionImage);
    }
    // getResourceName turns the numeric id back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
