/*
 * Binds the navigation header layout: a LinearLayout root with a profile image inside a CardView
 * holder, name and phone text views, a wallet balance card with its text, and a progress bar.
 * inflate builds R.layout.nav_header_main and hands the root to bind. bind resolves all seven
 * views in the order they are declared, stops at the first one missing, and throws with that
 * view's resource name. Only when every lookup succeeds does it call the private constructor, so
 * all public fields are non-null and fixed for the life of the binding.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar balanceProgressBar;

  @NonNull
  public final CardView navImageHolder;

  @NonNull
  public final ImageView navigationImage;

  @NonNull
  public final TextView navigationName;

  @NonNull
  public final TextView navigationPhone;

  @NonNull
  public final MaterialCardView walletBalanceCard;

  @NonNull
  public final TextView walletBalanceText;

  /**
   * Only bind calls this, after checking each argument, which is why the fields can be marked
   * NonNull.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar balanceProgressBar, @NonNull CardView navImageHolder,
      @NonNull ImageView navigationImage, @NonNull TextView navigationName,
      @NonNull TextView navigationPhone, @NonNull MaterialCardView walletBalanceCard,
      @NonNull TextView walletBalanceText) {
    this.rootView = rootView;
    this.balanceProgressBar = balanceProgressBar;
    this.navImageHolder = navImageHolder;
    this.navigationImage = navigationImage;
    this.navigationName = navigationName;
    this.navigationPhone = navigationPhone;
    this.walletBalanceCard = walletBalanceCard;
    this.walletBalanceText = walletBalanceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. With attachToParent true the root is added by addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Each lookup first stores its ID here, so a break leaves the failing ID for the error
    // message.
    int id;
    missingId: {
      id = R.id.balanceProgressBar;
      ProgressBar balanceProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (balanceProgressBar == null) {
        break missingId;
      }

      id = R.id.nav_image_holder;
      // navigation_image is looked up after its holder, but both are found by searching under
      // rootView, not under the holder.
      CardView navImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (navImageHolder == null) {
        break missingId;
      }

      id = R.id.navigation_image;
      ImageView navigationImage = ViewBindings.findChildViewById(rootView, id);
      if (navigationImage == null) {
        break missingId;
      }

      id = R.id.navigation_name;
      TextView navigationName = ViewBindings.findChildViewById(rootView, id);
      if (navigationName == null) {
        break missingId;
      }

      id = R.id.navigation_phone;
      TextView navigationPhone = ViewBindings.findChildViewById(rootView, id);
      if (navigationPhone == null) {
        break missingId;
      }

      id = R.id.wallet_balance_card;
      MaterialCardView walletBalanceCard = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceCard == null) {
        break missingId;
      }

      id = R.id.wallet_balance_text;
      TextView walletBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceText == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout.
      return new NavHeaderMainBinding((LinearLayout) rootView, balanceProgressBar, navImageHolder,
          navigationImage, navigationName, navigationPhone, walletBalanceCard, walletBalanceText);
    }
    // Reached by any break. For instance, a tree lacking wallet_balance_text fails after six
    // successful lookups, and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
