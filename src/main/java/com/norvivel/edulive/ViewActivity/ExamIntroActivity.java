/*
 * Shows an exam's title, question count, duration and marking scheme, taken from a Gson-serialised
 * Exam passed in the intent. Callers build that intent with the static getIntent. The take-exam
 * button blocks exams whose start time is still ahead; otherwise it forwards the same JSON to
 * ExamWithFeedbackActivity and closes. The leaderboard button opens LeaderboardActivity with the
 * course, exam and subscription ids taken from the parsed exam.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.Exam;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.DateTimeUtils;

import timber.log.Timber;

public class ExamIntroActivity extends AppCompatActivity {

    private static final String TAG = "ExamIntroActivity";

    public static final String KEY_EXAM_JSON_STRING = "EXAM_JSON_STRING";
    public static final String KEY_IS_CATALOG_COURSE = "IS_CATALOG_COURSE";
    public static final String KEY_SUBSCRIPTION_ID = "SUBSCRIPTION_ID";

    private String courseId;
    private String examId;
    private String dateTimeInBST;
    private boolean isCatalogCourse;
    private String subscriptionId;

    /**
     * Bundles the raw exam JSON rather than the parsed object, so the exam screen later receives
     * exactly the string this activity parsed.
     */
    public static Intent getIntent(Context context, String examJsonString,
                                   boolean isCatalogCourse,
                                   String subscriptionId) {
        return new Intent(context, ExamIntroActivity.class)
                .putExtra(KEY_EXAM_JSON_STRING, examJsonString)
                .putExtra(KEY_IS_CATALOG_COURSE, isCatalogCourse)
                .putExtra(KEY_SUBSCRIPTION_ID, subscriptionId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_intro);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // To check if student is authenticated
        SessionManager sessionManager = new SessionManager(this);
        // Runs before any exam data is shown, so the session check comes first.
        sessionManager.checkLogin();

        TextView tvExamName = findViewById(R.id.exam_intro_exam_name);
        TextView tvQuestionCount = findViewById(R.id.text_question_count);
        TextView tvExamDuration = findViewById(R.id.text_duration);
        TextView tvMarkingScheme = findViewById(R.id.marks_instruction);

        Button btnTakeExam = findViewById(R.id.button_take_exam);
        Button btnLeaderboard = findViewById(R.id.leaderboard_button);

        Gson gson = new Gson();
        Intent intent = getIntent();
        Exam exam = gson.fromJson(intent.getStringExtra(KEY_EXAM_JSON_STRING), Exam.class);
        isCatalogCourse = intent.getBooleanExtra(KEY_IS_CATALOG_COURSE, false);
        subscriptionId = intent.getStringExtra(KEY_SUBSCRIPTION_ID);

        examId = exam.getId();
        courseId = exam.getCourseId();
        dateTimeInBST = exam.getExamStartDateTime();

        int marksPerQuestion = exam.getMarksPerQuestion();
        double markDeducted = exam.getNegativeMarksPerQuestion();

        tvExamName.setText(exam.getTitle());
        tvExamDuration.setText(
                DateUtils.formatElapsedTime(exam.getDuration()));
        tvQuestionCount.setText(String.valueOf((exam.getTotalQuestion())));
        // Example: 1 mark and a deduction of 0.25 give "1 mark is added for correct answer and
        // 0.25 mark is deducted…"; a zero deduction prints as "0.0".
        tvMarkingScheme.setText(marksPerQuestion+" mark is added for correct answer and "+markDeducted+" mark is deducted for every incorrect answer");

        btnTakeExam.setOnClickListener(v -> {

            // Compares the exam's start string, parsed with this pattern, against now; a future
            // start shows a toast and nothing is launched.
            if (DateTimeUtils.isInFuture(dateTimeInBST, "yyyy-MM-dd'T'HH:mm:ss")) {
                Timber.tag(TAG).d("onBindViewHolder: the date is in future");
                Toast.makeText(this.getBaseContext(),
                        "The exam is not available yet",
                        Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            startActivity(ExamWithFeedbackActivity.Companion
                    .getIntent(
                            this,
                            isCatalogCourse,
                            intent.getStringExtra(KEY_EXAM_JSON_STRING)));

            // Finishing removes the intro from the back stack, so leaving the exam does not return
            // here.
            finish();
        });

        btnLeaderboard.setOnClickListener(v -> {
            Intent intentLeaderboard = new Intent(this, LeaderboardActivity.class);
            intentLeaderboard.putExtra("COURSE_ID", courseId);
            intentLeaderboard.putExtra("EXAM_ID", examId);
            intentLeaderboard.putExtra("SUBSCRIPTION_ID", subscriptionId);
            // The title is cast to CharSequence, which selects the CharSequence overload of
            // putExtra rather than the String one.
            intentLeaderboard.putExtra("EXAM_NAME", (CharSequence) exam.getTitle());

            startActivity(intentLeaderboard);
        });



    }
}
