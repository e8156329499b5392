/*
 * Holds typed references to the exam solution screen's views, among them a WebView, a Lottie
 * loading animation and previous and next buttons. The inflate methods create the
 * fragment_exam_solution layout and hand its root to bind. bind alone calls the private
 * constructor, after finding ten required children by ID in a fixed order. No instance exists with
 * a view missing: the first absent ID makes bind throw, naming that ID.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.norvivel.edulive.R;

public final class FragmentExamSolutionBinding implements ViewBinding {
  /**
   * getRoot returns this field; bind's cast requires the layout's root to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout examSolutionContentView;

  /**
   * Typed as plain View, so any view class under the divider ID satisfies bind.
   */
  @NonNull
  public final View examSolutionDivider;

  @NonNull
  public final ImageButton examSolutionFilterButton;

  /**
   * This class compiles only with the Lottie library available, because the field's type comes
   * from it.
   */
  @NonNull
  public final LottieAnimationView examSolutionLoadingView;

  @NonNull
  public final RelativeLayout examSolutionNavigation;

  @NonNull
  public final Button examSolutionNextButton;

  @NonNull
  public final Button examSolutionPreviousButton;

  @NonNull
  public final Toolbar examSolutionToolbar;

  @NonNull
  public final CardView examSolutionToolbarHolder;

  @NonNull
  public final WebView examSolutionWebView;

  /**
   * Private, with bind as the only caller, so every field is non-null by construction.
   */
  private FragmentExamSolutionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout examSolutionContentView, @NonNull View examSolutionDivider,
      @NonNull ImageButton examSolutionFilterButton,
      @NonNull LottieAnimationView examSolutionLoadingView,
      @NonNull RelativeLayout examSolutionNavigation, @NonNull Button examSolutionNextButton,
      @NonNull Button examSolutionPreviousButton, @NonNull Toolbar examSolutionToolbar,
      @NonNull CardView examSolutionToolbarHolder, @NonNull WebView examSolutionWebView) {
    this.rootView = rootView;
    this.examSolutionContentView = examSolutionContentView;
    this.examSolutionDivider = examSolutionDivider;
    this.examSolutionFilterButton = examSolutionFilterButton;
    this.examSolutionLoadingView = examSolutionLoadingView;
    this.examSolutionNavigation = examSolutionNavigation;
    this.examSolutionNextButton = examSolutionNextButton;
    this.examSolutionPreviousButton = examSolutionPreviousButton;
    this.examSolutionToolbar = examSolutionToolbar;
    this.examSolutionToolbarHolder = examSolutionToolbarHolder;
    this.examSolutionWebView = examSolutionWebView;
  }

  /**
   * The return type is narrowed to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamSolutionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from the XML at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamSolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the call returns the layout's own
    // root. Passing parent still lets LayoutInflater size the root for that container.
    View root = inflater.inflate(R.layout.fragment_exam_solution, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any attach happens before bind, so if bind throws, root is already inside parent.
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere, provided it is a ConstraintLayout holding all ten IDs
   * among its descendants. The cast on the root runs only after every lookup succeeds.
   */
  @NonNull
  public static FragmentExamSolutionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Every null result breaks to the shared error path below. Only a complete set of views
    // reaches the return inside the block.
    missingId: {
      // IDs mix naming styles, such as exam_solution_contentView beside exam_solution_divider, so
      // a layout must keep these exact R.id names for the lookups to match.
      id = R.id.exam_solution_contentView;
      ConstraintLayout examSolutionContentView = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionContentView == null) {
        break missingId;
      }

      id = R.id.exam_solution_divider;
      View examSolutionDivider = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionDivider == null) {
        break missingId;
      }

      id = R.id.exam_solution_filter_button;
      // The generic lookup takes its type from the local variable, so a view of another class
      // under this ID fails with ClassCastException rather than the missing-view error.
      ImageButton examSolutionFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionFilterButton == null) {
        break missingId;
      }

      id = R.id.exam_solution_loading_view;
      LottieAnimationView examSolutionLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionLoadingView == null) {
        break missingId;
      }

      id = R.id.exam_solution_navigation;
      RelativeLayout examSolutionNavigation = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionNavigation == null) {
        break missingId;
      }

      id = R.id.exam_solution_next_button;
      Button examSolutionNextButton = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionNextButton == null) {
        break missingId;
      }

      id = R.id.exam_solution_previous_button;
      Button examSolutionPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionPreviousButton == null) {
        break missingId;
      }

      id = R.id.exam_solution_toolbar;
      Toolbar examSolutionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionToolbar == null) {
        break missingId;
      }

      id = R.id.exam_solution_toolbar_holder;
      CardView examSolutionToolbarHolder = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionToolbarHolder == null) {
        break missingId;
      }

      id = R.id.exam_solution_webView;
      WebView examSolutionWebView = ViewBindings.findChildViewById(rootView, id);
      if (examSolutionWebView == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null.
      return new FragmentExamSolutionBinding((ConstraintLayout) rootView, examSolutionContentView,
          examSolutionDivider, examSolutionFilterButton, examSolutionLoadingView,
          examSolutionNavigation, examSolutionNextButton, examSolutionPreviousButton,
          examSolutionToolbar, examSolutionToolbarHolder, examSolutionWebView);
    }
    // Converts the numeric ID into its resource name for the exception message. getResourceName
    // throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
