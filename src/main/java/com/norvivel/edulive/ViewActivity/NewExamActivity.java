/*
 * Runs a timed exam: it fetches the exam summary, fills questionList with question ids in server
 * order, seeds answerMap with 0 for each id, shows question 1 in a WebView and starts a countdown
 * from the summary's duration. The next and previous buttons and the number picker all move
 * CURRENT_QUESTION and call showQuestion, which loads that question's page with the stored answer
 * passed as a query parameter. The page reports a picked option through the "Android" JavaScript
 * bridge, and markAnswer stores it under the question currently on screen. Submitting turns
 * answerMap into JSON, posts it, and passes the scored reply to NewExamEndActivity. A submit
 * starts from the confirm sheet, from the timer running out, or from onDestroy while SUBMITTED is
 * still 0.
 */
package com.norvivel.edulive.ViewActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Global.VolleySingleton;
import com.norvivel.edulive.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NewExamActivity extends AppCompatActivity {

    SessionManager sessionManager;
    TextView textSerial, next, prev, textTimer;
    Button submit;
    Context context;
    WebView questionWebView;
    ProgressDialog progressDialog;
    NumberPicker numberPicker;
    /**
     * Headers sent with every question page load through WebView.loadUrl. They are built once in
     * onCreate, while the Volley requests build their own headers in getHeaders.
     */
    HashMap<String, String> params;

    /**
     * Question ids in server order. Serials are 1-based and indexes 0-based, so serial n is read
     * at position n - 1.
     */
    List<Integer> questionList;
    HashMap<Integer, String> questionMap;
    /**
     * Maps question id to the chosen option. Every id holds 0 from initializeAnswerArray until the
     * page pushes an answer.
     */
    HashMap<Integer, Integer> answerMap;

    /**
     * 1-based serial of the question on screen. markAnswer reads it to decide which question an
     * incoming answer belongs to.
     */
    int CURRENT_QUESTION = 1;
    int DURATION = 0;
    private String EXAM_ID;
    /**
     * Stays 0 until submitAnswers runs. onDestroy checks it so that leaving the screen any other
     * way still sends the stored answers.
     */
    private int SUBMITTED = 0;

    /**
     * Seconds elapsed since the countdown started. It is updated on every tick and passed to the
     * result screen.
     */
    int TIME_TAKEN = 0;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exam);

        context = getApplicationContext();
        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();

        //Initializing views
        questionWebView = findViewById(R.id.question_webview);
        numberPicker = findViewById(R.id.number_picker);
        next = findViewById(R.id.text_next);
        prev = findViewById(R.id.text_prev);
        textSerial = findViewById(R.id.text_serial);
        textTimer = findViewById(R.id.textTimeLeft);
        submit = findViewById(R.id.exam_submit);

        progressDialog = new ProgressDialog(this);

        questionWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        questionWebView.setWebViewClient(new WebViewClient());
        questionWebView.getSettings().setLoadsImagesAutomatically(true);
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes WebAppInterface to page scripts as the global object "Android", so a page can
        // call Android.pushAnswer with the option it selected.
        questionWebView.addJavascriptInterface(new WebAppInterface(getApplicationContext()), "Android");

        //Data initializations
        questionList = new ArrayList<>();
        questionMap = new HashMap<>();
        answerMap = new HashMap<>();

        params = new HashMap<>();
        params.put("Content-Type", "application/json");
        params.put("Authorization", "Bearer " + (String) sessionManager.getUserDetail().get("ACCESS_TOKEN"));

        // If the extra is missing, this becomes "0", and that id is still requested.
        String EXAM_ID = String.valueOf(getIntent().getIntExtra("EXAM_ID", 0));
        getExam(EXAM_ID);
        this.EXAM_ID = EXAM_ID;

        if (getSupportActionBar() != null) getSupportActionBar().hide();

        next.setOnClickListener(v -> {
            // questionList stays empty until the summary response arrives, so before then this
            // button does nothing.
            if (CURRENT_QUESTION < questionList.size()) {
                CURRENT_QUESTION++;
                showQuestion(CURRENT_QUESTION);

                numberPicker.setValue(CURRENT_QUESTION);
            }
        });

        prev.setOnClickListener(v -> {
            if (CURRENT_QUESTION > 1) {
                CURRENT_QUESTION--;
                showQuestion(CURRENT_QUESTION);

                numberPicker.setValue(CURRENT_QUESTION);
            }
        });

        // getExam sets the picker's maximum to the question count, so newVal is used directly as a
        // serial.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            CURRENT_QUESTION = newVal;
            showQuestion(CURRENT_QUESTION);
        });

        submit.setOnClickListener(v -> {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(NewExamActivity.this, R.style.BottomSheetDialogTheme);

            View bottomSheetView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.layout_bottom_sheet_exam, findViewById(R.id.bottomSheetLinear));

            bottomSheetView.findViewById(R.id.submit_confirm)
                    .setOnClickListener(view -> {
                        // submitAnswers only queues the POST, and finish() ends this screen right
                        // away. The result screen is started later from the response callback.
                        submitAnswers();
                        bottomSheetDialog.dismiss();
                        finish();
                    });

            bottomSheetView.findViewById(R.id.recheck_button)
                    .setOnClickListener(view -> bottomSheetDialog.dismiss());

            bottomSheetDialog.setContentView(bottomSheetView);
            bottomSheetDialog.show();
        });

    }

    private void startTimer(int timerSeconds) {
        // Ticks once a second for timerSeconds seconds. The multiplication is done in long
        // milliseconds. onDestroy cancels it, so a closed exam is not submitted again.
        countDownTimer = new CountDownTimer(timerSeconds * 1000L, 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Example: with timerSeconds 600 and 598000 ms left, 598000 / 1000 = 598, so
                // TIME_TAKEN becomes 2.
                TIME_TAKEN = timerSeconds - ((int) millisUntilFinished / 1000);
                int secondsRemaining = (int) ((millisUntilFinished / 1000) % 60);
                int minutesRemaining = (int) (((millisUntilFinished / (1000 * 60)) % 60));
                int hoursRemaining = (int) (((millisUntilFinished / (1000 * 60 * 60)) % 24));
                // Example: 3725000 ms left gives 1 hour, 2 minutes and 5 seconds, shown as "1:2:5"
                // without zero padding.
                textTimer.setText("Time Left: " + hoursRemaining + ":" + minutesRemaining + ":" + secondsRemaining);
            }

            public void onFinish() {
                // When time runs out, the answers stored so far are submitted without a
                // confirmation.
                submitAnswers();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
        // Once submitAnswers has run, SUBMITTED is already 1, so confirming a submit and then
        // finishing does not post twice.
        if (SUBMITTED == 0) {
            submitAnswers();
        }
    }

    public class WebAppInterface {
        final Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Receive the selected answer from the web page
         */
        @JavascriptInterface
        public void pushAnswer(String ans) {
            Timber.tag("Answer").e(ans);
            // The page sends the option as text. Text that is not a number makes parseInt throw
            // NumberFormatException.
            markAnswer(Integer.parseInt(ans));
        }
    }

    private void markAnswer(int answer) {
        // The answer is filed under whichever question CURRENT_QUESTION points to when the call
        // arrives.
        int QID = questionList.get(CURRENT_QUESTION - 1);
        answerMap.put(QID, answer);
        Timber.tag("AnswerMap").e(answerMap.toString());
    }

    /**
     * Reads two fields from the summary: "question_ids", an array of ints, and "duration", in
     * seconds.
     */
    private void getExam(String EXAM_ID) {
        StringRequest getExam = new StringRequest(Request.Method.GET,
                "https://api.learnhub.example/exam-summary/" + EXAM_ID,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("question_ids");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            questionList.add(jsonArray.getInt(i));

                        }

                        // Seeding has to come before showQuestion, because showQuestion unboxes
                        // answerMap.get(QID), and an id with no entry would throw.
                        initializeAnswerArray();
                        numberPicker.setMaxValue(questionList.size());
                        showQuestion(1);

                        int duration = jsonObject.getInt("duration");
                        // Whole minutes, for example 5400 seconds gives 90.
                        DURATION = duration / 60;

                        // The timer starts only when the whole response parses. On a JSONException
                        // no countdown runs.
                        startTimer(duration);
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
        // Clears the shared Volley cache first, so the response comes from the server and not from
        // an earlier cached reply.
        requestQueue.getCache().clear();
        requestQueue.add(getExam);
    }

    private void initializeAnswerArray() {
        for (int QID : questionList) {
            // If the list holds the same id twice, both share one map entry.
            answerMap.put(QID, 0);
        }
    }

    private void showQuestion(int QUESTION_SERIAL) {
        if (answerMap != null) {
            textSerial.setText("Question " + QUESTION_SERIAL + " of " + questionList.size());
            int QID = questionList.get(QUESTION_SERIAL - 1);
            // Example: for id 42 with nothing chosen, the URL ends "?user_answer=0". This lets the
            // page show the saved choice again when the user comes back to the question.
            String questionUrl = "https://api.learnhub.example/exam-question/" + QID + "?user_answer=" + answerMap.get(QID).intValue();
            questionWebView.loadUrl(questionUrl, params);

        }
    }

    private void submitAnswers() {
        progressDialog.show();
        // Set before the request is queued, so the onDestroy that follows finish() does not submit
        // a second time.
        SUBMITTED = 1;

        Gson gson = new Gson();
        // Gson writes the Integer keys as JSON member names, for example {"42":3,"43":0}.
        String answerMapJson = gson.toJson(answerMap);
        Timber.tag("Converted to Json Map").e(answerMapJson);

        StringRequest submitAnswerRequest = new StringRequest(Request.Method.POST,
                "https://api.learnhub.example/exam-submit/" + EXAM_ID,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String marks = jsonObject.getString("mark_obtained");
                        JSONArray correctA = jsonObject.getJSONArray("correct_ids");
                        JSONArray wrongA = jsonObject.getJSONArray("wrong_ids");
                        JSONArray unansweredA = jsonObject.getJSONArray("unanswered_ids");

                        Intent intent = new Intent(NewExamActivity.this, NewExamEndActivity.class);
                        intent.putExtra("EXAM_ID", EXAM_ID);
                        // HashMap is Serializable, so it travels as an extra. NewExamEndActivity
                        // reads it back with getSerializableExtra.
                        intent.putExtra("AnswerMap", answerMap);
                        intent.putExtra("Marks", marks);
                        intent.putExtra("Correct", correctA.toString());
                        intent.putExtra("Wrong", wrongA.toString());
                        intent.putExtra("Unanswered", unansweredA.toString());
                        intent.putExtra("TimeTaken", TIME_TAKEN);
                        startActivity(intent);
                        finish();

                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Timber.tag("error submit").e(e.getLocalizedMessage());
                        progressDialog.dismiss();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),
                            "Something went wrong! Please try again later!", Toast.LENGTH_LONG).show();
                }
        ){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + (String) sessionManager.getUserDetail().get("ACCESS_TOKEN"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The whole answer map is sent as a single form field named "result".
                params.put("result", answerMapJson);
                return params;
            }
        };

        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(submitAnswerRequest);
    }
}
