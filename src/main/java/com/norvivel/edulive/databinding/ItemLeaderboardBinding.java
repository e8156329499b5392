/*
 * Binds the item_leaderboard layout, a MaterialCardView root holding eight TextViews. inflate
 * builds the view tree and passes it to bind, which looks up every TextView under the root in a
 * fixed order and then builds the immutable binding through the private constructor. The
 * nameInstitutionContainer field is not looked up: it is the root view itself.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.R;

public final class ItemLeaderboardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView averageTimeText;

  @NonNull
  public final TextView averageTimeTitle;

  @NonNull
  public final TextView institutionName;

  @NonNull
  public final TextView marksTitle;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameInitialsText;

  /**
   * This is the same object that getRoot returns, so changes made through either reference affect
   * the one card.
   */
  @NonNull
  public final MaterialCardView nameInstitutionContainer;

  @NonNull
  public final TextView rank;

  @NonNull
  public final TextView scoreText;

  private ItemLeaderboardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView averageTimeText, @NonNull TextView averageTimeTitle,
      @NonNull TextView institutionName, @NonNull TextView marksTitle, @NonNull TextView name,
      @NonNull TextView nameInitialsText, @NonNull MaterialCardView nameInstitutionContainer,
      @NonNull TextView rank, @NonNull TextView scoreText) {
    this.rootView = rootView;
    this.averageTimeText = averageTimeText;
    this.averageTimeTitle = averageTimeTitle;
    this.institutionName = institutionName;
    this.marksTitle = marksTitle;
    this.name = name;
    this.nameInitialsText = nameInitialsText;
    this.nameInstitutionContainer = nameInstitutionContainer;
    this.rank = rank;
    this.scoreText = scoreText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result is the card itself, not the parent; parent is
    // still used for layout params. When attachToParent is true the card is added to parent
    // afterwards, and a null parent throws there.
    View root = inflater.inflate(R.layout.item_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // The order of lookups decides which id is reported when several children are missing: if both
    // name and rank are absent, the break fires at name first, so the message names name.
    missingId: {
      id = R.id.average_time_text;
      TextView averageTimeText = ViewBindings.findChildViewById(rootView, id);
      if (averageTimeText == null) {
        break missingId;
      }

      id = R.id.average_time_title;
      TextView averageTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (averageTimeTitle == null) {
        break missingId;
      }

      id = R.id.institution_name;
      TextView institutionName = ViewBindings.findChildViewById(rootView, id);
      if (institutionName == null) {
        break missingId;
      }

      id = R.id.marks_title;
      TextView marksTitle = ViewBindings.findChildViewById(rootView, id);
      if (marksTitle == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_initials_text;
      TextView nameInitialsText = ViewBindings.findChildViewById(rootView, id);
      if (nameInitialsText == null) {
        break missingId;
      }

      // The root is used directly as the container rather than being looked up; the cast throws
      // ClassCastException if the root is not a MaterialCardView, and that check happens before
      // the rank and score_text lookups.
      MaterialCardView nameInstitutionContainer = (MaterialCardView) rootView;

      id = R.id.rank;
      TextView rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }

      id = R.id.score_text;
      TextView scoreText = ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      return new ItemLeaderboardBinding((MaterialCardView) rootView, averageTimeText,
          averageTimeTitle, institutionName, marksTitle, name, nameInitialsText,
          nameInstitutionContainer, rank, scoreText);
    }
    // After any break, id still holds the lookup that failed; getResourceName converts it to the
    // readable resource name used in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
