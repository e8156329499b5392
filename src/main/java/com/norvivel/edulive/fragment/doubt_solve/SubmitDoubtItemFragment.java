/*
 * Lets a student submit a question about an image for one course: the fragment reads an image
 * link, course id and subscription id from its arguments, shows the image, and fetches the
 * course's subjects to fill a spinner. Submitting runs two chained network calls. uploadImage
 * sends the image file as multipart form data, and its response body is handed on the UI thread to
 * uploadDoubt, which posts the subject id, course id, that response text and the comment as a
 * form. The submit button's enabled state acts as the in-progress flag for the whole chain, and
 * every exit path re-enables it and hides the loading snackbar. On success the history screen
 * opens, the image file is deleted and the host activity finishes.
 */
package com.norvivel.edulive.fragment.doubt_solve;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.course.CourseRoot;
import com.norvivel.edulive.Model.course.Subject;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.DoubtHistoryActivity;
import com.norvivel.edulive.ViewActivity.ZoomInZoomOut;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

public class SubmitDoubtItemFragment extends Fragment {
    private static final String TAG = "SubmitDoubtItemFragment";
    /**
     * Keys of the arguments bundle that the creator of this fragment fills and onViewCreated
     * reads.
     */
    public static final String SELECTED_IMAGE = "SELECTED IMAGE";
    public static final String COURSE_ID = "COURSE_ID";
    public static final String SUBSCRIPTION_ID = "SUBSCRIPTION_ID";
    public static final String COURSE_NAME = "COURSE_NAME";
    /**
     * Spinner labels: index 0 is the "Select the subject" placeholder, followed by the subject
     * titles in the same order as subjectList, so subjectList.get(i) matches label i + 1.
     */
    private final List<String> subjectNames = new ArrayList<>();
    private Snackbar loadingSnackBar;
    private Spinner subjectSpinner;
    private Button doubtSubmitButton;
    private String courseId, subscriptionId;
    /**
     * Replaced by the parsed server response in getSubjectsOfACourse and stays empty until that
     * call succeeds; uploadDoubt searches it by title to turn the spinner choice into a subject
     * id.
     */
    private List<Subject> subjectList = new ArrayList<>();
    /**
     * Set only when an upload starts, from the path of the image link. It stays null if the user
     * never submits, so deleteImageFile then does nothing.
     */
    private File imageFile = null;
    private EditText doubtComment;

    public SubmitDoubtItemFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_submit_doubt_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views are kept in fields because the click handlers and network callbacks read
        // them later.
        subjectSpinner = (view.findViewById(R.id.subjectSpinner));
        doubtComment = view.findViewById(R.id.doubt_comment);
        String imageLink;

        //get the course ID as well as the imageLink
        Bundle args = getArguments();
        // Without arguments the image link is empty and no subject fetch is started, so the
        // spinner is never filled.
        if (args != null) {
            imageLink = args.getString(SELECTED_IMAGE);
            // A missing link becomes an empty string so that Glide and the later Uri.parse get a
            // non-null value.
            if (imageLink == null) {
                imageLink = "";
            }

            courseId = args.getString(COURSE_ID);
            subscriptionId = args.getString(SUBSCRIPTION_ID);

            Timber.tag(TAG).d("onViewCreated: courseID: %s", courseId);
            // The fetch is asynchronous, so the spinner is filled some time after the view
            // appears.
            getSubjectsOfACourse(courseId, subscriptionId);
        } else {
            imageLink = "";
        }

        //setting the image on the view
        ImageView doubtImage = view.findViewById(R.id.doubt_image);
        // The lambdas below can capture only effectively final variables, and imageLink is
        // assigned on more than one branch, so a final copy is taken.
        String finalImageLink = imageLink;

        //load the image into the image view using glide
        Glide.with(this)
                .load(imageLink)
                .centerCrop()
                .into(doubtImage);

        //zoom on the image
        doubtImage.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), ZoomInZoomOut.class);
            // The zoom screen gets the same link, with a flag telling it to load the image through
            // Glide.
            intent.putExtra("IMAGE LINK", finalImageLink)
                    .putExtra("USE GLIDE", true);
            startActivity(intent);
        });


        //set up the submit button and the loading snackbar
        doubtSubmitButton = view.findViewById(R.id.doubt_submit_button);
        // LENGTH_INDEFINITE keeps the snackbar on screen until hideLoadingSnackBar dismisses it on
        // one of the exit paths.
        loadingSnackBar = Snackbar.make(doubtSubmitButton, "Uploading...", Snackbar.LENGTH_INDEFINITE);

        doubtSubmitButton.setOnClickListener(v -> {
            //check if the text is more than 5 character without counting the leading and trailing whitespaces
            String comment = doubtComment.getText().toString();
            comment = comment.trim();
            // The trimmed comment must have at least 6 characters. For example, "  abcde  " trims
            // to 5 characters, so it is rejected and the field is cleared, while "abcdef" passes.
            if (comment.length() < 6) {
                doubtComment.setError("The comment should contain at least 6 characters (without leading or trailing whitespaces)");
                doubtComment.setText("");
                Toast.makeText(requireContext(), "Comment too short", Toast.LENGTH_SHORT).show();
            } else {
                // The subject choice is checked only later, in uploadDoubt, after the image upload
                // has finished.
                uploadImage(finalImageLink);
            }
        });
    }

    /**
     * Entry point of the submit chain and runs on the UI thread. Only the path of the link is
     * used, so the link must name a local file that can be read.
     */
    public void uploadImage(String imageLink) {
        //if the button is disabled an upload is still in progress, so we return
        if (!doubtSubmitButton.isEnabled()) return;

        //disable the button and show the loading snack bar
        disableSubmitButton();
        // The click handler calls this on the UI thread, and Activity.runOnUiThread runs the
        // action at once when it is already on that thread. The button is therefore disabled
        // before a second click can reach the guard above.
        showLoadingSnackBar();

        //get the file path from the image URI
        String path = Uri.parse(imageLink).getPath();
        // Kept in a field so the file can be deleted after a successful submission or when the
        // fragment is destroyed.
        imageFile = new File(path);

        //determine the media type of the file
        MediaType MEDIA_TYPE = MediaType.parse("image/png");
        //make a okhttpclient
        OkHttpClient client = new OkHttpClient();

        // The multipart part below is named "doubtImage" and carries the file's own name as its
        // filename. Its content is the file itself.
        Timber.tag(TAG).d("uploadImage: file name: %s", imageFile.getName());

        //put the image into the multipart object under the file's name
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("doubtImage", imageFile.getName(), RequestBody.create(imageFile, MEDIA_TYPE))
                .build();

        // The stored access token goes in the x-auth-token header of every request in this class.
        SessionManager sessionManager = new SessionManager(requireContext());

        //make a request for uploading the image and getting an image URL of it
        Request request = new Request.Builder()
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .url("https://api.learning-portal.example/android-app/upload/doubtImage")
                .post(requestBody)
                .build();

        //send the request to the server
        client.newCall(request).enqueue(new Callback() {
            // OkHttp runs these callbacks on a background thread, which is why UI work is posted
            // with runOnUiThread.
            @Override
            //in case of failure
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // requireActivity throws IllegalStateException when the fragment is detached, so
                // the toast is shown only while it is attached.
                if (isAdded())
                    requireActivity().runOnUiThread(() -> Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_SHORT).show());
                //enable the button and hide the loading snack bar
                enableSubmitButton();
                // Both helpers check isAdded themselves and post to the UI thread, so they can be
                // called from this background thread.
                hideLoadingSnackBar();
            }

            //in case of success the response
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text of a successful response is taken as the link to the uploaded
                // image.
                ResponseBody body = response.body();
                //get the response code
                final int responseCode = response.code();
                Timber.tag(TAG).d("onResponse: response code: %s", responseCode);
                //converting to the string
                String responseString = body.string();
                Timber.tag(TAG).d("onResponse: response body: %s", responseString);

                //if the user left the activity while uploading doubt then return
                if (!isAdded()) {
                    Timber.tag(TAG).d("onResponse: fragment not attached to activity");
                    //enable the button and hide the loading snack bar
                    enableSubmitButton();
                    hideLoadingSnackBar();
                    return;
                }

                if (!response.isSuccessful()) {
                    requireActivity().runOnUiThread(() -> Toast.makeText(requireActivity(), responseString, Toast.LENGTH_SHORT).show());
                    //enable the button and hide the loading snack bar
                    enableSubmitButton();
                    hideLoadingSnackBar();
                    return;
                }

                //on the ui thread call the uploadDoubt method and pass the image URL to it
                requireActivity().runOnUiThread(() -> uploadDoubt(responseString));
            }
        });
    }

    /**
     * Second step of the chain. imageLink here is the response text of the image upload, not the
     * local link.
     */
    private void uploadDoubt(String imageLink) {
        //if the user left the activity while uploading doubt then return
        if (!isAdded()) {
            //enable the button and hide the loading snack bar
            enableSubmitButton();
            hideLoadingSnackBar();
            return;
        }

        SessionManager sessionManager = new SessionManager(requireContext());

        //get the subject title that is selected in the spinner
        String subjectName = "";
        // getSelectedItem returns null while the spinner has no adapter, for example before the
        // subject fetch has returned.
        if (subjectSpinner.getSelectedItem() != null) {
            subjectName = subjectSpinner.getSelectedItem().toString();
        }

        //if the subject title is the default one then return after showing some error - no subject selected
        if (subjectSpinner.getSelectedItem() == null || subjectName.equalsIgnoreCase("Select the subject")) {
            if (subjectSpinner.getSelectedView() != null)
                ((TextView) subjectSpinner.getSelectedView()).setError("Please select a subject");
            Toast.makeText(requireContext(), "No subject selected", Toast.LENGTH_SHORT).show();
            //enable the button and hide the loading snack bar
            enableSubmitButton();
            hideLoadingSnackBar();
            return;
        }

        //get the subject id based on the name of the subject chosen in the spinner
        String subjectId = "";
        // The first case-insensitive title match wins. requireNonNull throws if a subject has a
        // null title, and subjectId stays empty when no title matches.
        for (Subject subject : subjectList) {
            if (Objects.requireNonNull(subject.getTitle()).equalsIgnoreCase(subjectName)) {
                subjectId = subject.getId();
                break;
            }
        }

        //get the comment
        String comment = doubtComment.getText().toString();

        //put the subject ID, comment and image link in the body of the message and send it to the server for uploading doubt data
        OkHttpClient client = new OkHttpClient();

        FormBody.Builder formBuilder = new FormBody.Builder();

        // getId may return null, and FormBody.Builder.add does not accept null values, so null
        // becomes an empty string.
        if (subjectId == null) subjectId = "";
        formBuilder.add("subjectId", subjectId)
                .add("courseId", courseId)
                .add("questionImage", imageLink)
                .add("comment", comment);

        RequestBody body = formBuilder.build();

        //build the HTTPS request
        Request request = new Request.Builder()
                .url("https://api.learning-portal.example/android-app/doubts")
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();

        //send the request to the server to upload doubt data
        client.newCall(request).enqueue(new Callback() {
            @Override
            //in case of failure
            public void onFailure(Call call, IOException e) {
                // On failure the button and snackbar are restored only while the fragment is still
                // attached.
                Timber.tag(TAG).d("onFailure: uploading doubt failed for following reason: ");
                e.printStackTrace();
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> {
                    //enable the button and hide the loading snack bar
                    enableSubmitButton();
                    hideLoadingSnackBar();
                    Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            //get the response if success
            public void onResponse(Call call, Response response) throws IOException {
                //get the response code and return if the response isn't success
                final int responseCode = response.code();
                // The body is read before the attachment check so the response is consumed even
                // when the fragment has gone.
                final String responseString = response.body().string();
                if (!isAdded()) {
                    Timber.tag(TAG).d("onResponse: fragment not attached to activity");
                    return;
                }
                // Only exactly 200 counts as success. For example, a 201 or 400 response shows its
                // raw body as a toast and re-enables the button.
                if (responseCode != 200) {
                    requireActivity().runOnUiThread(() -> {
                        Toast.makeText(requireContext(), responseString, Toast.LENGTH_SHORT).show();
                        //enable the button and hide the loading snack bar
                        enableSubmitButton();
                        hideLoadingSnackBar();
                    });
                    return;
                }

                //log the response
                Timber.tag(TAG).d("onResponse: response for uploading doubt: %s", responseString);

                //run on the ui thread and show the toast
                if (!isAdded()) {
                    Timber.tag(TAG).d("onResponse: fragment not attached to activity");
                    return;
                }
                requireActivity().runOnUiThread(() -> {
                    if (!isAdded()) return;
                    Toast.makeText(requireContext(), responseString, Toast.LENGTH_SHORT).show();

                    //start the doubt history activity
                    Intent intent = new Intent(requireContext(), DoubtHistoryActivity.class);
                    // The extra named CourseTitle carries the title of the selected subject, not
                    // the course name.
                    intent.putExtra("CourseTitle", subjectSpinner.getSelectedItem().toString())
                            .putExtra("CourseId", courseId)
                            .putExtra("SubscriptionId", subscriptionId);
                    // The history screen is started before this activity finishes, so the user
                    // lands on it.
                    startActivity(intent);

                    //delete the edited image file used for the doubt
                    deleteImageFile();

                    //enable the button and hide the loading snack bar
                    enableSubmitButton();
                    hideLoadingSnackBar();

                    //finish the current activity
                    requireActivity().finish();
                });
            }
        });
    }

    /**
     * Deletion failure is only logged and never reported to the user.
     */
    private void deleteImageFile() {
        //delete the edited image file used for the doubt, if it still exists
        if (imageFile != null && imageFile.exists()) {
            if (imageFile.delete()) {
                Timber.tag(TAG).d("deleteImageFile: successfully deleted the edited image file");
            } else {
                Timber.tag(TAG).d("deleteImageFile: couldn't delete the edited image file");
            }
        }
    }

    //use to get the subjects of a course
    private void getSubjectsOfACourse(String courseId, String subscriptionId) {
        // Loads the course's subjects and fills the spinner. The session checks are done before
        // the response body is read.
        OkHttpClient client = new OkHttpClient();

        HashMap<String, String> params = new HashMap<>();

        // Both values go in as query parameters. HashMap iteration order decides their order in
        // the URL.
        params.put("courseId", courseId);
        params.put("subscriptionId", subscriptionId);

        HttpUrl.Builder urlBuilder
                = Objects.requireNonNull(HttpUrl.parse("https://api.learning-portal.example/android-app/my-courses/course")).newBuilder();

        //append the parameters to the URL
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        SessionManager sessionManager = new SessionManager(requireContext());
        HashMap<String, String> userDetails = sessionManager.getUserDetail();
        // The token is read from the user-detail map under "ACCESS_TOKEN", while the upload
        // methods call getAccessToken.
        String accessToken = userDetails.get("ACCESS_TOKEN");

        //if the access token is missing then return
        if (accessToken == null) {
            Timber.tag(TAG).d("getSubjectsOfACourse: access token in null for some reason");
            // Without a token no request is sent and the spinner stays empty, so submission always
            // stops at the subject check.
            return;
        }

        //build the request
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", accessToken)
                .build();

        //make a call to the server using the above request
        client.newCall(request).enqueue(new Callback() {
            //case of failure to get response
            @Override
            public void onFailure(Call call, IOException e) {
                final String message = e.getMessage();
                // A failed fetch is only logged, and the spinner stays empty.
                Timber.tag("failure Response").w(message);
            }

            //case of getting a response
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //get the response code
                final int responseCode = response.code();

                // The token is read again when the response arrives. If it has been cleared or is
                // empty in the meantime, the login is treated as expired and the session is logged
                // out.
                HashMap<String, String> userDetails = sessionManager.getUserDetail();
                String accessToken = userDetails.get("ACCESS_TOKEN");

                //if the access token is gone the login has expired
                if (accessToken == null || accessToken.isEmpty()) {
                    response.close();
                    if (getActivity() == null) return;
                    requireActivity().runOnUiThread(() -> {
                        Toast.makeText(requireActivity(), "Login Expired", Toast.LENGTH_LONG).show();
                        sessionManager.logout();
                    });
                    return;
                }

                //unauthorized or forbidden means another device logged in
                if (response.code() == 401 || response.code() == 403) {
                    response.close();
                    if (getActivity() == null) return;
                    requireActivity().runOnUiThread(() -> {
                        Toast.makeText(requireActivity(), "Another device logged in", Toast.LENGTH_LONG).show();
                        sessionManager.logout();
                    });
                    return;
                }

                // The body is read only after the session checks. requireNonNull throws if the
                // response has no body.
                final String responseString = Objects.requireNonNull(response.body()).string();
                Timber.tag(TAG).d("onResponse: obtained json data: %s", responseString);

                // getActivity returns null once the fragment is detached, and the code below needs
                // requireActivity.
                if (getActivity() == null) return;

                // Any code other than 200 shows the raw body as a toast and leaves the spinner
                // unfilled.
                if (responseCode != 200) {
                    requireActivity().runOnUiThread(() -> {
                        Toast.makeText(requireContext(), responseString, Toast.LENGTH_SHORT).show();
                    });
                    return;
                }

                //fill the subject spinner on the ui thread
                requireActivity().runOnUiThread(() -> {
                    //convert the json to course root class using Gson
                    CourseRoot subjectRoot = new Gson().fromJson(responseString, CourseRoot.class);

                    //get the subjects of the course
                    subjectList = subjectRoot.getSubjects();

                    //inflate the data in the spinner
                    subjectNames.add("Select the subject");
                    for (Subject subject : subjectList) {
                        subjectNames.add(subject.getTitle());
                    }
                    // The adapter wraps subjectNames directly, so the spinner shows the list as
                    // built here.
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(), R.layout.support_simple_spinner_dropdown_item, subjectNames);
                    subjectSpinner.setAdapter(arrayAdapter);
                });
            }
        });
    }

    /**
     * Both button helpers do nothing once the fragment is detached. Posting through runOnUiThread
     * lets network callbacks call them from background threads.
     */
    private void enableSubmitButton() {
        if (isAdded())
            requireActivity().runOnUiThread(() -> {
                // Enabled, clickable and focusable are set together, and alpha 1 versus 0.7 gives
                // the visual cue. isEnabled is the flag that uploadImage checks.
                doubtSubmitButton.setEnabled(true);
                doubtSubmitButton.setClickable(true);
                doubtSubmitButton.setFocusable(true);
                doubtSubmitButton.setAlpha(1f);
            });
    }

    private void disableSubmitButton() {
        if (isAdded())
            requireActivity().runOnUiThread(() -> {
                // While disabled, uploadImage returns at once, so only one submit chain runs at a
                // time.
                doubtSubmitButton.setEnabled(false);
                doubtSubmitButton.setClickable(false);
                doubtSubmitButton.setFocusable(false);
                doubtSubmitButton.setAlpha(0.7f);
            });
    }

    /**
     * The snackbar is created in onViewCreated, so this and hideLoadingSnackBar depend on the view
     * having been set up.
     */
    private void showLoadingSnackBar() {
        if (isAdded()) {
            requireActivity().runOnUiThread(() -> {
                loadingSnackBar.show();
            });
        }
    }

    private void hideLoadingSnackBar() {
        if (isAdded()) {
            requireActivity().runOnUiThread(() -> {
                loadingSnackBar.dismiss();
            });
        }
    }

    @Override
    public void onDestroy() {
        // Deletes the image file when the user leaves without submitting. If no upload was ever
        // started, imageFile is null and nothing is deleted.
        super.onDestroy();
        //delete the edited image file used for the doubt
        deleteImageFile();
    }
}
