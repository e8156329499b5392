/*
 * Binds the activity_subjects layout: a toolbar include, five category cards with their titles, a
 * purchase button, a subjects list, a progress bar and two message texts. inflate builds the view
 * tree and hands it to bind. bind resolves all sixteen children in a fixed order and either
 * returns a fully populated binding or throws, naming the first absent id. The toolbar is not a
 * plain view field but a nested SimpleToolbarBinding built from the included layout's root, so its
 * own children are reached through appbarLayout. All fields are final and set once in the private
 * constructor, so a binding never changes which views it points to.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.norvivel.edulive.R;

public final class ActivitySubjectsBinding implements ViewBinding {
  /**
   * Kept private. Callers reach it through getRoot, which returns it typed as RelativeLayout
   * rather than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding built from the view found under R.id.appbarLayout, not that view itself.
   */
  @NonNull
  public final SimpleToolbarBinding appbarLayout;

  @NonNull
  public final MaterialCardView booksCard;

  @NonNull
  public final MaterialCardView doubtSolveCard;

  @NonNull
  public final TextView doubtSolveTitle;

  @NonNull
  public final TextView ebooksTitle;

  @NonNull
  public final TextView examsCardTitle;

  @NonNull
  public final ExtendedFloatingActionButton fabPurchaseCourse;

  @NonNull
  public final MaterialCardView liveClassCard;

  @NonNull
  public final TextView liveClassTitle;

  @NonNull
  public final TextView noRecordedClassMessage;

  @NonNull
  public final MaterialCardView preparationCard;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvSubjects;

  @NonNull
  public final TextView tvNoInternet;

  @NonNull
  public final MaterialCardView writtenExamCard;

  @NonNull
  public final TextView writtenExamTitle;

  /**
   * Private, so every instance comes from bind after all sixteen arguments have passed their null
   * checks.
   */
  private ActivitySubjectsBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleToolbarBinding appbarLayout, @NonNull MaterialCardView booksCard,
      @NonNull MaterialCardView doubtSolveCard, @NonNull TextView doubtSolveTitle,
      @NonNull TextView ebooksTitle, @NonNull TextView examsCardTitle,
      @NonNull ExtendedFloatingActionButton fabPurchaseCourse,
      @NonNull MaterialCardView liveClassCard, @NonNull TextView liveClassTitle,
      @NonNull TextView noRecordedClassMessage, @NonNull MaterialCardView preparationCard,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvSubjects,
      @NonNull TextView tvNoInternet, @NonNull MaterialCardView writtenExamCard,
      @NonNull TextView writtenExamTitle) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.booksCard = booksCard;
    this.doubtSolveCard = doubtSolveCard;
    this.doubtSolveTitle = doubtSolveTitle;
    this.ebooksTitle = ebooksTitle;
    this.examsCardTitle = examsCardTitle;
    this.fabPurchaseCourse = fabPurchaseCourse;
    this.liveClassCard = liveClassCard;
    this.liveClassTitle = liveClassTitle;
    this.noRecordedClassMessage = noRecordedClassMessage;
    this.preparationCard = preparationCard;
    this.progressBar = progressBar;
    this.rvSubjects = rvSubjects;
    this.tvNoInternet = tvNoInternet;
    this.writtenExamCard = writtenExamCard;
    this.writtenExamTitle = writtenExamTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubjectsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent. The inflated tree gets no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens below, and parent must be
    // non-null when attachToParent is true, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_subjects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubjectsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The include is first looked up as a plain View and is only wrapped after its null check
      // passes.
      id = R.id.appbarLayout;
      View appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }
      // Wrapping happens before the remaining lookups. If SimpleToolbarBinding.bind throws, that
      // error surfaces ahead of any later view missing from this list.
      SimpleToolbarBinding binding_appbarLayout = SimpleToolbarBinding.bind(appbarLayout);

      // Each later lookup follows the same pattern. Because id is overwritten before each search,
      // it always holds the id of the view being checked when the block is left.
      id = R.id.booksCard;
      MaterialCardView booksCard = ViewBindings.findChildViewById(rootView, id);
      if (booksCard == null) {
        break missingId;
      }

      id = R.id.doubtSolveCard;
      MaterialCardView doubtSolveCard = ViewBindings.findChildViewById(rootView, id);
      if (doubtSolveCard == null) {
        break missingId;
      }

      id = R.id.doubtSolveTitle;
      TextView doubtSolveTitle = ViewBindings.findChildViewById(rootView, id);
      if (doubtSolveTitle == null) {
        break missingId;
      }

      id = R.id.ebooksTitle;
      TextView ebooksTitle = ViewBindings.findChildViewById(rootView, id);
      if (ebooksTitle == null) {
        break missingId;
      }

      id = R.id.examsCardTitle;
      TextView examsCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (examsCardTitle == null) {
        break missingId;
      }

      id = R.id.fab_purchase_course;
      ExtendedFloatingActionButton fabPurchaseCourse = ViewBindings.findChildViewById(rootView, id);
      if (fabPurchaseCourse == null) {
        break missingId;
      }

      id = R.id.liveClassCard;
      MaterialCardView liveClassCard = ViewBindings.findChildViewById(rootView, id);
      if (liveClassCard == null) {
        break missingId;
      }

      id = R.id.liveClassTitle;
      TextView liveClassTitle = ViewBindings.findChildViewById(rootView, id);
      if (liveClassTitle == null) {
        break missingId;
      }

      id = R.id.no_recorded_class_message;
      TextView noRecordedClassMessage = ViewBindings.findChildViewById(rootView, id);
      if (noRecordedClassMessage == null) {
        break missingId;
      }

      id = R.id.preparationCard;
      MaterialCardView preparationCard = ViewBindings.findChildViewById(rootView, id);
      if (preparationCard == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvSubjects;
      RecyclerView rvSubjects = ViewBindings.findChildViewById(rootView, id);
      if (rvSubjects == null) {
        break missingId;
      }

      id = R.id.tv_no_internet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      id = R.id.written_exam_card;
      MaterialCardView writtenExamCard = ViewBindings.findChildViewById(rootView, id);
      if (writtenExamCard == null) {
        break missingId;
      }

      id = R.id.written_exam_title;
      TextView writtenExamTitle = ViewBindings.findChildViewById(rootView, id);
      if (writtenExamTitle == null) {
        break missingId;
      }

      // Only reached after all sixteen checks. The nested toolbar binding is stored, not its view,
      // and the cast needs a RelativeLayout root.
      return new ActivitySubjectsBinding((RelativeLayout) rootView, binding_appbarLayout, booksCard,
          doubtSolveCard, doubtSolveTitle, ebooksTitle, examsCardTitle, fabPurchaseCourse,
          liveClassCard, liveClassTitle, noRecordedClassMessage, preparationCard, progressBar,
          rvSubjects, tvNoInternet, writtenExamCard, writtenExamTitle);
    }
    // Turns the failing int id into a readable resource name before throwing, so the message names
    // the exact view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
