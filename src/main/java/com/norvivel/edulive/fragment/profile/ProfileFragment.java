/*
 * Shows the signed-in user's profile and lets them edit it. Values stored in SessionManager are
 * copied into form widgets, the user edits and validates them, and submitting sends an optional
 * avatar upload followed by a profile update request. onViewCreated binds the views, fills the
 * dropdown adapters and then runs syncProfile. That order matters because syncProfile selects
 * positions in the adapters that loadSpinnersData sets. The u* fields are shared state: the submit
 * listener fills them from the widgets and updateProfileApiCall reads them to build the form body.
 * A password change rides on the same request: the dialog sets passwordFinal and then clicks
 * submit, and a successful reply is written back to the session before syncProfile runs again.
 */
package com.norvivel.edulive.fragment.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.norvivel.edulive.Data.Data;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.db_entities.Institution;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.ContactUtils;
import com.norvivel.edulive.Utils.InstitutionUtils;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.MyFileUtils;
import com.norvivel.edulive.Utils.PopupTextManager;
import com.norvivel.edulive.ViewActivity.PaymentHistoryActivity;
import com.norvivel.edulive.ViewActivity.SelectInstitutionActivity;
import com.norvivel.edulive.fragment.bottomsheet.GoalsBottomSheetDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ProfileFragment extends Fragment {

    /**
     * Log tag used with Timber for every debug line in this class.
     */
    private static final String TAG = "ProfileFragment";
    /**
     * Created in onCreateView, so it exists before onViewCreated. Every later callback reads user
     * details, the current goal and tokens from it.
     */
    private SessionManager sessionManager;
    private TextView tvUsersName, tvUsersNumber, tvCurrentGoal;
    /**
     * Material dropdown containers. Their inner edit text is cast to AutoCompleteTextView wherever
     * adapters, listeners or text are set, so each layout entry must wrap an AutoCompleteTextView.
     */
    private TextInputLayout versionDropdown, genderDropdown, studyGroupDropdown, classDropdown, batchYearDropdown;
    private TextInputLayout userDateOfBirthContainer;
    private Spinner updateDistrictSpinner, updateDivisionSpinner;
    private Dialog updatePasswordDialog;
    private EditText etUpdateName, etUpdatePhone, etUpdateEmail, etUpdateAddress,
            etUpdateMotherName, etUpdateMotherContact, etUpdateFatherName, etUpdateFatherContact,
            etUpdateDateOfBirth;
    /**
     * Form values shared between the submit listener, which fills them, and updateProfileApiCall,
     * which sends them. uDob, uMotherName, uMothersContact and uBatchYear start as empty strings
     * so the length and isEmpty checks don't hit null. password1 holds the first dialog entry and
     * passwordFinal the confirmed one.
     */
    private String uName, uPhone, uDob = "", uEmail, uGender, uClass, uStudyGroup, uStudyVersion,
            uDivision, uHomeAddress, uFathersName, uFathersContact, uMotherName = "", uMothersContact = "",
            password1, passwordFinal, uBatchYear = "", uInstitution;
    private ProgressBar profileUpdateProgress;
    private Button btnSubmitUpdate;
    private ArrayAdapter<String> adapter;
    private PopupTextManager popupTextManager;
    private ImageView civProfile;
    /**
     * File-scheme Uri of the locally copied, possibly compressed, avatar. It stays null until an
     * image is picked, and while it is null callUpdateAvatarApi skips the upload entirely.
     */
    private Uri galleryPhotoUri;
    /**
     * Registered in setActivityResultLaunchers during onViewCreated and launched from the avatar
     * click listener.
     */
    private ActivityResultLauncher<String[]> galleryActivityLauncher;
    /**
     * Preference file whose isDataSaverActive flag, when true, makes syncProfile skip downloading
     * the profile picture.
     */
    private SharedPreferences dataSaverPreference;

    /**
     * List handed to InstitutionUtils.isInvalidInstitution together with the typed institution
     * name; this class only reads it.
     */
    private final List<Institution> institutions = new ArrayList<>();
    private MaterialTextView institutionTextView;

    /**
     * The session helper is built before inflating because onViewCreated and every listener depend
     * on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sessionManager = new SessionManager(requireActivity());
        return inflater.inflate(R.layout.fragment_profile, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Everything below needs the host activity, so setup stops when the fragment has none.
        if(getActivity() == null) return;
        getActivity().setTitle(sessionManager.getCurrentGoal().getTitle());
        popupTextManager = new PopupTextManager(getActivity());
        dataSaverPreference = requireActivity()
                .getSharedPreferences("DataSaver", Context.MODE_PRIVATE);

        // init must run first because every later step uses the view fields it binds.
        // loadSpinnersData must come before syncProfile, since syncProfile selects positions in
        // the adapters set there.
        init(view);

        loadSpinnersData();

        Timber.tag(TAG).d("USER_DETAILS: %s", sessionManager.getUserDetail().toString());


        syncProfile();

        // Registering here happens before the fragment reaches the started state, which
        // registerForActivityResult requires.
        setActivityResultLaunchers();

        setClickListeners();


        // Button listener to submit update
        btnSubmitUpdate.setOnClickListener(view1 -> {
            // Every value is read fresh from the widgets, so the request carries what is on screen
            // rather than values cached by the dropdown listeners.
            uName = etUpdateName.getText().toString().trim();
            uPhone = etUpdatePhone.getText().toString().trim();
            uEmail = etUpdateEmail.getText().toString().trim();
            uHomeAddress = etUpdateAddress.getText().toString().trim();
            uMotherName = etUpdateMotherName.getText().toString().trim();
            // The country prefix "88" is added even to an empty field, which gives length 2. That
            // is why the checks below test length > 2. An 11-digit entry becomes 13 characters,
            // the only length updateProfileApiCall sends.
            uMothersContact = "88" + etUpdateMotherContact.getText().toString().trim();
            uFathersName = etUpdateFatherName.getText().toString().trim();
            uFathersContact = "88" + etUpdateFatherContact.getText().toString().trim();
            uInstitution = institutionTextView.getText().toString().trim();
            // A name that InstitutionUtils rejects is marked and blanked. The blank then also
            // fails the 2–255 length rule below, so the submit is blocked.
            if (InstitutionUtils.isInvalidInstitution(uInstitution, institutions)) {
                institutionTextView.setError("Please click edit icon and set proper institution name");
                uInstitution = "";
            }
            // The text is yyyy-MM-dd when it comes from syncProfile's formatDate, or unpadded
            // y-M-d such as "2005-3-7" when it comes from the date picker. Both forms are sent
            // unchanged.
            uDob = etUpdateDateOfBirth.getText().toString().trim();
            // requireNonNull throws if a TextInputLayout has no inner edit text.
            uStudyGroup = Objects.requireNonNull(studyGroupDropdown.getEditText()).getText().toString().trim();
            uClass = Objects.requireNonNull(classDropdown.getEditText()).getText().toString().trim();
            uStudyVersion = Objects.requireNonNull(versionDropdown.getEditText()).getText().toString().trim();
            uBatchYear = Objects.requireNonNull(batchYearDropdown.getEditText()).getText().toString().trim();

            // Missing required fields stop the submit with a single toast. isMandatoryFieldEmpty
            // marks every failing field at once rather than stopping at the first.
            if (isMandatoryFieldEmpty()) {
                popupTextManager.showToast("Please fill up the highlighted fields");
                return;
            }

            // The remaining rules accumulate into isAllValid, so every invalid field shows its
            // error in the same pass before the single return below.
            boolean isAllValid = true;
            // Compares against the literal text "null", the form in which missing session values
            // can appear.
            if (uDob.equals("null")) {
                popupTextManager.showToast("Please select Date of Birth");
                isAllValid = false;
            }
            // A parent contact is only validated when something was typed after the "88" prefix;
            // ContactUtils decides whether the number is valid.
            if (uMothersContact.length() > 2 && ContactUtils.isInvalidPhoneNumber(uMothersContact)) {
                etUpdateMotherContact.setError("Invalid phone number");
                isAllValid = false;
            }
            if (uFathersContact.length() > 2 && ContactUtils.isInvalidPhoneNumber(uFathersContact)) {
                etUpdateFatherContact.setError("Invalid phone number");
                isAllValid = false;
            }

            // Parent names are optional, so length is only checked when the field is non-empty. A
            // one-letter name fails, while a blank one passes and is later left out of the
            // request.
            if (!uMotherName.isEmpty()) {
                if (uMotherName.length() < 2 || uMotherName.length() > 255) {
                    etUpdateMotherName.setError("name should be within 2 to 255 characters");
                    isAllValid = false;
                }
            }
            if (!uFathersName.isEmpty()) {
                if (uFathersName.length() < 2 || uFathersName.length() > 255) {
                    etUpdateFatherName.setError("name should be within 2 to 255 characters");
                    isAllValid = false;
                }
            }

            if (!uHomeAddress.isEmpty()) {
                if (uHomeAddress.length() < 5 || uHomeAddress.length() > 500) {
                    etUpdateAddress.setError("Address should be within 5 to 500 characters");
                    isAllValid = false;
                }
            }
            // Email must be 2 to 255 characters; an empty email was already caught by
            // isMandatoryFieldEmpty.
            if (uEmail.length() < 2 || uEmail.length() > 255) {
                etUpdateEmail.setError("Email should be within 2 to 255 characters");
                isAllValid = false;
            }
            // Also fails when uInstitution was blanked by the invalid-institution check, so an
            // unrecognised institution always blocks submission.
            if (uInstitution.length() < 2 || uInstitution.length() > 255) {
                institutionTextView.setError("Institution name should be within 2 to 255 characters");
                isAllValid = false;
            }


            // Nothing is sent unless every check above passed.
            if (!isAllValid) return;

            // The class text read from the dropdown is passed through latinToRoman before sending.
            // The stored result is what syncProfile later maps back with getClassId.
            uClass = MiscellaneousUtils.latinToRoman(uClass);

            // Starts the send chain: the avatar is uploaded first when one was picked, then the
            // profile update request follows.
            callUpdateAvatarApi();
        });

        // DateOfBirth Listener
        etUpdateDateOfBirth.setOnClickListener(view12 -> getDatePicker());

        // Setup listeners for DropdownMenus
        ((AutoCompleteTextView) Objects.requireNonNull(genderDropdown.getEditText())).setOnItemClickListener(((parent, view14, position, id) -> {
            // Stores the chosen item and clears any error that isMandatoryFieldEmpty set on this
            // dropdown.
            uGender = parent.getItemAtPosition(position).toString();
            genderDropdown.setError(null);
        }));

        ((AutoCompleteTextView) Objects.requireNonNull(batchYearDropdown.getEditText())).setOnItemClickListener(((parent, view17, position, id) -> {
            uBatchYear = parent.getItemAtPosition(position).toString();
            batchYearDropdown.setError(null);
        }));

        ((AutoCompleteTextView) Objects.requireNonNull(versionDropdown.getEditText())).setOnItemClickListener(((parent, view18, position, id) -> {
            uStudyVersion = parent.getItemAtPosition(position).toString();
            versionDropdown.setError(null);
        }));

        ((AutoCompleteTextView) Objects.requireNonNull(classDropdown.getEditText())).setOnItemClickListener(((parent, view13, position, id) -> {
            // Maps the displayed label to the short code, for example "10" becomes "X" and
            // "Undergraduate" becomes "undergrad". Labels not listed leave uClass unchanged.
            String data = parent.getItemAtPosition(position).toString();
            switch (data) {
                case "8":
                    uClass = "VIII";
                    break;
                case "9":
                    uClass = "IX";
                    break;
                case "10":
                    uClass = "X";
                    break;
                case "11":
                    uClass = "XI";
                    break;
                case "12":
                    uClass = "XII";
                    break;
                case "Undergraduate":
                    uClass = "undergrad";
                    break;
                case "Postgraduate":
                    uClass = "postgrad";
                    break;
            }
            classDropdown.setError(null);
        }
        ));

        ((AutoCompleteTextView) Objects.requireNonNull(studyGroupDropdown.getEditText())).setOnItemClickListener(((parent, view16, position, id) -> {
            uStudyGroup = parent.getItemAtPosition(position).toString();
            studyGroupDropdown.setError(null);
        }));

        // Division - District Listener
        updateDivisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                // A division change rebuilds the district spinner with that division's districts.
                // It then selects the district saved in the session at the position Data.getID
                // returns for it.
                uDivision = parent.getSelectedItem().toString();
                setSpinnerWithList(updateDistrictSpinner, Data.getDistricts(uDivision));
                // Getting District ID from the previous saved value
                updateDistrictSpinner.setSelection(Data.getID((String) sessionManager.getUserDetail().get("DISTRICT"), Data.getDistricts(uDivision)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        updateDistrictSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setClickListeners() {
        // Opens the system document picker limited to image MIME types; the picked Uri arrives in
        // the callback set up in setActivityResultLaunchers.
        civProfile.setOnClickListener(v -> {
            galleryActivityLauncher.launch(new String[]{"image/*"});
        });
    }

    /**
     * Uploads the picked avatar as multipart form data and, on a 200 reply, continues with
     * updateProfileApiCall. On a failure or any other code, the profile update is not sent.
     */
    private void callUpdateAvatarApi() {

        OkHttpClient client = new OkHttpClient();

        // With no image chosen, the upload is skipped and the profile update runs directly.
        if (galleryPhotoUri == null) {     // if galleryPhotoUri==null then try uploading without avatar:
            Timber.tag(TAG).d("callUpdateAvatarApi: Error! Can not upload image");
            updateProfileApiCall();
            return;
        }

        // getPath yields a filesystem path because galleryPhotoUri is always built with
        // Uri.fromFile in the picker callback.
        File avatarFile = new File(galleryPhotoUri.getPath());
        Timber.tag(TAG).d("callUpdateAvatarApi: avatarFilePath: %s", avatarFile.getAbsolutePath());
        Timber.tag(TAG).d("callUpdateAvatarApi: avatarFileSize: %s", MyFileUtils.getFileSizeInBytes(avatarFile));
        // Check if the file exists
        if (avatarFile.exists()) {
            Timber.tag(TAG).d("callUpdateAvatarApi: The avatarFile exists");
        } else {
            Timber.tag(TAG).d("callUpdateAvatarApi: avatarFile does not exist!!!!!!!!!!!!!!!!!!");
        }

        // Shows the chosen file in the avatar view before the upload finishes.
        Glide.with(requireActivity())
                .load(avatarFile)
                .into(civProfile);
        Timber.tag(TAG).d("callUpdateAvatarApi: loaded FILE avatarFile in glide civProfile");

        MediaType MEDIA_TYPE = MediaType.parse("image/png");

        // A form with one part named "avatar", using the local file's name and labelled image/png.
        RequestBody fileRequestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("avatar", avatarFile.getName(), RequestBody.create(avatarFile, MEDIA_TYPE))
                .build();

        // The auth token comes from SessionManager.getAccessToken and is sent in the x-auth-token
        // header.
        Request request = new Request.Builder()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .url("https://api.studyhub.example/android-app/upload/avatar")
                .post(fileRequestBody)
                .build();

        // enqueue runs the call on OkHttp's background threads, so the callbacks arrive off the
        // main thread and view work is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Timber.tag(TAG).d("onFailure: while updating image avatar");
                // requireActivity throws when the fragment is detached, so a late failure is
                // dropped here.
                if(getActivity() == null) return;
                requireActivity().runOnUiThread(() -> {
                    if(isAdded())
                        popupTextManager.showToast("Can not upload image file");
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                // A reply that arrives after the fragment left its activity is ignored.
                if(!isAdded()) {
                    Timber.tag(TAG).d("onResponse: profile fragment not attached to activity");
                    return;
                }

                // An OkHttp response body can be consumed only once, so it is read into a string
                // here and reused for logging and the toast.
                String responseBody = Objects.requireNonNull(response.body()).string();
                int responseCode = response.code();
                Timber.tag(TAG).d("onResponse: avatar: response string: %s", responseBody);
                Timber.tag(TAG).d("onResponse: avatar: response code: %s", responseCode);

                // Any code other than 200 ends the chain here, and the profile update is not sent.
                if (responseCode != 200) {
                    popupTextManager.showToast("Unsuccessful response");
                    return;
                }
                // The server's reply text is shown, then the profile update starts on the main
                // thread, where showProgress can touch views.
                requireActivity().runOnUiThread(() -> {
                    popupTextManager.showToast(responseBody);
                    updateProfileApiCall();
                });
            }
        });
    }

    /**
     * Sets up the picker callback that copies the chosen image into an app file and shrinks it if
     * it is too large. It then stores the file Uri in galleryPhotoUri and previews it.
     */
    private void setActivityResultLaunchers() {
        // ActivityResultLauncher for accessing Gallery
        galleryActivityLauncher = registerForActivityResult(
                new ActivityResultContracts.OpenDocument(),
                result -> {
                    // The result is null when the user closes the picker without choosing.
                    if (result != null) {
                        Timber.tag(TAG).d("onActivityResult: result path: %s", result.getPath());

                        // convert galleryPhotoUri to resultFile
                        File resultFile = null;
                        // Copies the picked content into a file from MyFileUtils.createImageFile,
                        // so later steps work with a real path instead of a content Uri.
                        InputStream inputStream = null;
                        try {
                            inputStream = requireContext().getContentResolver().openInputStream(result);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            resultFile = MyFileUtils.createImageFile(requireActivity());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MyFileUtils.copyInputStreamToFile(inputStream, resultFile);


                        // The limit is 750 KB. For example, a 1200 KB photo is compressed with
                        // quality 90 and 500×500 bounds. A 600 KB result is kept, but a result
                        // still above 750 shows a toast and returns, leaving galleryPhotoUri at
                        // its earlier value.
                        int resultFileSize = MyFileUtils.getFileSizeInKiloBytes(resultFile);
                        Timber.tag(TAG).d("onActivityResult: result file size: %s", resultFileSize);
                        if (resultFileSize > 750) {
                            // Compress image
                            if (resultFile == null) return;
                            String outputPath = MyFileUtils.compressImage(resultFile.getAbsolutePath(), 90, 500.0f, 500.0f, requireActivity());
                            // compressImage returns a path string, which is parsed as a Uri only
                            // to extract its filesystem path.
                            resultFile = new File(Uri.parse(outputPath).getPath());    // Re-assign compressed file to resultFile

                            int compressedFileSize = MyFileUtils.getFileSizeInKiloBytes(resultFile);
                            Timber.tag(TAG).d("onActivityResult: compressed file size: %s", compressedFileSize);
                            if (compressedFileSize > 750) {
                                popupTextManager.showToast("Please select image with a smaller size");
                                return;
                            }
                        }

                        // Convert compressed resultFile to Uri and saving it to galleryPhotoUri
                        galleryPhotoUri = Uri.fromFile(resultFile);
                        // Because this is a file Uri, callUpdateAvatarApi can later rebuild the
                        // File from getPath.
                        Timber.tag(TAG).d("onActivityResult: galleryPhotoUri: %s", galleryPhotoUri.toString());

                        // Loading galleryPhotoUri to civProfile
                        Glide.with(requireActivity())
                                .load(galleryPhotoUri)
                                .into(civProfile);
                    } else {
                        Timber.tag(TAG).d("onActivityResult: the result is null for some reason");
                    }
                }
        );
    }

    /**
     * Reads the u* fields filled by the submit listener, so it is only meaningful right after
     * them. Dropdowns count as empty while they show "Select One" in any letter case. Returns true
     * if anything is missing.
     */
    private boolean isMandatoryFieldEmpty() {
        boolean hasEmpty = false;

        // check Name edit text is empty or not
        if (uName.isEmpty()) {
            etUpdateName.setError("Name can't be empty");
            hasEmpty = true;
        }

        // check Phone edit text is empty or not
        if (uPhone.isEmpty()) {
            etUpdatePhone.setError("Phone can't be empty");
            hasEmpty = true;
        }

        if (uEmail.isEmpty()) {
            etUpdateEmail.setError("Email can't be empty");
            hasEmpty = true;
        }

        // Repeats the institution check so a rejected institution counts toward the "highlighted
        // fields" toast.
        if (InstitutionUtils.isInvalidInstitution(uInstitution, institutions)) {
            uInstitution = "";
            institutionTextView.setError("Please click edit icon and set proper institution name");
            hasEmpty = true;
        }

        // uDob is empty when the date field has no text.
        if (uDob.isEmpty()) {
            etUpdateDateOfBirth.setError("Date of birth cannot be empty");
            hasEmpty = true;
        }

        // Check Address edit text is empty or not
        if (etUpdateAddress.getText().toString().isEmpty()) {
            // The address is read straight from the widget and is required here. Only the
            // non-empty branch of the later 5–500 length rule ever applies.
            etUpdateAddress.setError("Address cannot be empty");
            hasEmpty = true;
        }

        if (uStudyGroup.equalsIgnoreCase("Select One")) {
            studyGroupDropdown.setError("Please select a study group");
            hasEmpty = true;
        }


        if (uStudyVersion.equalsIgnoreCase("Select One")) {
            versionDropdown.setError("Please select study version");
            hasEmpty = true;
        }

        if (uClass.equalsIgnoreCase("Select One")) {
            classDropdown.setError("Please select a class");
            hasEmpty = true;
        }

        // uBatchYear is tested for null before comparison, unlike the other dropdown values.
        if (uBatchYear == null || uBatchYear.equalsIgnoreCase("Select One")) {
            batchYearDropdown.setError("Please select a batch year");
            hasEmpty = true;
        }


        // uGender is not re-read in the submit listener; it comes from syncProfile or the gender
        // dropdown listener.
        if (uGender.equalsIgnoreCase("Select One")) {
            genderDropdown.setError("Please select a gender");
            hasEmpty = true;
        }

        return hasEmpty;
    }

    /**
     * Fills every dropdown and the division spinner. Districts are filled later, when a division
     * is selected.
     */
    private void loadSpinnersData() {
        setDropdownMenuWithList(genderDropdown, Data.getGenders());
        setDropdownMenuWithList(versionDropdown, Data.getVersions());
        setDropdownMenuWithList(classDropdown, Data.getClasses());
        setDropdownMenuWithList(studyGroupDropdown, Data.getGroups());
        setSpinnerWithList(updateDivisionSpinner, Data.getDivisions());
        setDropdownMenuWithList(batchYearDropdown, Data.getBatchYears());
    }

    // this is the function which sets arraylist elements into the spinner list.
    private void setSpinnerWithList(Spinner spinner, List<String> list) {
        // The adapter field is overwritten on every call. Each widget keeps its own adapter
        // through setAdapter, so the field only refers to the last one built.
        adapter = new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, list);
        spinner.setAdapter(adapter);
    }

    // this is the function which sets arraylist elements into the dropdown menu list.
    private void setDropdownMenuWithList(TextInputLayout dropdownMenu, List<String> list) {
        adapter = new ArrayAdapter<>(requireContext(), R.layout.support_simple_spinner_dropdown_item, list);
        // If the layout has no inner edit text, the adapter is silently not attached.
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) dropdownMenu.getEditText();
        if(autoCompleteTextView != null)
            autoCompleteTextView.setAdapter(adapter);
    }

    // Initializing EditText, TextView, AutoCompleteTextView and Button.
    private void init(View view) {
        // Binds every view field used by the rest of the class and wires the institution, goal,
        // subscription and password click handlers.
        tvUsersName = view.findViewById(R.id.tvUsersName);
        tvUsersNumber = view.findViewById(R.id.tvUsersNumber);
        civProfile = view.findViewById(R.id.civProfile);
        etUpdateName = view.findViewById(R.id.profile_update_name);
        etUpdatePhone = view.findViewById(R.id.profile_update_phone);
        etUpdateEmail = view.findViewById(R.id.profile_update_email);

        btnSubmitUpdate = view.findViewById(R.id.profile_update_submit);

        // Date Picker
        etUpdateDateOfBirth = view.findViewById(R.id.profile_dob);
        userDateOfBirthContainer = view.findViewById(R.id.profile_dob_container);

        // AutoCompleteTextViews
        genderDropdown = view.findViewById(R.id.profile_update_gender_spinner);
        versionDropdown = view.findViewById(R.id.profile_update_version_spinner);
        classDropdown = view.findViewById(R.id.profile_update_class_spinner);
        studyGroupDropdown = view.findViewById(R.id.profile_update_group_spinner);

        // Spinners
        updateDistrictSpinner = view.findViewById(R.id.profile_update_district_spinner);
        updateDivisionSpinner = view.findViewById(R.id.profile_update_division_spinner);
        batchYearDropdown = view.findViewById(R.id.profile_update_batch_year);

        // Parents contact
        etUpdateFatherName = view.findViewById(R.id.profile_update_father_name);
        etUpdateFatherContact = view.findViewById(R.id.profile_update_father_contact);
        etUpdateMotherName = view.findViewById(R.id.profile_update_mother_name);
        etUpdateMotherContact = view.findViewById(R.id.profile_update_mother_contact);

        // Address EditText
        etUpdateAddress = view.findViewById(R.id.profile_update_address);

        // Progress bar
        profileUpdateProgress = view.findViewById(R.id.profile_update_progress);

        // TextViews
        TextView tvManageGoal, tvMySubscriptions, tvUpdatePassword;
        tvManageGoal = view.findViewById(R.id.tvManageGoal);
        tvCurrentGoal = view.findViewById(R.id.tvCurrentGoal);
        tvMySubscriptions = view.findViewById(R.id.tvMySubscriptions);
        tvUpdatePassword = view.findViewById(R.id.tvUpdatePassword);

        // Institution
        institutionTextView = view.findViewById(R.id.institutionTextView);
        ImageButton institutionEditButton = view.findViewById(R.id.edit_institution);
        // Opens SelectInstitutionActivity without a result callback. The institution text here is
        // refreshed only through syncProfile.
        institutionEditButton.setOnClickListener(view1 -> {
            if (!isAdded()) {
                return;
            }
            Intent intent = new Intent(requireActivity(), SelectInstitutionActivity.class);
            startActivity(intent);
        });

        // TextView listener to open goal selection dialog
        tvManageGoal.setOnClickListener(view13 -> {
            // Shows the goal picker bottom sheet on the activity's fragment manager under the tag
            // "GoalsBottomSheet".
            GoalsBottomSheetDialogFragment bottomSheetDialogFragment = new GoalsBottomSheetDialogFragment();
            bottomSheetDialogFragment.show(requireActivity().getSupportFragmentManager(), "GoalsBottomSheet");
        });

        tvMySubscriptions.setOnClickListener(view14 -> startActivity(new Intent(requireActivity(), PaymentHistoryActivity.class)));

        tvUpdatePassword.setOnClickListener(view17 -> displayUpdatePasswordDialog());
    }

    // Password Dialog
    private void displayUpdatePasswordDialog() {
        // Build AlertDialog for alert_password.xml layout
        AlertDialog.Builder dialog = new AlertDialog.Builder(requireActivity());
        // One dialog handles both password entry and confirmation; its button text tells the two
        // steps apart.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_password, null);
        dialog.setView(dialogView);

        // Kept in a field so onPause and onDestroy can dismiss it.
        updatePasswordDialog = dialog.create();
        updatePasswordDialog.show();

        // Initialize different components of alert_password.xml
        EditText editTextPassword = dialogView.findViewById(R.id.editTextPassword);
        Button passwordUpdateButton = dialogView.findViewById(R.id.passwordUpdateButton);
        Button cancelButton = dialogView.findViewById(R.id.cancelButton);
        TextView instructionText = dialogView.findViewById(R.id.passwordInstructionsText);

        // Initialize password
        passwordFinal = "";

        // Focus goes to the password field so typing can start at once.
        editTextPassword.requestFocus();

        // Password Dialog Button Listener
        passwordUpdateButton.setOnClickListener(view15 -> {
            // The button still reading "ok" means this is the first entry.
            if (passwordUpdateButton.getText().toString().equalsIgnoreCase("ok")) {
                // The first entry needs at least 8 characters. When it passes, the button switches
                // to the update label and the field is cleared for the confirmation.
                password1 = editTextPassword.getText().toString();
                if (password1.length() < 8) {
                    editTextPassword.setError("Password should contain at least 8 characters");
                    return;
                }
                passwordUpdateButton.setText(R.string.update);
                editTextPassword.setText("");
                instructionText.setText(R.string.confirm_password_instruction);
                return;
            }
            // Second press: the confirmation is compared with the stored first entry.
            updatePassword(updatePasswordDialog, editTextPassword, password1);
        });

        // Cancel button
        cancelButton.setOnClickListener(view16 -> dismissDialog(updatePasswordDialog));
    }

    // Dismiss a given dialog
    private void dismissDialog(Dialog dialog) {
        // Null-safe, and only dismisses a dialog that is actually showing, so it can be called
        // from any lifecycle point.
        if (dialog == null) return;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Accepts the confirmation only when it matches and has at least 8 characters, then stores it
     * in passwordFinal. It dismisses the dialog and clicks submit, so the password is sent in the
     * same profile request with the current form and goes through the same validation. If that
     * validation fails, passwordFinal stays set until the dialog is opened again.
     */
    private void updatePassword(Dialog updatePasswordDialog, EditText editTextPassword, String password1) {
        String password2 = editTextPassword.getText().toString();
        if (!password2.equals(password1)) {
            // Two passwords don't match
            editTextPassword.setError("The passwords do not match");
            // Cleared so a mismatched password is never sent.
            passwordFinal = "";
            return;
        }
        Timber.tag(TAG).d("updatePassword: password length: %s", password2.length());
        if (password2.length() < 8) {
            editTextPassword.setError("Password should contain at least 8 characters");
            passwordFinal = "";
            return;
        }
        passwordFinal = password1;
        dismissDialog(updatePasswordDialog);
        // Runs the whole submit listener, including its validation and the avatar step.
        btnSubmitUpdate.performClick();
    }

    // Date picker Function
    private void getDatePicker() {

        DatePickerDialog.OnDateSetListener mDateSetListener;

        // Calendar months are zero-based, so one is added, and the parts are not padded. Year
        // 2005, month 2, day 7 gives "2005-3-7".
        mDateSetListener = (datePicker, year, month, dayOFMonth) -> {
            String date = year + "-" + (month + 1) + "-" + dayOFMonth;
            etUpdateDateOfBirth.setText(date);
            etUpdateDateOfBirth.setError(null);
            // uDob is also set here, and the error from an earlier empty submit is cleared.
            uDob = date;
        };

        // The picker opens on today's date.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getContext(), mDateSetListener, year, month, day);
        // Future dates cannot be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    // Function to show a progressbar while loading
    private void showProgress(boolean visible) {
        // The submit button is disabled while a request runs, so it cannot be sent twice.
        if (visible) {
            profileUpdateProgress.setVisibility(View.VISIBLE);
            btnSubmitUpdate.setEnabled(false);
        } else {
            profileUpdateProgress.setVisibility(View.GONE);
            btnSubmitUpdate.setEnabled(true);
        }
    }

    // Set the values to respective views using the information exist in SessionManager
    private void syncProfile() {
        // sync name and number
        tvUsersName.setText((String) sessionManager.getUserDetail().get("NAME"));
        // Phone numbers are stored without "+", so it is added for display.
        tvUsersNumber.setText("+" + sessionManager.getUserDetail().get("PHONE"));

        // sync profile pic
        if(!Objects.requireNonNull((String) sessionManager.getUserDetail().get("PROFILE_PIC")).trim().isEmpty()) {
            // Only runs when PROFILE_PIC holds non-blank text; requireNonNull throws if the value
            // is missing.
            Timber.tag(TAG).d("syncProfile: sync..() initiated: profile picture: %s", sessionManager.getUserDetail().get("PROFILE_PIC"));
            // When data saver is on, no picture is downloaded and the avatar view keeps its layout
            // default.
            if(!dataSaverPreference
                    .getBoolean("isDataSaverActive", false))
            {
                if(isAdded())
                MyFileUtils.loadImageUsingRequest(
                        (String) sessionManager.getUserDetail().get("PROFILE_PIC"),
                        civProfile,
                        requireActivity());
            }
        }

        // sync goal TextView in Profile Fragment
        String current_goal = sessionManager.getCurrentGoal().getTitle();
        // Reads the same current-goal title that onViewCreated uses for the activity title.
        tvCurrentGoal.setText(current_goal);

        // sync other details here:

        // sync name
        etUpdateName.setText((String) sessionManager.getUserDetail().get("NAME"));

        // "No Phone" is the placeholder written by the update reply handler when the server has no
        // phone; it leaves the field blank.
        if (!Objects.equals(sessionManager.getUserDetail().get("PHONE"), "No Phone"))
            etUpdatePhone.setText("+" + (String) sessionManager.getUserDetail().get("PHONE"));

        // The phone is shown but cannot be edited, only dimmed.
        etUpdatePhone.setClickable(false);
        etUpdatePhone.setFocusable(false);
        etUpdatePhone.setAlpha(0.6f);
        etUpdateEmail.setText((String) sessionManager.getUserDetail().get("EMAIL"));

        // The email is locked once the stored one is valid; otherwise the field stays editable so
        // the user can supply one.
        if (sessionManager.getUserDetail().get("EMAIL") != null) {
            if (ContactUtils.isValidEmail(etUpdateEmail.getText().toString().trim())) {
                etUpdateEmail.setClickable(false);
                etUpdateEmail.setFocusable(false);
                etUpdateEmail.setAlpha(0.6f);
            } else {
                etUpdateEmail.setClickable(true);
                etUpdateEmail.setFocusable(true);
            }
        }
        etUpdateFatherContact.setFocusable(true);
        etUpdateFatherContact.setClickable(true);
        etUpdateMotherContact.setFocusable(true);
        etUpdateMotherContact.setClickable(true);


        // Session values stored as the text "null" are skipped so the field doesn't show that
        // word.
        if (!Objects.equals(sessionManager.getUserDetail().get("FATHER_NAME"), "null"))
            etUpdateFatherName.setText((String) sessionManager.getUserDetail().get("FATHER_NAME"));

        // Stored contacts carry the "88" prefix. It is stripped for display and re-added by the
        // submit listener.
        if (!Objects.equals(sessionManager.getUserDetail().get("FATHER_CONTACT"), "null")) {
            etUpdateFatherContact.setText(getContactNumberWithoutCountryCode((String) sessionManager.getUserDetail().get("FATHER_CONTACT")));
        }

        if (!Objects.equals(sessionManager.getUserDetail().get("MOTHER_NAME"), "null"))
            etUpdateMotherName.setText((String) sessionManager.getUserDetail().get("MOTHER_NAME"));

        if (!Objects.equals(sessionManager.getUserDetail().get("MOTHER_CONTACT"), "null")) {
            etUpdateMotherContact.setText(getContactNumberWithoutCountryCode((String) sessionManager.getUserDetail().get("MOTHER_CONTACT")));
        }

        if (!Objects.equals(sessionManager.getUserDetail().get("HOME_ADDRESS"), "null"))
            etUpdateAddress.setText((String) sessionManager.getUserDetail().get("HOME_ADDRESS"));

        if (!Objects.equals(sessionManager.getUserDetail().get("INSTITUTION"), "null"))
            institutionTextView.setText((String) sessionManager.getUserDetail().get("INSTITUTION"));

        // sync dob
        if (sessionManager.getUserDetail().get("DOB") != null &&
                !Objects.equals(sessionManager.getUserDetail().get("DOB"), "")) {
            // The stored ISO timestamp is reduced to yyyy-MM-dd before display.
            String reducedDate = formatDate((String) sessionManager.getUserDetail().get("DOB"));
            etUpdateDateOfBirth.setText(reducedDate);
        } else {
            // With no stored birth date, the hint gets an asterisk to mark the field as required.
            userDateOfBirthContainer.setHint("Date of birth *");
        }

        // sync division and district
        updateDivisionSpinner.setSelection(Data.getID((String) sessionManager.getUserDetail().get("DIVISION"), Data.getDivisions()));
        // Getting District ID from previous saved value
        updateDistrictSpinner.setSelection(Data.getID((String) sessionManager.getUserDetail().get("DISTRICT"), Data.getDistricts((Objects.requireNonNull((String) sessionManager.getUserDetail().get("DIVISION"))))));

        // Sync auto complete textviews:
        // 1. Gender
        uGender = Data.getGenders().get(Data.getID((String) sessionManager.getUserDetail().get("GENDER"), Data.getGenders()));
        // Gender, version, group and batch year are looked up with Data.getID and then re-read
        // from the list, so each dropdown shows the list's own spelling. setText with false skips
        // filtering, so the full list still opens.
        Timber.tag(TAG).d("syncProfile: sync gender = %s", uGender);
        ((AutoCompleteTextView) Objects.requireNonNull(genderDropdown.getEditText()))
                .setText(uGender, false);

        // 2. Study Version
        uStudyVersion = Data.getVersions().get(Data.getID((String) sessionManager.getUserDetail().get("STUDY_VERSION"), Data.getVersions()));
        ((AutoCompleteTextView) Objects.requireNonNull(versionDropdown.getEditText()))
                .setText(uStudyVersion, false);

        // 3. Study Group
        uStudyGroup = Data.getGroups().get(Data.getID((String) sessionManager.getUserDetail().get("STUDY_GROUP"), Data.getGroups()));
        ((AutoCompleteTextView) Objects.requireNonNull(studyGroupDropdown.getEditText()))
                .setText(uStudyGroup, false);

        // 4. Batch year
        uBatchYear = Data.getBatchYears().get(Data.getID((String) sessionManager.getUserDetail().get("BATCH YEAR"), Data.getBatchYears()));
        ((AutoCompleteTextView) Objects.requireNonNull(batchYearDropdown.getEditText()))
                .setText(uBatchYear, false);


        // 5. Class
        String classSessionManager = (String) sessionManager.getUserDetail().get("CLASS");
        // A missing class becomes the text "null" so getClassId's contains calls cannot throw; it
        // falls through to index 0.
        if (classSessionManager == null) classSessionManager = "null";
        Timber.tag(TAG).d("syncProfile: user class: %s", classSessionManager);
        ((AutoCompleteTextView) Objects.requireNonNull(classDropdown.getEditText()))
                .setText(Data.getClasses().get(getClassId(classSessionManager)), false);
    }

    /**
     * A 13-character value is taken as "88" plus 11 digits and loses its first two characters. Any
     * other length is logged and returned unchanged, and null gives an empty string.
     */
    private String getContactNumberWithoutCountryCode(String contactNumber) {
        if (contactNumber == null) return "";
        if (contactNumber.length() == 13)
            return contactNumber.substring(2, 13);
        Timber.tag(TAG).e("getContactNumberWithoutCountryCode: Phone Number not 13 digit! It is: %s", contactNumber);
        return contactNumber;
    }

    private int getClassId(String classSessionManager) {
       // Maps either a short code or a label to a position in Data.getClasses(). The tests run in
       // order and use substring matches: "12" passes the "8", "9", "10" and "11" tests before
       // matching and returns 5, while "IX" returns 2. Anything unknown gives 0.
       if(classSessionManager.contains("Select One")) return 0;
        else if(classSessionManager.equalsIgnoreCase("VIII") || classSessionManager.contains("8")) return 1;
        else if(classSessionManager.equalsIgnoreCase("IX") || classSessionManager.contains("9")) return 2;
        else if(classSessionManager.equalsIgnoreCase("X") || classSessionManager.contains("10")) return 3;
        else if(classSessionManager.equalsIgnoreCase("XI") || classSessionManager.contains("11")) return 4;
        else if(classSessionManager.equalsIgnoreCase("XII") || classSessionManager.contains("12")) return 5;
        else if(classSessionManager.equalsIgnoreCase("undergrad") || classSessionManager.contains("Undergraduate")) return 6;
        else if(classSessionManager.equalsIgnoreCase("postgrad") || classSessionManager.contains("Postgraduate")) return 7;
        else return 0;
    }

    private String formatDate(String inputDate) {
        // The trailing Z is matched as literal text, so parsing and formatting both use the device
        // zone and the date part is kept. "2005-03-07T00:00:00.000Z" becomes "2005-03-07".
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Date date = null;
        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Unparseable input is only logged and gives an empty string, which leaves the birth-date
        // field blank.
        if (date != null) {
            return outputFormat.format(date);
        } else {
            return "";
        }
    }

    // API call to update user profile
    private void updateProfileApiCall() {
        // Hidden again by the failure handler or once the reply has been handled.
        showProgress(true);

        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // These fields are always sent; the ones below are added only when they carry a value.
        formBodyBuilder
                .add("name", uName)
                .add("dateOfBirth", uDob)
                .add("gender", uGender)
                .add("class", uClass)
                .add("studyVersion", uStudyVersion)
                .add("studyGroup", uStudyGroup);

        // An empty address or parent name is left out of the body rather than sent as blank text.
        if (!uHomeAddress.isEmpty())
            formBodyBuilder.add("address", uHomeAddress);

        if (!uFathersName.isEmpty())
            formBodyBuilder.add("fatherName", uFathersName);

        // Update only father's phone number if length is 13
        if (uFathersContact.length() == 13)
            formBodyBuilder.add("fatherPhone", uFathersContact);

        if (!uMotherName.isEmpty())
            formBodyBuilder.add("motherName", uMotherName);

        // Update only mother's phone number if length is 13
        if (uMothersContact.length() == 13)
            formBodyBuilder.add("motherPhone", uMothersContact);

        // The batch year is left out when it is blank or still the placeholder.
        if (!uBatchYear.isEmpty() && !uBatchYear.equalsIgnoreCase("Select One"))
            formBodyBuilder.add("batchYear", uBatchYear);

        if (!uInstitution.isEmpty())
            formBodyBuilder.add("institution", uInstitution);

        // Included only after the password dialog confirmed a matching entry.
        if (passwordFinal != null && !passwordFinal.isEmpty()) {
            formBodyBuilder.add("password", passwordFinal);
            Timber.tag(TAG).d("updateProfileApiCall: formBody password added");
        }
        FormBody formBody = formBodyBuilder.build();
        // Sent as a PUT with the token stored under ACCESS_TOKEN; requireNonNull throws if that
        // entry is missing.
        Request request = new Request.Builder()
                .url("https://api.studyhub.example/android-app/me")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", Objects.requireNonNull((String) sessionManager.getUserDetail().get("ACCESS_TOKEN")))
                .put(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                // A failure after the fragment left its activity is only logged.
                if(!isAdded()) {
                    Timber.tag(TAG).d("onFailure: fragment not attached to activity");
                    return;
                }

                // Every network failure hides the progress bar and shows a toast. The toast says
                // "Timeout" when the message mentions a timeout.
                requireActivity().runOnUiThread(() -> {
                    showProgress(false);
                    String reply = e.getMessage();
                    Timber.tag("OnFailure").d(reply);

                    if (reply != null && reply.contains("timeout"))
                        requireActivity().runOnUiThread(() -> popupTextManager.showToast("Timeout"));
                    else
                        popupTextManager.showToast("Network error, please try again");
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                if(!isAdded()) {
                    Timber.tag(TAG).d("onResponse: profile fragment not attached to activity");
                    return;
                }

                // The body is read once into a string for logging and parsing.
                String reply = Objects.requireNonNull(response.body()).string();
                Timber.tag(TAG).d("onResponse: %s", reply);
                try {
                    JSONObject json = new JSONObject(reply);
                    // Every field is read with getString, which throws JSONException if a key is
                    // missing. That skips all saving.
                    JSONObject user = json.getJSONObject("updatedUser");

                    String name = user.getString("name");
                    String phone = user.getString("phone");
                    String email = user.getString("email");
                    String profileImage = user.getString("avatar");
                    // A relative avatar name is prefixed with the storage root so the stored value
                    // is always a full address.
                    if(! profileImage.contains("https://api.studyhub.example/bucket/"))
                        profileImage = "https://api.studyhub.example/bucket/" + profileImage;       // add root address

                    Timber.tag(TAG).d("onResponse: updated profile pic: %s", profileImage);

                    String institution = user.getString("institution");
                    String Class = user.getString("class");
                    String fathersName = user.getString("fatherName");
                    String mothersName = user.getString("motherName");
                    String fathersContact = user.getString("fatherPhone");
                    String mothersContact = user.getString("motherPhone");
                    String gender = user.getString("gender");
                    String dob = user.getString("dateOfBirth");
                    String version = user.getString("studyVersion");
                    String group = user.getString("studyGroup");
                    String homeAddress = user.getString("address");
                    String batchYear = user.getString("batchYear");

                    // saved new data in session
                    sessionManager.editor.putString("NAME", name);
                    // A phone stored as the text "null" is saved as "No Phone", the placeholder
                    // syncProfile checks.
                    if (phone.equals("null"))
                        sessionManager.editor.putString("PHONE", "No Phone");
                    else
                        sessionManager.editor.putString("PHONE", phone);
                    // These keys must match the ones syncProfile reads, including "BATCH YEAR"
                    // with a space. apply() writes them to storage asynchronously.
                    sessionManager.editor.putString("EMAIL", email);
                    sessionManager.editor.putString("PROFILE_PIC", profileImage);
                    Timber.tag(TAG).d("onResponse: sessionManager editor inserted PROFILE_PIC: %s", profileImage);
                    sessionManager.editor.putString("INSTITUTION", institution);
                    sessionManager.editor.putString("CLASS", Class);
                    sessionManager.editor.putString("FATHER_NAME", fathersName);
                    sessionManager.editor.putString("FATHER_CONTACT", fathersContact);
                    sessionManager.editor.putString("MOTHER_NAME", mothersName);
                    sessionManager.editor.putString("MOTHER_CONTACT", mothersContact);
                    sessionManager.editor.putString("GENDER", gender);
                    sessionManager.editor.putString("DOB", dob);
                    sessionManager.editor.putString("STUDY_VERSION", version);
                    sessionManager.editor.putString("STUDY_GROUP", group);
                    sessionManager.editor.putString("HOME_ADDRESS", homeAddress);
                    sessionManager.editor.putString("BATCH YEAR", batchYear);

                    // finalize saving
                    sessionManager.editor.apply();


                    // The view refresh runs on the main thread, and syncProfile re-reads the
                    // values just saved.
                    requireActivity().runOnUiThread(() -> {
                        showProgress(false);
                        // Division and district are not sent; the session keeps them for syncProfile.
                        sessionManager.editor.putString("DIVISION", String.valueOf(updateDivisionSpinner.getSelectedItem()));
                        sessionManager.editor.putString("DISTRICT", String.valueOf(updateDistrictSpinner.getSelectedItem())).apply();
                        syncProfile();
                        popupTextManager.showToast(getString(R.string.profile_update_successfully));
                    });

                } catch (JSONException e) {
                    // On a parse error nothing is saved; the progress bar is hidden and a toast is shown.
                    e.printStackTrace();
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        showProgress(false);
                        popupTextManager.showToast("Could not update profile");
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check user login status
        popupTextManager.enableToast();
        // The login state is re-checked each time the fragment becomes visible. Toasts are
        // re-enabled to pair with disableToast in onPause.
        sessionManager.checkLogin();

        final Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing on pause discards a half-finished password entry. Reopening the dialog resets
        // passwordFinal.
        dismissDialog(updatePasswordDialog);

        popupTextManager.disableToast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissed again on destroy, in case it was shown after the last pause.
        dismissDialog(updatePasswordDialog);
    }
}
