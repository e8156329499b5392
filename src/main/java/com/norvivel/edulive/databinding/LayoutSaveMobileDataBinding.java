/*
 * Binds the mobile data saving layout, whose LinearLayout root holds a single SwitchCompat.
 * inflate builds R.layout.layout_save_mobile_data and calls bind, and bind requires the switch to
 * exist before creating the binding.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class LayoutSaveMobileDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat dataSaverSwitch;

  private LayoutSaveMobileDataBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat dataSaverSwitch) {
    this.rootView = rootView;
    this.dataSaverSwitch = dataSaverSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSaveMobileDataBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSaveMobileDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView, so the inflater's own attach flag stays false. A true
    // attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.layout_save_mobile_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSaveMobileDataBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.data_saver_switch;
      // There is only one required view, so the block either constructs the binding or breaks with
      // id set to data_saver_switch.
      SwitchCompat dataSaverSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dataSaverSwitch == null) {
        break missingId;
      }

      return new LayoutSaveMobileDataBinding((LinearLayout) rootView, dataSaverSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
