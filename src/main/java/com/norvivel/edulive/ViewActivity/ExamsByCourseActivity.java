/*
 * Shows the exams of one course and subscription in a list fetched from a server, and can narrow
 * that list to a date range. onCreate reads the intent extras into fields, and the network-change
 * callback starts loadAllExams. That method parses the JSON array into Exam objects on the UI
 * thread, stores them in examList and binds a new ExamsByCourseAdapter. The search button later
 * passes the same examList to filterExams, which swaps in an adapter over the matching subset. The
 * written-exam flag chooses which endpoint is queried and is also handed to every adapter.
 */
package com.norvivel.edulive.ViewActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivel.edulive.Adapter.ExamsByCourseAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.Exam;
import com.norvivel.edulive.Model.ExamSection;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.DateTimeUtils;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.NetworkUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ExamsByCourseActivity extends AppCompatActivity {

    private static final String TAG = "ExamsByCourseActivity";
    private EditText etFromDate, etToDate;
    private LinearLayout dateHolder;

    private RecyclerView rvExamsByCourse;
    /**
     * Replaced wholesale on each load and read by the search button. A search before any load
     * filters the empty list made in initViews and so shows the empty-exam text.
     */
    private List<Exam> examList;
    private String subscriptionId, courseId;
    private ProgressBar progressBar;
    private TextView tvEmptyExam, tvNoInternet;
    /**
     * Picks the endpoint in loadAllExams and is passed to both adapters, so filtered and
     * unfiltered lists are built the same way.
     */
    private boolean isWrittenExam;
    /**
     * Pattern handed to DateTimeUtils.convertUtcToBst for both the start and end time of each
     * exam.
     */
    private final String DATE_FORMAT_YMDHMS = "yyyy-MM-dd'T'HH:mm:ss";

    private SessionManager sessionManager;

    /**
     * The extra keys here must match the ones onCreate reads. A true fromSubjectsActivity hides
     * the date filter row.
     */
    public static Intent getIntent(Context context, String courseId, String subscriptionId,
                                   Boolean isWrittenExam, Boolean isFromSubjectsActivity){
        return new Intent(
                context, ExamsByCourseActivity.class)
                .putExtra("courseId", courseId)
                .putExtra("subscriptionId", subscriptionId)
                .putExtra("isWrittenExam", isWrittenExam)
                .putExtra("fromSubjectsActivity", isFromSubjectsActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle("Exams");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();
        setContentView(R.layout.activity_exams_by_course);

        initViews();
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        subscriptionId = intent.getStringExtra("subscriptionId");
        isWrittenExam = intent.getBooleanExtra("isWrittenExam", false);
        boolean isFromSubjectsActivity = intent.getBooleanExtra("fromSubjectsActivity", false);
        // Opened from the subjects screen, the date row is hidden, so the user cannot filter the
        // list there.
        if(isFromSubjectsActivity) {
            if(dateHolder != null) {
                dateHolder.setVisibility(View.GONE);
            }
        }

        // Loading starts only from the onConnected callback. Nothing in onCreate calls
        // loadAllExams directly.
        NetworkUtils.designateNetworkChangeBehaviour(this, tvNoInternet, new NetworkUtils.NetworkConnectionBehaviour() {
            @Override
            public void onConnected() {
                loadAllExams(courseId, subscriptionId);
            }

            @Override
            public void onDisconnected() {

            }
        });

    }

    private void initViews() {
        rvExamsByCourse = findViewById(R.id.rvExamsByCourse);
        rvExamsByCourse.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.progressBar);
        tvEmptyExam = findViewById(R.id.tvEmptyExam);
        tvNoInternet = findViewById(R.id.tv_no_internet);
        examList = new ArrayList<>();

        // Initialize Search Stuffs
        TextView tvSearch = findViewById(R.id.tvSearch);
        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);
        dateHolder = findViewById(R.id.llDateHolder);

        // Each field opens a picker that starts on the date already typed in that field, or on
        // today.
        etFromDate.setOnClickListener(v -> getDatePicker(etFromDate));
        etToDate.setOnClickListener(v -> getDatePicker(etToDate));

        tvSearch.setOnClickListener(v -> {
            String fromDate = etFromDate.getText().toString().trim();
            String toDate = etToDate.getText().toString().trim();
            // Both bounds are required. With either one empty, only a toast is shown and the list
            // keeps its current adapter.
            if (fromDate.isEmpty() || toDate.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Please select from and to date!", Toast.LENGTH_SHORT).show();
            } else {
                filterExams(examList, fromDate, toDate);
            }
        });
    }

    // filter exams onto a date range
    private void filterExams(List<Exam> examList, String fromDate, String toDate) {
        List<Exam> filteredExamList = new ArrayList<>();
        Date EXAM_START_DATE, FROM_DATE, TO_DATE;
        // Each exam's start time is parsed with a day-only pattern and kept when it lies within
        // the bounds. The bounds are parsed again on every pass but give the same values each
        // time.
        for (Exam exam : examList) {
            EXAM_START_DATE = DateTimeUtils.getDateFromString(exam.getExamStartDateTime(), "yyyy-MM-dd");
            FROM_DATE = DateTimeUtils.getDateFromString(fromDate, "yyyy-MM-dd");
            TO_DATE = DateTimeUtils.getDateFromString(toDate, "yyyy-MM-dd");
            if (isDateInBetween(EXAM_START_DATE, FROM_DATE, TO_DATE)) {
                filteredExamList.add(exam);
            }
        }
        ExamsByCourseAdapter examsByCourseAdapter = new ExamsByCourseAdapter(this, subscriptionId, filteredExamList, isWrittenExam, progressBar);
        // Passing true removes and recycles the old views. examList itself is untouched, so each
        // new search filters the full loaded list again.
        rvExamsByCourse.swapAdapter(examsByCourseAdapter, true);

        // The empty text is changed only when its visibility actually has to flip.
        if(filteredExamList.size() == 0){
            if(tvEmptyExam.getVisibility() == View.GONE)
                tvEmptyExam.setVisibility(View.VISIBLE);
        }
        else {
            if (tvEmptyExam.getVisibility() == View.VISIBLE)
                tvEmptyExam.setVisibility(View.GONE);
        }
    }

    private boolean isDateInBetween(Date EXAM_START_DATE, Date FROM_DATE, Date TO_DATE) {
        // Both bounds are inclusive. An exam whose start equals FROM_DATE compares as 0 and is
        // kept, and the same holds at TO_DATE.
        return EXAM_START_DATE.compareTo(FROM_DATE) >= 0 && EXAM_START_DATE.compareTo(TO_DATE) <= 0;
    }

    private void getDatePicker(EditText editText) {
        // The picker's month is zero-based, hence the +1. Nothing is zero-padded, so the fifth of
        // March is written as year-3-5, which SimpleDateFormat still reads back when the picker
        // reopens.
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, dayOfMonth) ->
                editText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);

        // Defaults to today. An empty field makes parse throw ParseException, which is caught, so
        // the first picker opens on the current date.
        final Calendar cal = Calendar.getInstance();
        String dateText = editText.getText().toString();
        Timber.tag(TAG).d("getDatePicker: %s", dateText);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date date = simpleDateFormat.parse(dateText);
            if (date != null) {
                cal.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Timber.tag(TAG).e("getDatePicker: Could not parse date, possible because of SimpleDateFormat");
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this, onDateSetListener, year, month, dayOfMonth);
        datePickerDialog.show();
    }

    private void loadAllExams(String courseId, String subscriptionId) {
        progressBar.setVisibility(View.VISIBLE);

        OkHttpClient client = new OkHttpClient();
        Map<String, String> data = new HashMap<>();
        data.put("courseId", courseId);
        data.put("subscriptionId", subscriptionId);

        HttpUrl.Builder httpBuilder = null;
        // Both endpoints are built with HttpUrl, so addQueryParameter encodes courseId and
        // subscriptionId into the query.
        if(isWrittenExam)
            httpBuilder = Objects.requireNonNull(HttpUrl.parse("https://api.learning-portal.example/android-app/writtemExam/exam-list")).newBuilder();
        else
            httpBuilder = Objects.requireNonNull(HttpUrl.parse("https://api.learning-portal.example/android-app/my-courses/tests")).newBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        String accessToken = sessionManager.getUserDetail().get("ACCESS_TOKEN");
        // OkHttp rejects a null header value, so a missing token is sent as an empty string
        // instead.
        if(accessToken == null)
            accessToken = "";

        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", accessToken)
                .build();

        Timber.tag(TAG).d("loadAllExams: url: %s", httpBuilder.build());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The callback runs off the main thread, so the toast is posted through
                // runOnUiThread.
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(
                        ExamsByCourseActivity.this,
                        "Server is not responding. Please try again", Toast.LENGTH_LONG)
                        .show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                // The body is read here on the network thread before posting. string() consumes it
                // and can be called only once.
                final String jsonResponse = Objects.requireNonNull(response.body()).string();
                runOnUiThread(() -> {
                    try {
                        progressBar.setVisibility(View.GONE);

                        // A fresh list is built instead of clearing the old one, so an adapter
                        // already bound keeps its own data until setAdapter replaces it.
                        examList = new ArrayList<>();

                        JSONArray jsonArray = new JSONArray(jsonResponse);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            boolean isFree;
                            int noOfQuestions, marksPerQuestion, durationInSec, attemptCount;
                            double negativeMarksPerQuestion;
                            String endTime, resultUrl;
                            JSONObject examJson = jsonArray.getJSONObject(i);
                            // Only _id and startTime are read without a has() check. If either is
                            // missing, the JSONException aborts the whole parse, and the catch
                            // hides the progress bar but leaves the earlier adapter in place.
                            String _id = examJson.getString("_id");
                            String title = "";
                            if (examJson.has("title")) {
                                title = examJson.getString("title");
                            }
                            String course = "";
                            if (examJson.has("course")) {
                                course = examJson.getString("course");
                            }
                            // Every other field is optional and falls back to 0, false or an empty
                            // string.
                            noOfQuestions = 0;
                            if (examJson.has("noOfQuestion")) {
                                noOfQuestions = examJson.getInt("noOfQuestion");
                            }
                            marksPerQuestion = 0;
                            if (examJson.has("marksPerQuestion")) {
                                marksPerQuestion = examJson.getInt("marksPerQuestion");
                            }
                            negativeMarksPerQuestion = 0;
                            if (examJson.has("negativeMarksPerQuestion")) {
                                negativeMarksPerQuestion = examJson.getDouble("negativeMarksPerQuestion");
                            }
                            durationInSec = 0;
                            if (examJson.has("durationInSec")) {
                                durationInSec = examJson.getInt("durationInSec");
                            }
                            isFree = false;
                            if (examJson.has("isFree")) {
                                isFree = examJson.getBoolean("isFree");
                            }

                            endTime = "";
                            if (examJson.has("endTime")) {
                                endTime = examJson.getString("endTime");
                            }
                            attemptCount = 0;
                            if (examJson.has("attemptCount")) {
                                attemptCount = examJson.getInt("attemptCount");
                            }
                            resultUrl = "";
                            if (examJson.has("resultUrl")) {
                                resultUrl = examJson.getString("resultUrl");
                            }

                            Timber.tag(TAG).d("run: Exam Id : %s", _id);
                            Timber.tag(TAG).d("run: Course Id: %s", course);

                            String startTime = DateTimeUtils.convertUtcToBst(examJson.getString("startTime"), DATE_FORMAT_YMDHMS);
                            String endTimeBst = DateTimeUtils.convertUtcToBst(endTime, DATE_FORMAT_YMDHMS);
                            ArrayList<ExamSection> examSectionList = new ArrayList<>();
                            if(examJson.has("sections")) {
                                JSONArray sectionArray = examJson.getJSONArray("sections");
                                for(int j = 0; j < sectionArray.length(); j++) {
                                    JSONObject sectionElement = sectionArray.getJSONObject(j);
                                    // ExamSection takes end before start, then title. Each section
                                    // needs all three keys, or the whole response fails to parse.
                                    examSectionList.add(new ExamSection(sectionElement.getInt("end"),
                                            sectionElement.getInt("start"),
                                            sectionElement.getString("title")));
                                }
                            }

                            Timber.tag(TAG).d("run: startTime = %s", startTime);

                            examList.add(new Exam(_id, course, title, "", noOfQuestions, marksPerQuestion,
                                    durationInSec, "", negativeMarksPerQuestion, isFree,
                                    startTime, endTimeBst, attemptCount, resultUrl, examSectionList));
                        }

                        // An empty array shows the empty text, yet an adapter over the empty list
                        // is still set below.
                        if (examList.size() == 0) {
                            tvEmptyExam.setVisibility(View.VISIBLE);
                        } else
                            tvEmptyExam.setVisibility(View.GONE);

                        ExamsByCourseAdapter examsByCourseAdapter = new ExamsByCourseAdapter(
                                ExamsByCourseActivity.this, subscriptionId, examList, isWrittenExam, progressBar);
                        // Uses setAdapter here rather than swapAdapter as in filterExams.
                        rvExamsByCourse.setAdapter(examsByCourseAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionManager.checkLogin();
        // The banner is only shown here when offline. Nothing in this method hides it again.
        if (!NetworkUtils.isInternetConnected(this)) {
            MiscellaneousUtils.showView(tvNoInternet);
            tvNoInternet.animate().alpha(1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Login is checked again after the back step has been handed to the superclass.
        sessionManager.checkLogin();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it gets the same login check.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
