/*
 * Binds the activity_update_email layout, whose ConstraintLayout root holds an email input, a
 * label and an update button. inflate builds the tree and passes it to bind. bind resolves the
 * three children in order and throws naming the first absent one, so a returned binding always
 * holds all three.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class ActivityUpdateEmailBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so bind needs a root of that type, and any other root fails at the
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonUpdateEmail;

  @NonNull
  public final EditText editEmailText;

  @NonNull
  public final TextView textUpdateEmail;

  private ActivityUpdateEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonUpdateEmail, @NonNull EditText editEmailText,
      @NonNull TextView textUpdateEmail) {
    this.rootView = rootView;
    this.buttonUpdateEmail = buttonUpdateEmail;
    this.editEmailText = editEmailText;
    this.textUpdateEmail = textUpdateEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. When attachToParent is true it must be non-null, and the
    // view is then added as its child.
    View root = inflater.inflate(R.layout.activity_update_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateEmailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // This order decides which id the error names. With both buttonUpdateEmail and
      // textUpdateEmail missing, buttonUpdateEmail is reported.
      id = R.id.buttonUpdateEmail;
      Button buttonUpdateEmail = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateEmail == null) {
        break missingId;
      }

      id = R.id.editEmailText;
      EditText editEmailText = ViewBindings.findChildViewById(rootView, id);
      if (editEmailText == null) {
        break missingId;
      }

      id = R.id.textUpdateEmail;
      TextView textUpdateEmail = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateEmail == null) {
        break missingId;
      }

      // Reached only when all three views were found.
      return new ActivityUpdateEmailBinding((ConstraintLayout) rootView, buttonUpdateEmail,
          editEmailText, textUpdateEmail);
    }
    // The message carries the full resource name of the id left in the variable when the block was
    // exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
