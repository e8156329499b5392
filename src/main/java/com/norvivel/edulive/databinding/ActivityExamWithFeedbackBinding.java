/*
 * Binds the exam screen, which combines a Lottie loading animation with two included sub-layouts
 * under a ConstraintLayout root. Each sub-layout is wrapped in its own binding,
 * LayoutExamViewBinding or LayoutQuestionExplorerBinding. bind finds the root of each included
 * layout by id and passes it to that class's bind. A missing include is therefore reported here
 * with its own id, while a view missing inside an include is reported by the nested bind.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.norvivel.edulive.R;

public final class ActivityExamWithFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding: the views of the included layout are reached through this object, not as
   * fields of this class.
   */
  @NonNull
  public final LayoutExamViewBinding examContentView;

  @NonNull
  public final LottieAnimationView examLoadingView;

  @NonNull
  public final LayoutQuestionExplorerBinding examQuestionExplorer;

  private ActivityExamWithFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutExamViewBinding examContentView,
      @NonNull LottieAnimationView examLoadingView,
      @NonNull LayoutQuestionExplorerBinding examQuestionExplorer) {
    this.rootView = rootView;
    this.examContentView = examContentView;
    this.examLoadingView = examLoadingView;
    this.examQuestionExplorer = examQuestionExplorer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExamWithFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExamWithFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_exam_with_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExamWithFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.exam_content_view;
      // Looked up as a plain View because this id marks the root of an included layout; its
      // concrete type is handled by the nested binding.
      View examContentView = ViewBindings.findChildViewById(rootView, id);
      if (examContentView == null) {
        break missingId;
      }
      // The nested bind runs before exam_loading_view is looked up, so a fault inside the include
      // is reported first. It throws from inside LayoutExamViewBinding, bypassing the error path
      // of this block.
      LayoutExamViewBinding binding_examContentView = LayoutExamViewBinding.bind(examContentView);

      id = R.id.exam_loading_view;
      LottieAnimationView examLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (examLoadingView == null) {
        break missingId;
      }

      id = R.id.exam_question_explorer;
      View examQuestionExplorer = ViewBindings.findChildViewById(rootView, id);
      if (examQuestionExplorer == null) {
        break missingId;
      }
      // Same delegation as above: a view missing inside the explorer layout throws from
      // LayoutQuestionExplorerBinding.bind.
      LayoutQuestionExplorerBinding binding_examQuestionExplorer = LayoutQuestionExplorerBinding.bind(examQuestionExplorer);

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException.
      return new ActivityExamWithFeedbackBinding((ConstraintLayout) rootView, binding_examContentView,
          examLoadingView, binding_examQuestionExplorer);
    }
    // Reports only ids that this method looked up itself; failures inside the nested bindings
    // never reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
