/*
 * Binds the login layout to typed view references. Callers either inflate the layout, which ends
 * in bind, or pass an already inflated root straight to bind. bind looks up five required children
 * by id in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that carries that view's resource name. An instance only holds references
 * fixed in the constructor, so the views and their state stay with whoever owns the view tree.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.norvivel.edulive.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The same object as the layout root; getRoot hands it back so the caller can attach or display
   * the whole tree.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button getOtpBtn;

  @NonNull
  public final Button login;

  @NonNull
  public final ProgressBar loginProgressBar;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextInputEditText phone;

  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button getOtpBtn,
      @NonNull Button login, @NonNull ProgressBar loginProgressBar, @NonNull EditText password,
      @NonNull TextInputEditText phone) {
    this.rootView = rootView;
    this.getOtpBtn = getOtpBtn;
    this.login = login;
    this.loginProgressBar = loginProgressBar;
    this.password = password;
    this.phone = phone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The addView below does the attaching, so a true attachToParent
    // requires a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after any break it names the first view that was not found.
    // For example, if getOtpBtn exists but login does not, id stays at R.id.login.
    missingId: {
      id = R.id.getOtpBtn;
      Button getOtpBtn = ViewBindings.findChildViewById(rootView, id);
      if (getOtpBtn == null) {
        break missingId;
      }
      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }
      id = R.id.loginProgressBar;
      ProgressBar loginProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loginProgressBar == null) {
        break missingId;
      }
      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }
      id = R.id.phone;
      TextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast still throws ClassCastException if
      // the layout root is not a RelativeLayout.
      return new ActivityLoginBinding((RelativeLayout) rootView, getOtpBtn, login, loginProgressBar,
          password, phone);
    }
    // getResourceName turns the int id into a readable name, so the login case above produces a
    // message ending in :id/login.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
