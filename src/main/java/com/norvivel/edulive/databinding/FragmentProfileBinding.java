/*
 * Binds the views of the fragment_profile layout into one object, so callers reach each widget
 * through a typed final field instead of looking it up again. Either inflate overload builds the
 * view tree and passes its root to bind. bind finds all twenty-three child views by id and throws
 * at the first one that is absent. Only when every view is found does it call the private
 * constructor, so every field of a returned object is non-null. The object holds no other state,
 * and the root it wraps is a NestedScrollView.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.norvivel.edulive.R;

/**
 * Instances come only from bind, because the constructor is private. All fields are final, so a
 * binding keeps pointing at the same views for its whole life, and a newly inflated tree needs a
 * new binding.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its concrete type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton editInstitution;

  @NonNull
  public final MaterialTextView institutionTextView;

  @NonNull
  public final TextInputEditText profileDob;

  @NonNull
  public final TextInputLayout profileDobContainer;

  @NonNull
  public final TextInputEditText profileUpdateAddress;

  @NonNull
  public final TextInputLayout profileUpdateBatchYear;

  /**
   * Typed as TextInputLayout, not Spinner, despite its name; the gender, group and version fields
   * are the same, so code that needs a Spinner must not assume one here.
   */
  @NonNull
  public final TextInputLayout profileUpdateClassSpinner;

  /**
   * One of only two fields, with the division field, that are real Spinner views.
   */
  @NonNull
  public final Spinner profileUpdateDistrictSpinner;

  @NonNull
  public final Spinner profileUpdateDivisionSpinner;

  @NonNull
  public final TextInputEditText profileUpdateEmail;

  @NonNull
  public final TextInputEditText profileUpdateFatherContact;

  @NonNull
  public final TextInputEditText profileUpdateFatherName;

  @NonNull
  public final TextInputLayout profileUpdateGenderSpinner;

  @NonNull
  public final TextInputLayout profileUpdateGroupSpinner;

  @NonNull
  public final TextInputEditText profileUpdateMotherContact;

  @NonNull
  public final TextInputEditText profileUpdateMotherName;

  @NonNull
  public final TextInputEditText profileUpdateName;

  @NonNull
  public final TextInputEditText profileUpdatePhone;

  @NonNull
  public final ProgressBar profileUpdateProgress;

  @NonNull
  public final Button profileUpdateSubmit;

  @NonNull
  public final TextInputLayout profileUpdateVersionSpinner;

  @NonNull
  public final TextView tvMySubscriptions;

  @NonNull
  public final TextView tvUpdatePassword;

  /**
   * Stores the references as given and checks nothing itself, since bind has already proved each
   * one non-null. Many neighbouring parameters share a type, so swapping two arguments at the call
   * in bind would still compile and would mix up fields without any error.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton editInstitution, @NonNull MaterialTextView institutionTextView,
      @NonNull TextInputEditText profileDob, @NonNull TextInputLayout profileDobContainer,
      @NonNull TextInputEditText profileUpdateAddress,
      @NonNull TextInputLayout profileUpdateBatchYear,
      @NonNull TextInputLayout profileUpdateClassSpinner,
      @NonNull Spinner profileUpdateDistrictSpinner, @NonNull Spinner profileUpdateDivisionSpinner,
      @NonNull TextInputEditText profileUpdateEmail,
      @NonNull TextInputEditText profileUpdateFatherContact,
      @NonNull TextInputEditText profileUpdateFatherName,
      @NonNull TextInputLayout profileUpdateGenderSpinner,
      @NonNull TextInputLayout profileUpdateGroupSpinner,
      @NonNull TextInputEditText profileUpdateMotherContact,
      @NonNull TextInputEditText profileUpdateMotherName,
      @NonNull TextInputEditText profileUpdateName, @NonNull TextInputEditText profileUpdatePhone,
      @NonNull ProgressBar profileUpdateProgress, @NonNull Button profileUpdateSubmit,
      @NonNull TextInputLayout profileUpdateVersionSpinner, @NonNull TextView tvMySubscriptions,
      @NonNull TextView tvUpdatePassword) {
    this.rootView = rootView;
    this.editInstitution = editInstitution;
    this.institutionTextView = institutionTextView;
    this.profileDob = profileDob;
    this.profileDobContainer = profileDobContainer;
    this.profileUpdateAddress = profileUpdateAddress;
    this.profileUpdateBatchYear = profileUpdateBatchYear;
    this.profileUpdateClassSpinner = profileUpdateClassSpinner;
    this.profileUpdateDistrictSpinner = profileUpdateDistrictSpinner;
    this.profileUpdateDivisionSpinner = profileUpdateDivisionSpinner;
    this.profileUpdateEmail = profileUpdateEmail;
    this.profileUpdateFatherContact = profileUpdateFatherContact;
    this.profileUpdateFatherName = profileUpdateFatherName;
    this.profileUpdateGenderSpinner = profileUpdateGenderSpinner;
    this.profileUpdateGroupSpinner = profileUpdateGroupSpinner;
    this.profileUpdateMotherContact = profileUpdateMotherContact;
    this.profileUpdateMotherName = profileUpdateMotherName;
    this.profileUpdateName = profileUpdateName;
    this.profileUpdatePhone = profileUpdatePhone;
    this.profileUpdateProgress = profileUpdateProgress;
    this.profileUpdateSubmit = profileUpdateSubmit;
    this.profileUpdateVersionSpinner = profileUpdateVersionSpinner;
    this.tvMySubscriptions = tvMySubscriptions;
    this.tvUpdatePassword = tvUpdatePassword;
  }

  /**
   * Returns the NestedScrollView rather than a plain View, so callers can use its scrolling
   * methods without a cast; this is the view to place on screen.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only so the inflater can build layout parameters for the root, then
   * attaches the root by hand if asked.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the new root instead of parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // Runs after the add, so a missing view throws only after the root has already joined parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids, not only on one from inflate. Lookups run
   * in field order and stop at the first null, so when several views are absent only the first is
   * reported.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A break out of this labelled block skips the return and falls through to the throw below,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.edit_institution;
      // The generic lookup takes its type from the assignment, so a view of another class under
      // this id fails with ClassCastException here rather than with the missing-view error.
      ImageButton editInstitution = ViewBindings.findChildViewById(rootView, id);
      if (editInstitution == null) {
        break missingId;
      }

      id = R.id.institutionTextView;
      MaterialTextView institutionTextView = ViewBindings.findChildViewById(rootView, id);
      if (institutionTextView == null) {
        break missingId;
      }

      id = R.id.profile_dob;
      TextInputEditText profileDob = ViewBindings.findChildViewById(rootView, id);
      if (profileDob == null) {
        break missingId;
      }

      id = R.id.profile_dob_container;
      TextInputLayout profileDobContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileDobContainer == null) {
        break missingId;
      }

      id = R.id.profile_update_address;
      TextInputEditText profileUpdateAddress = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateAddress == null) {
        break missingId;
      }

      id = R.id.profile_update_batch_year;
      TextInputLayout profileUpdateBatchYear = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateBatchYear == null) {
        break missingId;
      }

      id = R.id.profile_update_class_spinner;
      TextInputLayout profileUpdateClassSpinner = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateClassSpinner == null) {
        break missingId;
      }

      id = R.id.profile_update_district_spinner;
      Spinner profileUpdateDistrictSpinner = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateDistrictSpinner == null) {
        break missingId;
      }

      id = R.id.profile_update_division_spinner;
      Spinner profileUpdateDivisionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateDivisionSpinner == null) {
        break missingId;
      }

      id = R.id.profile_update_email;
      TextInputEditText profileUpdateEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateEmail == null) {
        break missingId;
      }

      id = R.id.profile_update_father_contact;
      TextInputEditText profileUpdateFatherContact = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateFatherContact == null) {
        break missingId;
      }

      id = R.id.profile_update_father_name;
      TextInputEditText profileUpdateFatherName = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateFatherName == null) {
        break missingId;
      }

      id = R.id.profile_update_gender_spinner;
      TextInputLayout profileUpdateGenderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateGenderSpinner == null) {
        break missingId;
      }

      id = R.id.profile_update_group_spinner;
      TextInputLayout profileUpdateGroupSpinner = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateGroupSpinner == null) {
        break missingId;
      }

      id = R.id.profile_update_mother_contact;
      TextInputEditText profileUpdateMotherContact = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateMotherContact == null) {
        break missingId;
      }

      id = R.id.profile_update_mother_name;
      TextInputEditText profileUpdateMotherName = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateMotherName == null) {
        break missingId;
      }

      id = R.id.profile_update_name;
      TextInputEditText profileUpdateName = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateName == null) {
        break missingId;
      }

      id = R.id.profile_update_phone;
      TextInputEditText profileUpdatePhone = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdatePhone == null) {
        break missingId;
      }

      id = R.id.profile_update_progress;
      ProgressBar profileUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateProgress == null) {
        break missingId;
      }

      id = R.id.profile_update_submit;
      Button profileUpdateSubmit = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateSubmit == null) {
        break missingId;
      }

      id = R.id.profile_update_version_spinner;
      TextInputLayout profileUpdateVersionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (profileUpdateVersionSpinner == null) {
        break missingId;
      }

      id = R.id.tvMySubscriptions;
      TextView tvMySubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (tvMySubscriptions == null) {
        break missingId;
      }

      id = R.id.tvUpdatePassword;
      TextView tvUpdatePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatePassword == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a rootView that is not a NestedScrollView throws
      // ClassCastException instead of the exception below.
      return new FragmentProfileBinding((NestedScrollView) rootView, editInstitution,
          institutionTextView, profileDob, profileDobContainer, profileUpdateAddress,
          profileUpdateBatchYear, profileUpdateClassSpinner, profileUpdateDistrictSpinner,
          profileUpdateDivisionSpinner, profileUpdateEmail, profileUpdateFatherContact,
          profileUpdateFatherName, profileUpdateGenderSpinner, profileUpdateGroupSpinner,
          profileUpdateMotherContact, profileUpdateMotherName, profileUpdateName, profileUpdatePhone,
          profileUpdateProgress, profileUpdateSubmit, profileUpdateVersionSpinner,
          tvMySubscriptions, tvUpdatePassword);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // edit_institution view is reported by a name ending in id/edit_institution.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException for a missing view, which keeps the rule that no field of a
    // binding is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
