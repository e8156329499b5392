/*
 * Binds the OTP dialog layout under a LinearLayout root. It exposes four EditText fields named
 * alertOtpET1 to alertOtpET4, a resend text, a verify button and a phone number label. The inflate
 * overloads inflate the layout and hand the root to bind. bind resolves the seven views in
 * declaration order and builds the binding only once every one is present. The fields are final
 * and set once by the private constructor, so callers can use them without null checks.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class AlertOtpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText alertOtpET1;

  @NonNull
  public final EditText alertOtpET2;

  @NonNull
  public final EditText alertOtpET3;

  @NonNull
  public final EditText alertOtpET4;

  @NonNull
  public final TextView alertOtpResendTv;

  @NonNull
  public final Button alertVerifyBtn;

  @NonNull
  public final TextView phoneNumber;

  private AlertOtpBinding(@NonNull LinearLayout rootView, @NonNull EditText alertOtpET1,
      @NonNull EditText alertOtpET2, @NonNull EditText alertOtpET3, @NonNull EditText alertOtpET4,
      @NonNull TextView alertOtpResendTv, @NonNull Button alertVerifyBtn,
      @NonNull TextView phoneNumber) {
    this.rootView = rootView;
    this.alertOtpET1 = alertOtpET1;
    this.alertOtpET2 = alertOtpET2;
    this.alertOtpET3 = alertOtpET3;
    this.alertOtpET4 = alertOtpET4;
    this.alertOtpResendTv = alertOtpResendTv;
    this.alertVerifyBtn = alertVerifyBtn;
    this.phoneNumber = phoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * False goes to the inflater so that parent only shapes the root's layout parameters; the root
   * is then attached manually. attachToParent true with a null parent makes addView throw
   * NullPointerException.
   */
  @NonNull
  public static AlertOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertOtpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookups run ET1 through ET4, then resend, verify and phone number, and stop at the first
    // gap. If alertOtpET3 is absent, id is left at R.id.alertOtpET3, alertOtpET4 and the later
    // views are never searched, and the message names alertOtpET3.
    missingId: {
      id = R.id.alertOtpET1;
      EditText alertOtpET1 = ViewBindings.findChildViewById(rootView, id);
      if (alertOtpET1 == null) {
        break missingId;
      }

      id = R.id.alertOtpET2;
      EditText alertOtpET2 = ViewBindings.findChildViewById(rootView, id);
      if (alertOtpET2 == null) {
        break missingId;
      }

      id = R.id.alertOtpET3;
      EditText alertOtpET3 = ViewBindings.findChildViewById(rootView, id);
      if (alertOtpET3 == null) {
        break missingId;
      }

      id = R.id.alertOtpET4;
      EditText alertOtpET4 = ViewBindings.findChildViewById(rootView, id);
      if (alertOtpET4 == null) {
        break missingId;
      }

      id = R.id.alertOtpResendTv;
      TextView alertOtpResendTv = ViewBindings.findChildViewById(rootView, id);
      if (alertOtpResendTv == null) {
        break missingId;
      }

      id = R.id.alertVerifyBtn;
      Button alertVerifyBtn = ViewBindings.findChildViewById(rootView, id);
      if (alertVerifyBtn == null) {
        break missingId;
      }

      // The resource id is phone_number while the field is phoneNumber. If the id is renamed in
      // the layout but not here, this lookup returns null and bind throws.
      id = R.id.phone_number;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AlertOtpBinding((LinearLayout) rootView, alertOtpET1, alertOtpET2, alertOtpET3,
          alertOtpET4, alertOtpResendTv, alertVerifyBtn, phoneNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
