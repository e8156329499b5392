/*
 * Shows the ranking for one exam: a list of toppers and, when the user's rank number is above 10,
 * a pinned row with their own result. onCreate reads the subscription, course and exam ids and the
 * exam name from extras keyed by the public constants. It then styles the pinned row white on the
 * primary colour and calls loadRankingData once. That method sends an authenticated GET and parses
 * the body with Gson into LeaderboardItem on OkHttp's thread. It then fills the pinned row and
 * binds a LeaderboardAdapter on the UI thread.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.norvivel.edulive.Adapter.LeaderboardAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.LeaderboardItem;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MiscellaneousUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

public class LeaderboardActivity extends AppCompatActivity {

    private static final String TAG = "LeaderboardActivity";

    /**
     * Extra keys that callers must use when starting this screen. onCreate reads all four.
     */
    public static final String SUBSCRIPTION_ID = "SUBSCRIPTION_ID";
    public static final String COURSE_ID = "COURSE_ID";
    public static final String EXAM_ID = "EXAM_ID";
    public static final String EXAM_NAME = "EXAM_NAME";

    private MaterialCardView userRowLayout;
    private RecyclerView leaderboardTable;
    private ProgressBar progressBar;

    private String subscriptionId;
    private String courseId;
    private String examId;
    private String examName;

    /**
     * Two fixed decimals: 12.5 becomes "12.50" and 7 becomes "7.00".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    TextView tvUserRank;
    TextView tvNameInitials;
    TextView tvUserName;
    TextView tvUserInstitution;
    TextView tvUserScore;
    TextView tvUserAverageTime;
    TextView tvMarksTitle;
    TextView tvAverageTimeTitle;


    private List<LeaderboardItem.Topper> topperList;
    private LeaderboardItem.UserDetails userDetails;
    /**
     * Written on OkHttp's callback thread and read in the runnable posted after it. It stays null
     * if Gson throws on the first load, and that runnable then returns early.
     */
    private LeaderboardItem rankingResponse;

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        sessionManager = new SessionManager(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Leaderboard");
            actionBar.show();
        }

        Intent intent = getIntent();
        subscriptionId = intent.getStringExtra(SUBSCRIPTION_ID);
        courseId = intent.getStringExtra(COURSE_ID);
        examId = intent.getStringExtra(EXAM_ID);
        examName = intent.getStringExtra(EXAM_NAME);

        TextView examTitle = findViewById(R.id.examTitle);
        examTitle.setText(examName);

        userRowLayout = findViewById(R.id.user_rank_item);
        // Hidden until a response gives a user rank above 10.
        MiscellaneousUtils.hideView(userRowLayout, View.GONE);

        progressBar = findViewById(R.id.leaderboard_progressbar);

        // These views are looked up inside userRowLayout, so the white styling applies only to the
        // pinned row.
        tvUserRank = userRowLayout.findViewById(R.id.rank);
        tvUserRank.setTextColor(Color.WHITE);

        tvUserName = userRowLayout.findViewById(R.id.name);
        tvUserName.setTextColor(Color.WHITE);

        tvUserInstitution = userRowLayout.findViewById(R.id.institution_name);
        tvUserInstitution.setTextColor(Color.WHITE);

        tvUserScore = userRowLayout.findViewById(R.id.score_text);
        tvUserScore.setTextColor(Color.WHITE);

        tvUserAverageTime = userRowLayout.findViewById(R.id.average_time_text);
        tvUserAverageTime.setTextColor(Color.WHITE);

        userRowLayout.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

        tvMarksTitle = userRowLayout.findViewById(R.id.marks_title);
        tvMarksTitle.setTextColor(Color.WHITE);

        tvAverageTimeTitle = userRowLayout.findViewById(R.id.average_time_title);
        tvAverageTimeTitle.setTextColor(Color.WHITE);

        tvNameInitials = userRowLayout.findViewById(R.id.name_initials_text);

        leaderboardTable = findViewById(R.id.ranking_table);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        recyclerLayoutManager.setOrientation(RecyclerView.VERTICAL);
        leaderboardTable.setLayoutManager(recyclerLayoutManager);

        loadRankingData();
    }

    private void loadRankingData(){
        Timber.tag(TAG).d("loadRankingData: subscription ID: %s", subscriptionId);
        Timber.tag(TAG).d("loadRankingData: course ID: %s", courseId);
        Timber.tag(TAG).d("loadRankingData: exam ID: %s", examId);

        // Before the request, the spinner is shown and both the table and the pinned row are
        // hidden.
        if (progressBar.getVisibility() != View.VISIBLE)
            progressBar.setVisibility(View.VISIBLE);

        if (leaderboardTable.getVisibility() == View.VISIBLE)
            leaderboardTable.setVisibility(View.GONE);

        if (userRowLayout.getVisibility() == View.VISIBLE)
            userRowLayout.setVisibility(View.GONE);

        OkHttpClient client = new OkHttpClient();
        // The three ids are concatenated into the query exactly as received from the intent.
        Request request = new Request.Builder()
                .url("https://api.learning-portal.example/android-app/mcq-exam-results/view-rank?" +
                        "subscriptionId=" + this.subscriptionId +
                        "&courseId=" + this.courseId +
                        "&examId=" + this.examId)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();

        Timber.tag(TAG).d("loadRankingData: %s", request.url());

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Timber.tag(TAG).d("onFailure: something went wrong");
                LeaderboardActivity.this.runOnUiThread(() -> {
                    Toast.makeText(getBaseContext(), "Error loading " + examName + ". Please try again", Toast.LENGTH_SHORT).show();
                    // On a network failure the screen closes after the toast.
                    finish();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody responseBody = response.body();
                int responseCode = response.code();
                String responseString = responseBody.string();

                Timber.tag(TAG).d("onResponse: response code: %s", response.code());

                // On a status other than 200, the spinner is hidden and a toast with the code is
                // shown. The table and pinned row stay hidden.
                if (responseCode != 200) {
                    Timber.tag(TAG).d("onResponse: response string: %s", responseString);
                    LeaderboardActivity.this.runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), "Error: " + responseCode, Toast.LENGTH_SHORT).show();
                    });
                    return;
                }

                // The spinner is hidden and the table revealed before parsing, so the table shows
                // even if the body cannot be parsed.
                LeaderboardActivity.this.runOnUiThread(() -> {
                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);

                    if (leaderboardTable.getVisibility() != View.VISIBLE)
                        leaderboardTable.setVisibility(View.VISIBLE);
                });

                Gson gson = new Gson();
                Timber.tag(TAG).d("onResponse: response string: %s", responseString);
                try {
                    // Any exception from Gson is caught, and rankingResponse keeps its previous
                    // value.
                    rankingResponse = gson.fromJson(responseString, LeaderboardItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LeaderboardActivity.this.runOnUiThread(() -> {
                    // nothing to show when the body could not be parsed
                    if (rankingResponse == null)
                        return;

                    topperList = rankingResponse.getToppers();
                    userDetails = rankingResponse.getUserDetails();

                    Timber.tag(TAG).d("onResponse: topper list%s", rankingResponse.toString());

                    String currentUserId = "";

                    // Without user details the row stays hidden, and currentUserId remains an
                    // empty string when passed to the adapter.
                    if (userDetails == null) {
                        MiscellaneousUtils.hideView(userRowLayout, View.GONE);
                    } else {
                        currentUserId = userDetails.getId();

                        // A rank of 11 shows the row with "11.", while a rank of 10 or lower
                        // leaves it hidden.
                        if (rankingResponse.getUserRank() > 10) {
                            MiscellaneousUtils.showView(userRowLayout);

                            tvUserRank.setText(rankingResponse.getUserRank() + ".");
                            tvUserName.setText(userDetails.getName());
                            tvNameInitials.setText(MiscellaneousUtils.getNameInitials(userDetails.getName()));

                            tvUserInstitution.setText(userDetails.getInstitution());
                            tvUserScore.setText(decimalFormat.format(userDetails.getObtainedMarks()));
                            // An average of 4.5 seconds is shown as "4.50s/question".
                            tvUserAverageTime.setText(
                                    decimalFormat.format(userDetails.getAvgTimePerQuestionInSec()) + "s/question");
                        }
                    }

                    LeaderboardAdapter leaderboardAdapter =
                            new LeaderboardAdapter(topperList, currentUserId);
                    leaderboardTable.setAdapter(leaderboardAdapter);
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow is handled as a back press and consumed by returning true.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
