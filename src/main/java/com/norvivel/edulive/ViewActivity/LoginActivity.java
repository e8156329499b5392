/*
 * Drives the phone-number login screen. A validated number listed in devContacts switches to a
 * password form that posts directly to a dev auth endpoint; any other number requests an OTP
 * through LoginViewModel, whose success opens a dialog with four one-digit boxes. The SMS User
 * Consent flow can fill those boxes: the receiver registered in onStart launches the consent
 * intent, and onActivityResult passes the message text to getOtpFromMessage. Both login paths end
 * with an auth token that registers the FCM token and feeds setupUserSession, which stores the
 * profile and goal in SessionManager. navigateFromLogin then sends the user to MainActivity or
 * SetGoalActivity, depending on whether the stored goal is valid.
 */
package com.norvivel.edulive.ViewActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.Goal;
import com.norvivel.edulive.Model.user_info.UserInformation;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Service.SmsBroadcastReceiver;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.NotificationUtils;
import com.norvivel.edulive.Utils.PopupTextManager;
import com.norvivel.edulive.repository.GeneralResponse;
import com.norvivel.edulive.repository.LoginRepository;
import com.norvivel.edulive.viewmodel.LoginViewModel;
import com.norvivel.edulive.viewmodel.LoginViewModelFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

@SuppressWarnings("DuplicateExpressions")
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Request code matched in onActivityResult for the consent intent that the SMS receiver hands
     * back. The receiver launches that intent with the literal 200, which equals this value.
     */
    private static final int REQ_USER_CONSENT = 200;
    public Context context;
    private EditText phoneNumberText, passwordText;
    private Button getOtpBtn, buttonLogin;

    /**
     * The four one-digit OTP boxes. They are rebound to whichever view setWatchers or
     * getOtpFromMessage last looked them up in, and the verify button reads the digits from there.
     */
    private EditText otpEt1, otpEt2, otpEt3, otpEt4;

    private Dialog otpDialog;
    private ProgressBar loginProgressBar;

    private SmsBroadcastReceiver smsBroadcastReceiver;

    private PopupTextManager popupTextManager;
    /**
     * OTP dialog view. A fresh one is inflated for each dialog, and getOtpFromMessage inflates one
     * lazily if no dialog has been built yet.
     */
    private View alertViewOTP;
    SessionManager sessionManager;
    LoginViewModel loginViewModel;
    /**
     * elapsedRealtime of the last accepted tap on each button, used to drop taps less than 2000 ms
     * after it. Starting at 0 lets the first tap through.
     */
    private long otpBtnLastClickTime = 0;
    private long verifyBtnLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;
        popupTextManager = new PopupTextManager(context);
        sessionManager = new SessionManager(context);
        LoginRepository loginRepository = new LoginRepository();
        // The factory supplies the view model with a new LoginRepository; ViewModelProvider keeps
        // the same instance across configuration changes of this activity.
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory(loginRepository))
                .get(LoginViewModel.class);
        // Runs first so that a session which is already complete sends the user on at once. init
        // and the consent request still run afterwards, because finish does not end onCreate.
        navigateFromLogin();
        init();
        startSmsUserConsent();

        getOtpBtn.setOnClickListener(v -> {
            // Get the current time and check if the button was clicked recently
            if (SystemClock.elapsedRealtime() - otpBtnLastClickTime < 2000) {
                return;
            }
            otpBtnLastClickTime = SystemClock.elapsedRealtime();

            String phoneNo = phoneNumberText.getText().toString().trim();

            // Accepts 01 followed by nine digits, with an optional +88 prefix, such as 01712345678
            // or +8801712345678. Inner spaces fail the check, because only the ends are trimmed.
            if (!phoneNo.matches("^(\\+88){0,1}01[0-9]{9}$")) {
                phoneNumberText.setError("Invalid mobile number");
                return;
            }

            // Exact string match, so the same number with and without +88 compares differently.
            // Listed numbers skip the OTP step and switch the screen to the password form handled
            // by loginForDev.
            if (Arrays.asList(MiscellaneousUtils.devContacts).contains(phoneNo)) {
                passwordText.setVisibility(View.VISIBLE);
                buttonLogin.setVisibility(View.VISIBLE);
                getOtpBtn.setVisibility(View.GONE);

            } else {
                // The progress bar shown here is hidden by navigateFromLogin once a session
                // exists.
                MiscellaneousUtils.showView(loginProgressBar);
                sendOtpApiCall(phoneNo);
            }
        });

        buttonLogin.setOnClickListener(view ->
                loginForDev(phoneNumberText.getText().toString().trim(), passwordText.getText().toString().trim()));
    }

    /**
     * Binds the four OTP boxes from the dialog view and wires them to act as one code entry.
     * Typing a character moves focus to the next box, and Delete in any box clears all four and
     * puts focus back on the first.
     */
    private void setWatchers(View otpDialogView) {
        otpEt1 = otpDialogView.findViewById(R.id.alertOtpET1);
        otpEt2 = otpDialogView.findViewById(R.id.alertOtpET2);
        otpEt3 = otpDialogView.findViewById(R.id.alertOtpET3);
        otpEt4 = otpDialogView.findViewById(R.id.alertOtpET4);
        otpEt1.requestFocus();
        otpEt1.setCursorVisible(true);
        otpEt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Focus moves only when the box holds exactly one character. The fourth box has no
                // onward move.
                if (otpEt1.getText().toString().length() == 1)     //size as per your requirement
                {
                    otpEt2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpEt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpEt2.getText().toString().length() == 1)     //size as per your requirement
                {
                    otpEt3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpEt3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpEt3.getText().toString().length() == 1)     //size as per your requirement
                {
                    otpEt4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpEt4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false leaves the key event to the default handling after the boxes are
        // cleared, so a partly typed code always restarts from the first box.
        otpEt1.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL) {
                otpEt1.setText("");
                otpEt2.setText("");
                otpEt3.setText("");
                otpEt4.setText("");
                otpEt1.requestFocus();
                otpEt1.setCursorVisible(true);
            }
            return false;
        });
        otpEt2.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL) {
                otpEt1.setText("");
                otpEt2.setText("");
                otpEt3.setText("");
                otpEt4.setText("");
                otpEt1.requestFocus();
                otpEt1.setCursorVisible(true);
            }
            return false;
        });
        otpEt3.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL) {
                otpEt1.setText("");
                otpEt2.setText("");
                otpEt3.setText("");
                otpEt4.setText("");
                otpEt1.requestFocus();
                otpEt1.setCursorVisible(true);
            }
            return false;
        });
        otpEt4.setOnKeyListener((view, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_DEL) {
                otpEt1.setText("");
                otpEt2.setText("");
                otpEt3.setText("");
                otpEt4.setText("");
                otpEt1.requestFocus();
                otpEt1.setCursorVisible(true);
            }
            return false;
        });
    }

    /**
     * Creates a new receiver on each onStart. When it reports a consent intent, that intent is
     * launched with request code 200 so its result reaches onActivityResult; failures are ignored.
     */
    private void registerBroadcastReceiver() {
        smsBroadcastReceiver = new SmsBroadcastReceiver();

        smsBroadcastReceiver.smsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, REQ_USER_CONSENT);
            }

            @Override
            public void onFailure() {
            }
        };
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and unregistered in onStop, so it only exists while the
        // activity is visible and each registration has exactly one matching removal.
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_USER_CONSENT:
                // A declined consent comes back without RESULT_OK and leaves the boxes unchanged.
                if ((resultCode == RESULT_OK) && (data != null)) {
                    // That gives all message to us.
                    String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                    getOtpFromMessage(message);
                }
                break;
        }
    }

    /**
     * Fills the OTP boxes from the consented SMS text. The first four consecutive digits found are
     * split one per box; for example, "code 4821" gives 4, 8, 2 and 1, and "123456" gives 1, 2, 3
     * and 4. If no dialog view exists yet, one is inflated so the boxes can still be filled,
     * though that view is not shown. A message with no run of four digits changes nothing.
     */
    private void getOtpFromMessage(String message) {
        // This will match any 4 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);

        if (alertViewOTP == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            alertViewOTP = inflater.inflate(R.layout.alert_otp,
                    findViewById(android.R.id.content),
                    false);
        }
        if (matcher.find()) {
            String otp = matcher.group(0);
            // You can then directly set every single char of your edittext
            otpEt1 = alertViewOTP.findViewById(R.id.alertOtpET1);
            otpEt2 = alertViewOTP.findViewById(R.id.alertOtpET2);
            otpEt3 = alertViewOTP.findViewById(R.id.alertOtpET3);
            if (otp != null) {
                otpEt1.setText(String.valueOf(otp.charAt(0)));
                otpEt2.setText(String.valueOf(otp.charAt(1)));
                otpEt3.setText(String.valueOf(otp.charAt(2)));
            } else {
                return;
            }
            otpEt4 = alertViewOTP.findViewById(R.id.alertOtpET4);
            otpEt4.setText(String.valueOf(otp.charAt(3)));
        }
    }

    /**
     * Starts the SMS User Consent listener with an empty sender argument, so no particular sender
     * is named. The matching broadcast is delivered to the receiver registered in onStart. Success
     * and failure of the start call are both ignored.
     */
    private void startSmsUserConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        //We can add sender phone number or leave it blank
        client.startSmsUserConsent("").addOnSuccessListener(unused -> {
        }).addOnFailureListener(e -> {
        });
    }

    /**
     * Asks the view model for an OTP and reacts to the result, with the observer tied to this
     * activity's lifecycle. Success opens the OTP dialog and response code 400 opens
     * RegisterActivity with the number. Any other failure shows the server's message, or a generic
     * toast when there is none.
     */
    private void sendOtpApiCall(final String phoneNumber) {
        observeNextReply(loginViewModel.getRequestOtpLiveData(), response -> {
            if (response instanceof GeneralResponse.Success) {
                getOtpFromUserAndVerifyUser(phoneNumber);

            } else {
                // The null check comes first because the code is a boxed value, and comparing it
                // with 400 unboxes it.
                if (response.getResponseCode() != null && response.getResponseCode() == 400) {
                    Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                    intent.putExtra("phoneNo", phoneNumber);
                    startActivity(intent);
                    return;
                }
                if (response.getErrorMessage() != null) {
                    popupTextManager.showToast(response.getErrorMessage());
                } else {
                    popupTextManager.showToast("Unusual error occurred. Please try again.");
                }
            }

        });
        loginViewModel.requestOtp(phoneNumber);
    }

    /**
     * Builds the OTP dialog for phoneNo, starts a 59-second resend countdown, and collects the
     * four digits when Verify is tapped. The dialog is always created but is shown only if the
     * activity is not finishing.
     */
    private void getOtpFromUserAndVerifyUser(final String phoneNo) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertViewOTP = LayoutInflater.from(this).inflate(R.layout.alert_otp,
                findViewById(android.R.id.content),
                false);
        alertDialogBuilder.setView(alertViewOTP);
        otpDialog = alertDialogBuilder.create();

        if (!isFinishing()) {
            otpDialog.show();
        }

        otpDialog.setCanceledOnTouchOutside(false);
        setWatchers(alertViewOTP);
        final Button verifyButton = alertViewOTP.findViewById(R.id.alertVerifyBtn);
        final TextView mobileNumberTV = alertViewOTP.findViewById(R.id.phone_number);
        mobileNumberTV.setText(phoneNo.startsWith("+88") ? phoneNo : "+88" + phoneNo);
        TextView resendOTP = alertViewOTP.findViewById(R.id.alertOtpResendTv);
        resendOTP.setClickable(false);

        // Ticks once a second for 59 s. With 42,300 ms left the label reads "00 : 42", since the
        // division truncates. Resend becomes usable only in onFinish; it dismisses this dialog
        // before requesting a new OTP, and that request's success builds a fresh dialog.
        CountDownTimer countDown = new CountDownTimer(59000, 1000) {
            public void onTick(long millisUntilFinished) {
                resendOTP.setText("00 : " + millisUntilFinished / 1000);
                resendOTP.setClickable(false);
            }

            public void onFinish() {
                resendOTP.setText("Resend OTP");
                resendOTP.setClickable(true);
                resendOTP.setOnClickListener(v -> {
                    otpDialog.dismiss();
                    sendOtpApiCall(phoneNo);
                    resendOTP.setClickable(false);
                });
            }
        };
        countDown.start();

        // Same 2000 ms rule as the OTP button, with its own timestamp.
        verifyButton.setOnClickListener(v -> {
            // Get the current time and check if the button was clicked recently
            if (SystemClock.elapsedRealtime() - verifyBtnLastClickTime < 2000) {
                return;
            }
            verifyBtnLastClickTime = SystemClock.elapsedRealtime();

            String userInputOtp = otpEt1.getText().toString().trim() +
                    otpEt2.getText().toString().trim() +
                    otpEt3.getText().toString().trim() +
                    otpEt4.getText().toString().trim();

            // All four boxes must be filled. Any empty box makes the code shorter than four
            // characters, so the tap does nothing, although it has already reset the timestamp
            // above.
            if (userInputOtp.length() < 4) {
                return;
            }

            verifyOtp(phoneNo, userInputOtp);
            Timber.d("otp ok");
        });
    }

    /**
     * Verifies the code through the view model. A Success carrying a real token registers the FCM
     * token and starts session setup; a null token, or the literal text "null", is reported as a
     * failed fetch.
     */
    private void verifyOtp(String phoneNo, String userInputOtp) {
        observeNextReply(loginViewModel.getVerificationLiveData(), response -> {
            if (response instanceof GeneralResponse.Success) {
                String token = response.getData();
                if (token == null || token.equals("null")) {
                    popupTextManager.showToast("Couldn't fetch data. Please try again");
                    return;
                }
                // Token registration and session setup run independently, so the FCM upload does
                // not wait for the profile fetch.
                runOnUiThread(() -> registerFirebaseToken(token));
                setupUserSession(token);

            } else if (response.getErrorMessage() != null) {
                popupTextManager.showToast(response.getErrorMessage());
            } else {
                Timber.d("null error message for otp verification!");
            }
        });
        loginViewModel.verifyPhoneNumber(phoneNo, userInputOtp);
    }

    /**
     * Direct login for listed numbers. It posts phone and password as a form to the dev auth
     * endpoint on OkHttp's background thread, and on HTTP 200 takes the token from the
     * X-Auth-Token header. Network failures and other status codes are only logged, so the user
     * sees no message.
     */
    private void loginForDev(final String phoneNo, final String password) {

        passwordText.setVisibility(View.VISIBLE);

        OkHttpClient client = new OkHttpClient();

        FormBody body = new FormBody.Builder()
                .add("phone", "88" + phoneNo)
                .add("password", password)
                .build();

        Request devLoginRequest = new Request.Builder()
                .url("https://api.learning-portal.example/android-app/auth/dev")
                .post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        Call call = client.newCall(devLoginRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                String error_message = e.getMessage();
                Timber.tag("failure Response").w(error_message);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // OkHttp callbacks run off the main thread, but session setup attaches LiveData
                // observers and changes views, so the handling is moved to the UI thread.
                LoginActivity.this.runOnUiThread(() -> {
                    if (response.code() == 200) {
                        String token = response.header("X-Auth-Token");
                        runOnUiThread(() -> registerFirebaseToken(token));
                        Timber.tag("Auth Token").e("received");
                        Timber.tag("Status").e("Logging In");
                        setupUserSession(token);
                    } else {
                        Timber.tag("Verify Otp Response").e(response.toString());
                    }
                });
                response.close();
            }
        });
    }

    /**
     * Looks up the main form views; this must run before the click listeners in onCreate use them.
     * The cursor is placed after any number already in the field.
     */
    private void init() {
        loginProgressBar = (ProgressBar) findViewById(R.id.loginProgressBar);
        getOtpBtn = (Button) findViewById(R.id.getOtpBtn);
        buttonLogin = findViewById(R.id.login);
        phoneNumberText = findViewById(R.id.phone);
        phoneNumberText.requestFocus();
        phoneNumberText.setSelection(phoneNumberText.getText().toString().length());
        passwordText = findViewById(R.id.password);
    }

    /**
     * Fetches the current FCM registration token and, on successful completion, sends it to the
     * server together with authToken through NotificationUtils. The success listener only logs;
     * the upload happens in the complete listener, which returns early on failure.
     */
    private void registerFirebaseToken(String authToken) {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    if (!TextUtils.isEmpty(token)) {
                        Timber.tag(TAG).d("retrieve token successful : %s", token);
                    } else {
                        Timber.tag(TAG).w("token should not be null...");
                    }
                })
                .addOnFailureListener(e -> {
                })
                .addOnCanceledListener(() -> {
                })
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Timber.tag(TAG).w(task.getException(), "Fetching FCM registration token failed");
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    NotificationUtils.Companion.sendRegistrationToServer(token, authToken);
                    // Log
                    String msg = getString(R.string.msg_token_fmt, token);
                    Timber.tag(TAG).d(msg);
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Toasts are enabled only between onResume and onPause. Checking navigation again here
        // moves the user on if the session state changed while this screen was in the background.
        popupTextManager.enableToast();
        navigateFromLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        popupTextManager.disableToast();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateFromLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // otpDialog stays null if no OTP was ever requested. A dialog that is still showing is
        // dismissed so it does not outlive the activity.
        if (otpDialog == null) return;
        if (otpDialog.isShowing())
            otpDialog.dismiss();
    }

    /**
     * Fetches the user profile with authToken and stores it. The first goal in the user's list
     * becomes the current goal, the profile and token create the session, and navigateFromLogin
     * then routes the user according to the new session state. A failed fetch only shows the error
     * message.
     */
    private void setupUserSession(final String authToken) {
        MiscellaneousUtils.showView(loginProgressBar);

        observeNextReply(loginViewModel.getUserLiveData(), response -> {
            if (response instanceof GeneralResponse.Success) {
                UserInformation user = response.getData();
                // get goal
                Goal goal = null;
                // A missing user, a null goal list or an empty list leaves goal null, so no goal
                // is stored; whether the user is then sent to goal setup depends on
                // isValidCurrentGoal.
                try {
                    goal = new Goal(Objects.requireNonNull(user).getGoal().get(0).getId(),
                            user.getGoal().get(0).getTitle(), false);
                } catch (IndexOutOfBoundsException | NullPointerException ignored) {
                }
                if (goal != null)
                    sessionManager.updateCurrentGoal(goal);

                // With a null user no session is created here, so the navigation below acts only
                // on whatever session already existed.
                if (user != null)
                    sessionManager.createSession(user.get_id(), authToken, user.getName(), user.getEmail(),
                            user.getPhone(), user.getInstitution(), user.getClass_2(), user.getFatherName(),
                            user.getFatherPhone(), user.getMotherName(), user.getGender(), user.getDateOfBirth(),
                            user.getStudyVersion(), user.getStudyGroup(), user.getAddress(), user.getAvatar(),
                            user.getBatchYear());

                navigateFromLogin();
            } else {
                Toast.makeText(context, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        loginViewModel.fetchUserData(authToken);
    }

    /**
     * Replaces this screen's observer of liveData with one that skips the value the LiveData
     * already holds, which a new observer gets at once, so that only the reply to the request made
     * next reaches it.
     */
    private <T> void observeNextReply(LiveData<T> liveData, Observer<T> observer) {
        final boolean[] requested = {false};
        liveData.removeObservers(this);
        liveData.observe(this, value -> {
            if (requested[0]) observer.onChanged(value);
        });
        requested[0] = true;
    }

    /**
     * Leaves the login screen only when sessionManager reports a login: to MainActivity if the
     * current goal is valid, otherwise to SetGoalActivity, finishing this activity in both cases.
     * Without a login it does nothing, and the login form stays in place.
     */
    private void navigateFromLogin() {
        if (sessionManager.isLoggedIn() && sessionManager.isValidCurrentGoal()) {
            MiscellaneousUtils.hideView(loginProgressBar, View.GONE);
            startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();

        } else if (sessionManager.isLoggedIn() && !sessionManager.isValidCurrentGoal()) {
            MiscellaneousUtils.hideView(loginProgressBar, View.GONE);
            startActivity(new Intent(context, SetGoalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }
}
