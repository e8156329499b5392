/*
 * Shows an exam result from the extras that NewExamActivity sets. The correct, wrong and
 * unanswered id arrays arrive as JSON strings and give the three counts, while the marks, the time
 * taken and the answer map are passed straight through. The title, duration and question total are
 * fetched again from the exam summary, and getSummary combines them with the counts to fill the
 * accuracy, marks and time-used displays. The solutions button forwards the answer map, the exam
 * id and the wrong and unanswered arrays to ExamViewSolutionsActivity.
 */
package com.norvivel.edulive.ViewActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Global.VolleySingleton;
import com.norvivel.edulive.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NewExamEndActivity extends AppCompatActivity {

    private TextView textExamTitle, textExamMarks, textAccuracy, textTimeTaken;
    private ProgressBar progressBarAccuracy, progressBarTime;
    Button viewSolution;
    SessionManager sessionManager;

    /**
     * Question id to chosen option, as submitted. It is forwarded unchanged to the solutions
     * screen.
     */
    private HashMap<Integer, Integer> answerMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exam_end);

        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();

        progressBarAccuracy = findViewById(R.id.progressAccuracy);
        progressBarTime = findViewById(R.id.progressTimeTaken);
        textExamTitle = findViewById(R.id.exam_end_title);
        textExamMarks = findViewById(R.id.textMarks);
        TextView correct = findViewById(R.id.text_corrrect_answers);
        TextView wrong = findViewById(R.id.text_wrong);
        TextView unanswered = findViewById(R.id.text_unanswered);
        textAccuracy = findViewById(R.id.textAccuracy);
        textTimeTaken = findViewById(R.id.textTimeConsumed);
        viewSolution = findViewById(R.id.button_view_solution);
        TextView leaveButton = findViewById(R.id.leave_button);

        answerMap = new HashMap<>();

        Intent intent = getIntent();
        // NewExamActivity puts EXAM_ID as a String, so it has to be read with getStringExtra and
        // not getIntExtra.
        String examId = intent.getStringExtra("EXAM_ID");
        JSONArray correctArray = null, wrongArray = null, unansweredArray = null;
        try {
            // Each extra holds the text from JSONArray.toString() in NewExamActivity, so it parses
            // back into the same array.
            correctArray = new JSONArray(intent.getStringExtra("Correct"));
            wrongArray = new JSONArray(intent.getStringExtra("Wrong"));
            unansweredArray = new JSONArray(intent.getStringExtra("Unanswered"));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_LONG).show();
            Timber.tag("Json parsing error").e(e.getLocalizedMessage());
        }

        int correctCount = correctArray.length();
        int wrongCount = wrongArray.length();
        int unansweredCount = unansweredArray.length();

        String marks = intent.getStringExtra("Marks");
        // Elapsed seconds. It defaults to 0 when the extra is absent.
        int timeTaken = intent.getIntExtra("TimeTaken", 0);
        // Replaces the empty map created above with the map that was passed in.
        answerMap = (HashMap<Integer, Integer>) intent.getSerializableExtra("AnswerMap");

        if (getSupportActionBar() != null) getSupportActionBar().hide();

        correct.setText(correctCount + " correct answers");
        wrong.setText(wrongCount + " wrong answers");
        unanswered.setText(unansweredCount + " unanswered");

        // The counts and marks are passed as arguments, so the asynchronous response handler works
        // from values fixed at this point.
        getSummary(examId, correctCount, marks, timeTaken, unansweredCount);

        // These copies are needed because the lambda can only capture effectively final variables,
        // and the original arrays are assigned inside the try block.
        JSONArray finalWrongArray = wrongArray;
        JSONArray finalUnansweredArray = unansweredArray;
        viewSolution.setOnClickListener(view -> {
            Intent intent1 = new Intent(getApplicationContext(), ExamViewSolutionsActivity.class);
            intent1.putExtra("AnswerMap", answerMap);
            intent1.putExtra("EXAM_ID", examId);
            intent1.putExtra("Wrong", finalWrongArray.toString());
            intent1.putExtra("Unanswered", finalUnansweredArray.toString());
            startActivity(intent1);
        });

        leaveButton.setOnClickListener(view -> {
            // Goes to MainActivity and closes this result screen.
            startActivity(new Intent(NewExamEndActivity.this, MainActivity.class));
            finish();
        });
    }


    @SuppressLint("SetTextI18n")
    private void getSummary(String examId, int correctCount, String marks, int timeTaken, int unansweredCount) {
        StringRequest examSummaryRequest = new StringRequest(Request.Method.GET,
                "https://api.learnhub.example/exam-summary/" + examId,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String title = jsonObject.getString("title");
                        int duration = jsonObject.getInt("duration");
                        int totalQuestions;
                        try {
                            totalQuestions = jsonObject.getInt("total_questions");
                        } catch (JSONException e) {
                            // When "total_questions" is missing or not an int, 1 is used, and the
                            // marks read as "marks/1".
                            totalQuestions = 1;
                            e.printStackTrace();
                        }

                        textExamTitle.setText(title);
                        // Integer division to whole minutes, for example 125 seconds shows "2".
                        textTimeTaken.setText(timeTaken / 60 + "\nminutes");
                        // Accuracy is measured over attempted questions. Example: 6 correct out of
                        // 10 questions with 2 unanswered gives 6 / 8 * 100 = 75.0, shown as "75%".
                        double acc = ((double) correctCount / (double) (totalQuestions - unansweredCount)) * 100;
                        textAccuracy.setText(Math.round(acc) + "%\nAccuracy");
                        textExamMarks.setText(marks + "/" + totalQuestions);

                        progressBarAccuracy.setProgress((int) acc);
                        // Both values are in seconds. Example: 1200 taken of 3600 gives 33.
                        progressBarTime.setProgress((int) (((double) timeTaken / (double) duration) * 100));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Timber.tag("error").e(e.getLocalizedMessage());
                    }
                },
                error -> Toast.makeText(getApplicationContext(),
                        "Something went wrong! Please try again later!",
                        Toast.LENGTH_LONG).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + (String) sessionManager.getUserDetail().get("ACCESS_TOKEN"));
                return params;
            }
        };

        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        // Clears the shared Volley cache so the summary is fetched fresh.
        requestQueue.getCache().clear();
        requestQueue.add(examSummaryRequest);

    }
}
