/*
 * Lets the user pick their institution from the locally stored list and sends that choice to the
 * server. onCreate wires a search box whose every edit calls filterList and a save button that
 * accepts only text matching a loaded institution name, ignoring case. It then starts
 * addInstitutionsToRecyclerView, which reads all institutions from the local database on a
 * background thread and attaches the adapter on the UI thread. The institutions field is shared by
 * the filter and the save check, so both see an empty list until that load finishes. A confirmed
 * update stores the name in the session and restarts MainActivity as a fresh task.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.norvivel.edulive.Adapter.SelectInstitutionAdapter;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.db_entities.Institution;
import com.norvivel.edulive.R;
import com.norvivel.edulive.database.DatabaseModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class SelectInstitutionActivity extends AppCompatActivity {

    /**
     * Starts empty so filtering and the save check work before the database load replaces it.
     */
    private List<Institution> institutions = new ArrayList<>();
    private SelectInstitutionAdapter institutionAdapter;
    private RecyclerView institutionsRecyclerView;
    private TextInputEditText inputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_institution);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setTitle("Update institution name");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        institutionsRecyclerView = findViewById(R.id.institution_list);
        inputEditText = findViewById(R.id.search_input_text);
        inputEditText.requestFocus();
        //add search functionality on text changed listener
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs after each edit, so typing "ab" filters twice, first for "a" and
                // then for "ab".
                filterList(editable.toString());
            }
        });

        institutionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        FloatingActionButton saveTextBtn = findViewById(R.id.fab_save_institution);
        saveTextBtn.setOnClickListener(view -> {
            String inputTextString = "";
            if (inputEditText.getText() != null) {
                inputTextString = inputEditText.getText().toString();
            }
            // The typed text must equal some institution name ignoring case, e.g. "dhaka college"
            // matches "Dhaka College"; the break means duplicate names still send only one
            // request.
            boolean isFound = false;
            for (Institution institution : institutions) {
                if (institution.institutionName.equalsIgnoreCase(inputTextString)) {
                    updateInstitutionName(inputTextString);
                    isFound = true;
                    break;
                }
            }
            // Text not in the list never reaches the server; it only marks the field with an
            // error.
            if (!isFound) {
                inputEditText.setError("Invalid name! Please choose from the list below");
            }
        });
        new FastScrollerBuilder(institutionsRecyclerView).useMd2Style().build();

        addInstitutionsToRecyclerView();
    }

    /**
     * Matches by case-insensitive substring, so "col" keeps every name containing "COL", and an
     * empty string keeps every entry. Null entries are skipped, and nothing is shown if the
     * adapter has not been created yet.
     */
    private void filterList(String inputString) {
        Timber.d("filterList: filtering: %s", inputString);
        List<Institution> filteredList = new ArrayList<>();
        if (institutions == null) {
            return;
        }
        for (Institution institution : institutions) {
            if (institution != null) {
                if (institution.institutionName.toUpperCase().contains(inputString.toUpperCase())) {
                    filteredList.add(institution);
                }
            }
        }
        if (institutionAdapter != null) {
            institutionAdapter.filterList(filteredList);
        }
    }

    private void addInstitutionsToRecyclerView() {
        // The DAO query runs off the main thread; the adapter, which receives the search field as
        // well as the list, is created and attached back on the UI thread.
        AsyncTask.execute(() -> {
            // A list to store all the institutions from database
            institutions = DatabaseModule.getInstance()
                    .getInstitutionDatabase(getBaseContext())
                    .institutionDao().getAll();
            Timber.d("addInstitutionsToRecyclerView: institution list size = %s", institutions.size());
            runOnUiThread(() -> {
                institutionAdapter = new SelectInstitutionAdapter(institutions, inputEditText);
                institutionsRecyclerView.setAdapter(institutionAdapter);
            });
        });
    }

    /**
     * Sends the chosen name as a form field in a PUT request authenticated with the session's
     * access token; a missing token is sent as the text "null". The callbacks run on an OkHttp
     * worker thread, so every UI change is posted with runOnUiThread.
     */
    private void updateInstitutionName(final String givenInstitutionName) {
        SessionManager sessionManager = new SessionManager(this);
        String accessToken = (String)sessionManager.getUserDetail().get("ACCESS_TOKEN");
        if (accessToken == null) {
            accessToken = "null";
        }

        OkHttpClient client = new OkHttpClient();
        FormBody requestBody = new FormBody.Builder()
                .add("institution", givenInstitutionName)
                .build();

        Request request = new Request.Builder()
                .url("https://api.learnhub.example/android-app/me/institution")
                .put(requestBody)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", accessToken)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the user sees no message.
                Timber.d("onFailure: update institution request failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Timber.d("onResponse: update institution response: %s", jsonData);
                // Success needs both a 2xx status and a body containing "successfully"; otherwise
                // the toast shows the HTTP code, e.g. "Error: 200! Please try again" when the
                // status is fine but that word is absent.
                if (!response.isSuccessful() || !jsonData.contains("successfully")) {
                    runOnUiThread(() ->
                            Toast.makeText(SelectInstitutionActivity.this,
                                "Error: " + response.code() + "! Please try again", Toast.LENGTH_SHORT).show()
                    );
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(SelectInstitutionActivity.this, "Updated", Toast.LENGTH_SHORT).show();
                        SessionManager sessionManager = new SessionManager(getBaseContext());
                        // The name is saved locally only after the server confirms it.
                        sessionManager.editor.putString("INSTITUTION", givenInstitutionName);
                        sessionManager.editor.apply();
                        // Directly go back to main activity
                        Intent intent = new Intent(SelectInstitutionActivity.this, MainActivity.class);
                        // Clearing the task removes this screen and earlier ones from the back
                        // stack, so Back from MainActivity does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen without saving anything.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
