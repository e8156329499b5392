/*
 * Holds typed references to the four widgets of the fragment_submit_doubt_item layout, under a
 * ScrollView root: a comment EditText, an ImageView, a submit Button and a subject Spinner.
 * Creation always runs inflate, then bind, then the private constructor. bind is the only place
 * where views are checked, so any binding that exists has all four fields set.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class FragmentSubmitDoubtItemBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText doubtComment;

  @NonNull
  public final ImageView doubtImage;

  @NonNull
  public final Button doubtSubmitButton;

  @NonNull
  public final Spinner subjectSpinner;

  /**
   * Assigns the fields exactly as passed; no view is looked up or changed here.
   */
  private FragmentSubmitDoubtItemBinding(@NonNull ScrollView rootView,
      @NonNull EditText doubtComment, @NonNull ImageView doubtImage,
      @NonNull Button doubtSubmitButton, @NonNull Spinner subjectSpinner) {
    this.rootView = rootView;
    this.doubtComment = doubtComment;
    this.doubtImage = doubtImage;
    this.doubtSubmitButton = doubtSubmitButton;
    this.subjectSpinner = subjectSpinner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubmitDoubtItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that LayoutInflater returns the root rather than parent. When
   * attachToParent is true the root is added to parent, which then must not be null.
   */
  @NonNull
  public static FragmentSubmitDoubtItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_submit_doubt_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubmitDoubtItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order starting with doubt_comment, so when several views are absent
    // only the earliest is named.
    missingId: {
      id = R.id.doubt_comment;
      EditText doubtComment = ViewBindings.findChildViewById(rootView, id);
      if (doubtComment == null) {
        break missingId;
      }

      id = R.id.doubt_image;
      ImageView doubtImage = ViewBindings.findChildViewById(rootView, id);
      if (doubtImage == null) {
        break missingId;
      }

      id = R.id.doubt_submit_button;
      Button doubtSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (doubtSubmitButton == null) {
        break missingId;
      }

      id = R.id.subjectSpinner;
      Spinner subjectSpinner = ViewBindings.findChildViewById(rootView, id);
      if (subjectSpinner == null) {
        break missingId;
      }

      // Casting the root to ScrollView requires the layout's top view to be one; any other type
      // fails with ClassCastException.
      return new FragmentSubmitDoubtItemBinding((ScrollView) rootView, doubtComment, doubtImage,
          doubtSubmitButton, subjectSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
