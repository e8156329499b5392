/*
 * Provides typed fields for the dialog_apply_discount layout, rooted in a LinearLayout: a title, a
 * message, and two Material text fields, one for a coupon and one for a wallet. Each text field is
 * a TextInputLayout paired with its TextInputEditText. inflate creates the detached tree, and bind
 * looks the six children up by id before calling the private constructor. A missing id ends
 * binding with a NullPointerException naming it, so a returned binding always holds every view.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norvivel.edulive.R;

public final class DialogApplyDiscountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each input is bound twice, once as the TextInputLayout and once as the TextInputEditText
   * inside it; text is read from the edit-text field, while hints and errors belong to the layout
   * field.
   */
  @NonNull
  public final TextInputEditText couponInputEdittext;

  @NonNull
  public final TextInputLayout couponInputLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText walletInputEdittext;

  @NonNull
  public final TextInputLayout walletInputLayout;

  private DialogApplyDiscountBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText couponInputEdittext, @NonNull TextInputLayout couponInputLayout,
      @NonNull TextView message, @NonNull TextView title,
      @NonNull TextInputEditText walletInputEdittext, @NonNull TextInputLayout walletInputLayout) {
    this.rootView = rootView;
    this.couponInputEdittext = couponInputEdittext;
    this.couponInputLayout = couponInputLayout;
    this.message = message;
    this.title = title;
    this.walletInputEdittext = walletInputEdittext;
    this.walletInputLayout = walletInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogApplyDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout parameters from a container; use the
    // three-argument form when a parent is available.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogApplyDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_apply_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogApplyDiscountBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labelled block lets every failed lookup share one throw site: break skips the return and
    // leaves id set to the view that was absent.
    missingId: {
      id = R.id.coupon_input_edittext;
      TextInputEditText couponInputEdittext = ViewBindings.findChildViewById(rootView, id);
      if (couponInputEdittext == null) {
        break missingId;
      }

      id = R.id.coupon_input_layout;
      TextInputLayout couponInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponInputLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The lookup searches only beneath rootView, so generic ids such as title and message
      // resolve within this dialog's own tree.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wallet_input_edittext;
      TextInputEditText walletInputEdittext = ViewBindings.findChildViewById(rootView, id);
      if (walletInputEdittext == null) {
        break missingId;
      }

      id = R.id.wallet_input_layout;
      TextInputLayout walletInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (walletInputLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a different root class fails here with
      // a ClassCastException.
      return new DialogApplyDiscountBinding((LinearLayout) rootView, couponInputEdittext,
          couponInputLayout, message, title, walletInputEdittext, walletInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
