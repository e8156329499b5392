/*
 * Shows the solutions for a finished exam one question at a time. onCreate reads the wrong and
 * unanswered question ids, sent as JSON array strings, and the answer map from the Intent. getExam
 * then fetches the exam's full list of question ids. Once that list arrives, showQuestion loads
 * each solution page into the WebView with the recorded answer as a query parameter.
 * currentQuestionList points at whichever list the filter sheet picked, and CURRENT_QUESTION is a
 * 1-based position in it that the next and prev buttons and the number picker keep in step.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

public class ExamViewSolutionsActivity extends AppCompatActivity {
    WebView questionWebView;
    /**
     * These lists hold question ids, not positions. currentQuestionList is reassigned to one of
     * the other three, so it shares that list rather than holding a copy.
     */
    List<Integer> allQuestionList;
    List<Integer> wrongList;
    List<Integer> unansweredList;
    List<Integer> currentQuestionList;
    /**
     * These headers are sent with every solution page that showQuestion loads.
     */
    HashMap<String, String> params;
    HashMap<Integer, Integer> answerMap;
    TextView prev, next, textSerial,textFilterStatus;
    LinearLayout filter_button;
    Context context;

    /**
     * Holds a 1-based position in currentQuestionList, on the same scale as the number picker's
     * values.
     */
    int CURRENT_QUESTION = 1;
    NumberPicker numberPicker;

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_view_solutions);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        context = getApplicationContext();
        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();

        questionWebView = findViewById(R.id.question_webview);
        numberPicker = findViewById(R.id.number_picker);
        next = findViewById(R.id.text_next);
        prev = findViewById(R.id.text_prev);
        textSerial = findViewById(R.id.text_serial);
        filter_button =findViewById(R.id.filter_button);
        textFilterStatus = findViewById(R.id.filter_status_text);

        //Initialization
        questionWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        questionWebView.setWebViewClient(new WebViewClient());
        questionWebView.getSettings().setLoadsImagesAutomatically(true);
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        allQuestionList = new ArrayList<>();
        wrongList = new ArrayList<>();
        unansweredList = new ArrayList<>();
        currentQuestionList = new ArrayList<>();
        answerMap = new HashMap<>();


        //Fill WebView Params
        params = new HashMap<>();
        params.put("Content-Type", "application/json");
        // The token is read once here, so every later page load uses the token that was current
        // when the screen was created.
        params.put("Authorization","Bearer " + sessionManager.getUserDetail().get("ACCESS_TOKEN"));

        Intent intent = getIntent();
        String EXAM_ID = (intent.getStringExtra("EXAM_ID"));
        // The map from the Intent replaces the empty one created above. It maps question id to the
        // recorded answer, and showQuestion looks answers up by id.
        answerMap = (HashMap<Integer, Integer>) getIntent().getSerializableExtra("AnswerMap");

        // Both extras are JSON array strings of question ids; for example "[4,9]" gives wrongList
        // [4, 9]. Both strings are parsed before any id is added, so if either fails to parse,
        // both lists stay empty and a toast is shown.
        try {
            String wrongListString = intent.getStringExtra("Wrong");
            String unansweredListString = intent.getStringExtra("Unanswered");
            JSONArray wrongArray = new JSONArray(wrongListString);
            JSONArray unansweredArray = new JSONArray(unansweredListString);

            for(int i=0; i<wrongArray.length();i++){
                wrongList.add(wrongArray.getInt(i));
            }
            for(int i=0; i<unansweredArray.length();i++){
                unansweredList.add(unansweredArray.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            Timber.tag("Json parsing error").e(e.getLocalizedMessage());
        }

        // The fetch runs asynchronously, and the first question appears only when its response
        // arrives. Until then the active list is empty, so the next and prev buttons do nothing.
        getExam(EXAM_ID);

        getSupportActionBar().hide();

        next.setOnClickListener(view -> {
            // The upper bound is the size of the active list, so with 5 questions, next stops at
            // position 5.
            if(CURRENT_QUESTION  < currentQuestionList.size()){
                showQuestion(++CURRENT_QUESTION);
                numberPicker.setValue(CURRENT_QUESTION);


            }
        });
        prev.setOnClickListener(view -> {
            if(CURRENT_QUESTION  > 1){
                showQuestion(--CURRENT_QUESTION);
                numberPicker.setValue(CURRENT_QUESTION);

            }

        });

        // Picker values are the same 1-based positions, so picking 3 shows the id at index 2 of
        // the active list.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            CURRENT_QUESTION = newVal;
            showQuestion(newVal);
        });

        // A new sheet is inflated on every tap. Each option switches the active list, resets the
        // picker's maximum to that list's size, and returns to the first question.
        filter_button.setOnClickListener(view -> {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this,R.style.BottomSheetDialogTheme);

            View bottomSheetView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.layout_bottom_sheet_filter,(ViewGroup) findViewById(R.id.bottomSheetLinear2));
            bottomSheetView.findViewById(R.id.filter_show_all).setOnClickListener(view1 -> {
                if (allQuestionList.isEmpty()) return;
                textFilterStatus.setText("Showing All Answers");
                currentQuestionList=allQuestionList;
                // The maximum is set before setValue so that position 1 lies within the picker's
                // new range.
                numberPicker.setMaxValue(currentQuestionList.size());
                CURRENT_QUESTION = 1;
                showQuestion(CURRENT_QUESTION);
                numberPicker.setValue(CURRENT_QUESTION);
                bottomSheetDialog.dismiss();
            });

            bottomSheetView.findViewById(R.id.filter_incorrect).setOnClickListener(view1 -> {
                // An empty filter is refused with a toast, and the sheet stays open with the
                // current list unchanged.
                if(wrongList.isEmpty()){
                    Toast.makeText(getApplicationContext(), "There are no incorrect answers!", Toast.LENGTH_SHORT).show();
                }else {
                    textFilterStatus.setText("Showing Incorrect Answers");
                    currentQuestionList=wrongList;
                    numberPicker.setMaxValue(currentQuestionList.size());
                    CURRENT_QUESTION = 1;
                    showQuestion(CURRENT_QUESTION);
                    numberPicker.setValue(CURRENT_QUESTION);
                    bottomSheetDialog.dismiss();
                }


            });

            bottomSheetView.findViewById(R.id.filter_unattempted).setOnClickListener(view1 -> {
                if(unansweredList.isEmpty()){
                    Toast.makeText(getApplicationContext(), "There are no unanswered questions!!", Toast.LENGTH_SHORT).show();
                }else {
                    textFilterStatus.setText("Showing Unattempted Answers");
                    currentQuestionList=unansweredList;
                    CURRENT_QUESTION = 1;
                    numberPicker.setMaxValue(currentQuestionList.size());
                    showQuestion(CURRENT_QUESTION);
                    numberPicker.setValue(CURRENT_QUESTION);
                    bottomSheetDialog.dismiss();
                }


            });

            bottomSheetDialog.setContentView(bottomSheetView);
            bottomSheetDialog.show();

        });



    }

    /**
     * Fetches the exam summary and appends its question_ids to allQuestionList. The shared queue's
     * cache is cleared before the request is queued, so the response is not taken from that cache.
     */
    private void getExam(String EXAM_ID) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                "https://api.learnhub.example/exam-summary/" + EXAM_ID,
                response -> {
                    try {
                        JSONArray questionList = new JSONObject(response).getJSONArray("question_ids");
                        Timber.tag("Exam").e(response);
                        for (int i = 0; i < questionList.length(); i++) {
                            allQuestionList.add(questionList.getInt(i));
                        }
                        // clear() empties the list created in onCreate, unless a filter list is
                        // already active, and then
                        // currentQuestionList is pointed at allQuestionList, so the first view
                        // shows every question.
                        if (currentQuestionList != wrongList && currentQuestionList != unansweredList) currentQuestionList.clear();
                        currentQuestionList =allQuestionList;
                        numberPicker.setMaxValue(currentQuestionList.size());
                        showQuestion(1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Timber.tag("error").e(e.getLocalizedMessage());

                    }
                },
                error ->
                        Toast.makeText(
                                getApplicationContext(),
                                "Something went wrong! Please try again later!", Toast.LENGTH_SHORT
                        ).show()

        ) {
            // The headers are rebuilt for each request, so the token is read from the session at
            // send time.
            @Override
            public Map<String,String> getHeaders() {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Accept","application/json");
                headers.put("Authorization","Bearer " + sessionManager.getUserDetail().get("ACCESS_TOKEN"));
                return headers;
            }

        };

        RequestQueue queue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    /**
     * Maps a 1-based position to a question id, and that id to the recorded answer. For example,
     * with currentQuestionList [7, 12] and answerMap {12=3}, showQuestion(2) loads
     * exam-solution/12?answer=3 with the Authorization header.
     */
    private void showQuestion(int q_no) {
        try {
            String question_header = "Question " + q_no + " of " + currentQuestionList.size();
            textSerial.setText(question_header);
            int q_id = currentQuestionList.get(q_no-1);
            // An id with no recorded answer goes as 0, the exam's value for no answer.
            String q_load = "https://api.learnhub.example/exam-solution/" + q_id + "?answer="+  (answerMap.get(q_id) == null ? 0 : answerMap.get(q_id).intValue());
            questionWebView.loadUrl(q_load, params);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

}
