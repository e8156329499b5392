/*
 * Binds the password update dialog under a ConstraintLayout root. It exposes a title, an
 * instructions text, a TextInputLayout and a TextInputEditText for the password, and Material
 * update and cancel buttons. The inflate overloads feed the inflated root to bind. bind resolves
 * all six views in a fixed order and returns a binding only when none is missing. Otherwise it
 * throws an exception naming the first missing id.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norvivel.edulive.R;

public final class AlertPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextInputEditText editTextPassword;

  /**
   * bind looks up passwordInputLayout and editTextPassword separately by id. It does not check
   * that the edit text sits inside this layout.
   */
  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView passwordInstructionsText;

  @NonNull
  public final MaterialButton passwordUpdateButton;

  @NonNull
  public final TextView titlePasswordUpdate;

  private AlertPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull TextInputEditText editTextPassword,
      @NonNull TextInputLayout passwordInputLayout, @NonNull TextView passwordInstructionsText,
      @NonNull MaterialButton passwordUpdateButton, @NonNull TextView titlePasswordUpdate) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.editTextPassword = editTextPassword;
    this.passwordInputLayout = passwordInputLayout;
    this.passwordInstructionsText = passwordInstructionsText;
    this.passwordUpdateButton = passwordUpdateButton;
    this.titlePasswordUpdate = titlePasswordUpdate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with false lets parent supply layout parameters without attaching; addView then
   * attaches the root only when asked. parent must be non-null whenever attachToParent is true, or
   * addView throws NullPointerException.
   */
  @NonNull
  public static AlertPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The search order is cancelButton, editTextPassword, passwordInputLayout,
    // passwordInstructionsText, passwordUpdateButton, title_password_update. For example, if
    // editTextPassword is absent, the block exits with id at R.id.editTextPassword, the last four
    // views are never searched, and the message names editTextPassword.
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      TextInputEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.passwordInputLayout;
      TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.passwordInstructionsText;
      TextView passwordInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (passwordInstructionsText == null) {
        break missingId;
      }

      id = R.id.passwordUpdateButton;
      MaterialButton passwordUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordUpdateButton == null) {
        break missingId;
      }

      // Unlike the other ids in this layout, this one is written in snake case,
      // title_password_update, while the field is titlePasswordUpdate. A rename in the layout must
      // be matched here, or bind throws.
      id = R.id.title_password_update;
      TextView titlePasswordUpdate = ViewBindings.findChildViewById(rootView, id);
      if (titlePasswordUpdate == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new AlertPasswordBinding((ConstraintLayout) rootView, cancelButton, editTextPassword,
          passwordInputLayout, passwordInstructionsText, passwordUpdateButton, titlePasswordUpdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
