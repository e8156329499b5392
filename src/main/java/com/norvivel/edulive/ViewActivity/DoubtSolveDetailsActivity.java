/*
 * Shows one doubt, either as a submission form for a freshly edited image or as the question and
 * answer loaded from the server. The choice depends on the FROM_EDIT_IMAGE intent flag. In the
 * details case, the doubt is fetched asynchronously, parsed into doubtDetail on the UI thread, and
 * then split into question and solution text before DoubtItemDetailsFragment is added. Leaving the
 * screen is intercepted: an answered doubt with no review yet prompts for a rating. That rating is
 * sent with a PUT to the same doubt URL, after which the activity finishes.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.doubt.Comment;
import com.norvivel.edulive.Model.doubt.DoubtDetail;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.DateTimeUtils;
import com.norvivel.edulive.fragment.doubt_solve.DoubtItemDetailsFragment;
import com.norvivel.edulive.fragment.doubt_solve.SubmitDoubtItemFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class DoubtSolveDetailsActivity extends AppCompatActivity {

    private static final String TAG = "DoubtSolveDetailsActivi";

    /**
     * Intent extra keys read in onCreate; EditImageActivity sets FROM_EDIT_IMAGE and FILE_PATH
     * when it hands over a cropped image.
     */
    public static final String DOUBT_ID = "DOUBT_ID";
    public static final String FILE_PATH = "FILE_PATH";
    public static final String FROM_EDIT_IMAGE = "FROM EDIT IMAGE";

    /**
     * Stays null until the GET response parses; every review check treats null as "nothing to
     * rate".
     */
    private DoubtDetail doubtDetail;
    private boolean isFromEditImage;
    private String doubtId;

    /**
     * Filled from the doubt's comments in loadDoubtDetailsFragment and read by isAnswerEmpty; both
     * stay "" when no comment matches.
     */
    private String solutionText = "", questionText = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doubt_solve_details);

        Timber.tag(TAG).d("onCreate: made it to DoubtSolveDetailsActivity");

        Intent intent = getIntent();
        String imagePath = intent.getStringExtra(FILE_PATH);
        doubtId = intent.getStringExtra(DOUBT_ID);
        isFromEditImage = intent.getBooleanExtra(FROM_EDIT_IMAGE, false);

        // Edit-image launches skip the network entirely and pass the image path plus course and
        // subscription extras straight to the submit form.
        if (isFromEditImage) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Doubt solve");
            }

            Timber.tag(TAG).d("onCreate: File_Path:%s", imagePath);

            String course = intent.getStringExtra("Course");
            String courseId = intent.getStringExtra("CourseId");
            String subscriptionId = intent.getStringExtra("SubscriptionId");

            Bundle bundle = new Bundle();
            bundle.putString("SELECTED IMAGE", imagePath);
            bundle.putString("COURSE_NAME", course);
            bundle.putString("COURSE_ID", courseId);
            bundle.putString("SUBSCRIPTION_ID", subscriptionId);

            // The fragment is added only on a first creation; after a configuration change the
            // FragmentManager restores the earlier one.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .setReorderingAllowed(true)
                        .add(R.id.doubt_solve_details_container, SubmitDoubtItemFragment.class, bundle)
                        .commit();
            }
        } else {
            // The saved state is carried through the async call so the fragment is added only on a
            // first creation.
            loadDoubtDetailsData(savedInstanceState);
        }
    }

    /**
     * Builds an authenticated GET for the doubt id and enqueues it on OkHttp's background thread.
     * A network failure is only logged, so the screen stays empty.
     */
    private void loadDoubtDetailsData(Bundle savedInstanceState) {
        String doubtUrl = "https://api.tutorapp.example/android-app/doubts/" + doubtId;

        OkHttpClient client = new OkHttpClient();
        SessionManager sessionManager = new SessionManager(this);

        Timber.tag(TAG).d("loadDoubtDetailsData: doubt solve link: %s", doubtUrl);

        Request request = new Request.Builder()
                .url(doubtUrl)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Timber.tag(TAG).d("onFailure: doubt details data load failed");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                int responseCode = response.code();
                // The body is read here, on the callback thread, because OkHttp response bodies
                // can be consumed only once and not after the response closes.
                String responseString = response.body().string();

                Timber.tag(TAG).d("onResponse: response code: %s", responseCode);
                Timber.tag(TAG).d("onResponse: response string: %s", responseString);

                Gson gson = new Gson();
                // Parsing and fragment work move to the main thread because they touch activity
                // fields and the FragmentManager.
                runOnUiThread(() -> {
                    try {
                        doubtDetail = gson.fromJson(responseString, DoubtDetail.class);
                    } catch (JsonSyntaxException e) {
                        Toast.makeText(DoubtSolveDetailsActivity.this, "There was an issue while parsing JSON", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        finish();
                        return;
                    }

                    // Reached only after a successful parse; a JSON body that Gson maps to null is
                    // caught by the null check in the next method.
                    loadDoubtDetailsFragment(savedInstanceState);
                });
            }
        });
    }

    /**
     * Derives the question as the last comment written by the logged-in student, and the solution
     * as the last comment by anyone else. It also sets the action bar title and adds the details
     * fragment. Example: comments by [student, tutor, student] give the third comment as the
     * question and the second as the solution.
     */
    private void loadDoubtDetailsFragment(Bundle savedInstanceState) {
        SessionManager sessionManager = new SessionManager(this);
        // The session map value is cast to String; a null id makes every equals check below false,
        // so all comments count as solution text.
        String studentId = (String) sessionManager.getUserDetail().get("ID");

        if (doubtDetail == null) {
            Toast.makeText(this, "Some data missing, please try again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        List<Comment> commentList = doubtDetail.getComments();
        // get question text
        for (Comment comment : commentList) {
            // Later matches overwrite earlier ones, so the final matching comment wins.
            if (comment.getUser().equals(studentId)) {
                questionText = comment.getComment();
            }
        }
        // get solution text
        for (Comment comment : commentList) {
            if (!comment.getUser().equals(studentId)) {
                solutionText = comment.getComment();
            }
        }

        String subjectName = "";
        ActionBar actionBar = getSupportActionBar();
        // A missing subject leaves subjectName empty, which selects the generic "Doubt details"
        // title below.
        try {
            subjectName = doubtDetail.getSubject().getTitle();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (actionBar != null) {
            if (subjectName.isEmpty()) {
                actionBar.setTitle("Doubt details");
            } else {
                actionBar.setTitle(subjectName);
            }
        }

        try {
            // Create the fragment only when the activity is being created for the first time,
            // ie. not after orientation changes
            Bundle args = new Bundle();
            args.putString("IMAGE LINK", doubtDetail.getQuestionImage());
            args.putString("QUESTION DETAILS", questionText);
            args.putString("SOLUTION DETAILS", solutionText);
            args.putString("SUBJECT NAME", subjectName);
            args.putString("ANSWER IMAGE", doubtDetail.getAnswerImage());

            // With a non-null saved state the FragmentManager restores the earlier fragment
            // itself, so adding one would stack a duplicate.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .setReorderingAllowed(true)
                        .add(R.id.doubt_solve_details_container, DoubtItemDetailsFragment.class, args)
                        .commit();
            }
        } catch (IllegalStateException e) {
            // A FragmentManager rejection (for example a commit after state was saved) closes the
            // screen rather than leaving it blank.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Submit-form screens always leave normally. Detail screens show the rating prompt first when
     * isDoubtReadyForReview holds.
     */
    @Override
    public void onBackPressed() {
        if (isFromEditImage) {
            super.onBackPressed();
        } else {
            // check if the doubt is ready for review
            if (isDoubtReadyForReview()) {
                showPopUpForRating();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * True only when the doubt loaded, has no review yet, and has either answer text or an answer
     * image. Example: review null, solutionText "" and answerImage "x.jpg" give true; any non-null
     * review gives false.
     */
    private boolean isDoubtReadyForReview() {
        if (doubtDetail == null) return false;

        if (doubtDetail.getReview() != null) {
            return false;
        }

        return !isAnswerImageEmpty() || !isAnswerEmpty();
    }

    private boolean isAnswerEmpty() {
        if (doubtDetail == null) return true;
        return solutionText == null || solutionText.isEmpty();
    }

    private boolean isAnswerImageEmpty() {
        if (doubtDetail == null) return true;
        return doubtDetail.getAnswerImage() == null || doubtDetail.getAnswerImage().isEmpty();
    }

    /**
     * Choosing "MAYBE LATER" calls the superclass back handler directly, so the overridden
     * onBackPressed is bypassed and the prompt does not reappear.
     */
    private void showPopUpForRating() {
        new AlertDialog.Builder(this)
                .setTitle("Was the solution helpful?")
                .setMessage("Please leave a rating so that we can improve our service")
                .setPositiveButton("RATE NOW", (dialog, which) -> {
                    showRatingDialog();
                })
                .setNegativeButton("MAYBE LATER", (dialog, which) -> {
                    super.onBackPressed();
                })
                .show();
    }

    /**
     * Inflates the rating layout into a dialog. Submit reads the rating bar and feedback, and
     * Cancel leaves the screen without sending anything.
     */
    private void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(R.layout.layout_rate_doubt_solution, null);

        builder.setView(v)
                // Add action buttons
                .setPositiveButton("Submit", (dialog, id) -> {
                    // we need to process data
                    RatingBar ratingBar = v.findViewById(R.id.ratingBar);
                    EditText etFeedback = v.findViewById(R.id.etFeedback);

                    // The float rating is truncated, so 3.5 stars becomes 3 and is sent as the
                    // string "3".
                    int userRating = (int) ratingBar.getRating();
                    String userFeedback = etFeedback.getText().toString();

                    // The button callback already runs on the main thread, so this executes
                    // immediately; the network call inside is still asynchronous.
                    runOnUiThread(() -> {
                        submitRating(String.valueOf(userRating), userFeedback);
                    });

                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    DoubtSolveDetailsActivity.super.onBackPressed();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the review as a PUT to the doubt's URL. The body is
     * {"review":{"rating":..,"comment":..,"timeStamp":..}}, with the time formatted in the
     * device's current zone.
     */
    private void submitRating(String userRating, String userFeedback) {
        // We need to make a PUT request in the background to the required API endpoint

        String doubtUrl = "https://api.tutorapp.example/android-app/doubts/" + doubtId;

        OkHttpClient client = new OkHttpClient();
        SessionManager sessionManager = new SessionManager(this);

        Timber.tag(TAG).d("submitRating: submit rating link: %s", doubtUrl);

        String currentDate = DateTimeUtils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ");


        JSONObject jsonData = new JSONObject();
        JSONObject jsonReviewObject = new JSONObject();
        try {
            jsonReviewObject.put("rating", userRating)
                    .put("comment", userFeedback)
                    .put("timeStamp", currentDate);

            jsonData.put("review", jsonReviewObject);
        } catch (Exception e) {
            e.printStackTrace();
            // If the JSON cannot be built, nothing is sent and the activity stays open.
            return;
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(jsonData.toString(), JSON);

        Timber.tag(TAG).d("submitRating: the constructed json: %s", jsonData.toString());

        Request request = new Request.Builder()
                .url(doubtUrl)
                .put(requestBody)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();

        // Only a successful HTTP status is treated as accepted. A transport failure
        // is only logged and leaves the screen open.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Timber.tag(TAG).d("onFailure: doubt details data load failed");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                int responseCode = response.code();
                String responseString = response.body().string();

                Timber.tag(TAG).d("onResponse: response code: %s", responseCode);
                Timber.tag(TAG).d("onResponse: response string: %s", responseString);

                // finish runs straight after the Snackbar is queued, so the message may be visible
                // only briefly as the activity closes.
                runOnUiThread(() -> {
                    if (!response.isSuccessful()) {
                        Snackbar.make(findViewById(R.id.doubt_solve_details_container),
                                "Could not submit your rating, please try again",
                                Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    Snackbar.make(findViewById(R.id.doubt_solve_details_container),
                            "Thanks for your feedback",
                            Snackbar.LENGTH_SHORT).show();

                    finish();
                });
            }
        });
    }
}
