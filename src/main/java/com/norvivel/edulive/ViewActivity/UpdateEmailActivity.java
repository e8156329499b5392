/*
 * Lets the user change their email address. The button validates the trimmed input with
 * ContactUtils. It then sends the input with the stored name as a PUT form, authorised by the
 * session token. Only an HTTP 200 reply writes the new email into SessionManager and returns to
 * MainActivity. OkHttp delivers callbacks on a background thread, so the result is handled on the
 * UI thread.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.ContactUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class UpdateEmailActivity extends AppCompatActivity {

    private static final String TAG = "UpdateEmailActivity";
    private EditText etEmail;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_email);
        setTitle("Update Email");
        etEmail = findViewById(R.id.editEmailText);
        Button updateBtn = findViewById(R.id.buttonUpdateEmail);

        sessionManager = new SessionManager(this);

        updateBtn.setOnClickListener(view -> {

            String email = etEmail.getText().toString().trim();
            Timber.tag(TAG).d("onClick: email value when button clicked: %s", email);

            // Invalid input shows a toast and sends no request.
            if (!ContactUtils.isValidEmail(email)) {
                Toast.makeText(this, "Invalid Email", Toast.LENGTH_SHORT).show();
            } else {
                requestEmailUpdate(email);
            }

        });
    }

    /**
     * Runs only after the server accepts the change. finish removes this screen, so Back from
     * MainActivity does not return here.
     */
    private void updateUserEmail(String enteredEmail) {
        sessionManager.updateEmail(enteredEmail);
        Toast.makeText(getApplicationContext(), "Successfully updated email", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(UpdateEmailActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void requestEmailUpdate(String inputEmail) {

        Timber.tag(TAG).d("getEmailUpdateResponseResponseCode: inputEmail: %s", inputEmail);

        OkHttpClient client = new OkHttpClient();

        String accessToken = sessionManager.getAccessToken();
        Timber.tag(TAG).d("updateEmail: ACCESS DETAIL present: %s", accessToken != null);

        // The stored name is resent with the new email. If "NAME" is missing from the user
        // details, requireNonNull throws before any request is sent.
        FormBody formBody = new FormBody.Builder()
                .add("name", Objects.requireNonNull(sessionManager.getUserDetail().get("NAME")))
                .add("email", inputEmail)
                .build();

        // The session token travels in the x-auth-token header.
        Request request = new Request.Builder()
                .url("https://api.app.example/android-app/me")
                .put(formBody)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", accessToken)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Call call, @androidx.annotation.NonNull IOException e) {
                // Failures are logged and the user sees a message on the UI thread.
                e.printStackTrace();
                Timber.tag(TAG).d("onFailure: Toast: Something went wrong while sending update request");
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Something went wrong while sending update request", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(@androidx.annotation.NonNull Call call, @androidx.annotation.NonNull Response response) throws IOException {
                // The body is read here on the background thread, because string() performs I/O
                // and can be consumed only once. The UI code uses these captured values.
                final String responseString = response.body().string();
                final int responseCode = response.code();

                runOnUiThread(() -> {

                    if(responseCode == 200) {
                        updateUserEmail(inputEmail);
                    } else {
                        // Any non-200 reply shows the raw response body text as the toast.
                        Toast.makeText(getBaseContext(), responseString, Toast.LENGTH_SHORT).show();
                        Timber.tag(TAG).d("run: onResponse: response code: %s", responseCode);
                        Timber.tag(TAG).d("run: onResponse: response body string: %s", responseString);
                    }

                    Timber.tag(TAG).d("run: response code in thread = %s", response.code());

                });
            }
        });
    }

}
