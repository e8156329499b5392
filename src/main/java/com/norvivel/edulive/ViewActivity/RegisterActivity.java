/*
 * Runs the sign-up screen: it checks the form, registers the user through RegisterViewModel,
 * requests an OTP, verifies the code in a dialog, then loads the profile and opens the next
 * screen. Control passes through three LiveData observers set up in init, and each one starts the
 * next step: a successful registration requests the OTP, a successful OTP request opens the code
 * dialog, and a successful verification yields an auth token. That token is used both to upload
 * the push token and to fetch the profile. currentPhoneNo carries the number between these
 * asynchronous steps. Alongside this, the SMS User Consent API, started in onCreate with a
 * receiver registered only between onStart and onStop, can fill the four OTP boxes from an
 * incoming message.
 */
package com.norvivel.edulive.ViewActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Model.Goal;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Service.SmsBroadcastReceiver;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.NotificationUtils;
import com.norvivel.edulive.Utils.PopupTextManager;
import com.norvivel.edulive.repository.GeneralResponse;
import com.norvivel.edulive.repository.RegistrationRepository;
import com.norvivel.edulive.viewmodel.RegisterViewModel;
import com.norvivel.edulive.viewmodel.RegisterViewModelFactory;

import java.io.IOException;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Request code for the consent intent launched by the SMS receiver; onActivityResult reads the
     * SMS only when a result comes back with this code.
     */
    private static final int REQ_USER_CONSENT = 200;
    private static final String TAG = "RegisterActivity";
    public Context context;
    SessionManager sessionManager;
    /**
     * Phone number shared across the asynchronous register, request-OTP and verify steps; it is
     * set on submit and again in registerUser and sendOtpApiCall, and the LiveData observers read
     * it.
     */
    private String currentPhoneNo = "";
    private PopupTextManager popupTextManager;
    private ProgressBar registrationProgressBar;
    private RegisterViewModel registerViewModel;
    /**
     * The four single-digit OTP boxes; each time, they are looked up again from whichever alert
     * view setWatchers or getOtpFromMessage last used, and the verify button reads all four
     * together.
     */
    private EditText otpEt1, otpEt2, otpEt3, otpEt4;
    /**
     * Layout of the OTP dialog, replaced each time the dialog is shown; getOtpFromMessage writes
     * digits into it, and inflates a detached copy if no dialog has been shown yet.
     */
    private View alertViewOTP;
    /**
     * A new instance is created on every onStart and unregistered in onStop, so one instance is
     * registered per visible period.
     */
    private SmsBroadcastReceiver smsBroadcastReceiver;
    private Dialog otpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        sessionManager = new SessionManager(this);
        popupTextManager = new PopupTextManager(context);
        // A logged-in user is sent to MainActivity at once and this activity is finished; the
        // setup below still runs.
        if (sessionManager.isLoggedIn()) {
            Intent I = new Intent(context, MainActivity.class);
            startActivity(I);
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // init looks up the progress bar and binds the view model observers, so it must come after
        // setContentView.
        init();

        final EditText nameEt = findViewById(R.id.name);
        final EditText phoneEt = findViewById(R.id.phone);
        final EditText passwordEt = findViewById(R.id.password);
        final EditText confirmPasswordEt = findViewById(R.id.confirm_password);
        final EditText emailEt = findViewById(R.id.emailET);
        final Button submitBtn = findViewById(R.id.submit);

        // A phone number passed in by the launching screen pre-fills the field.
        if (getIntent().getStringExtra("phoneNo") != null) {
            phoneEt.setText(getIntent().getStringExtra("phoneNo"));
        }

        // Starts listening for one consent-gated SMS before any OTP is requested, so the message
        // can be offered as soon as it arrives.
        startSmsUserConsent();

        submitBtn.setOnClickListener(view -> {
            final String name = nameEt.getText().toString().trim();
            final String phone = phoneEt.getText().toString().trim();
            final String pass = passwordEt.getText().toString();
            final String confirmPass = confirmPasswordEt.getText().toString();
            final String email = emailEt.getText().toString().trim();

            // Remember the entered phone number and write the trimmed values back.
            currentPhoneNo = phone;
            // Writing the trimmed text back means the fields show exactly what was checked, e.g. "
            // abc " becomes "abc".
            nameEt.setText(name);
            emailEt.setText(email);
            phoneEt.setText(phone);

            // Any empty field or a malformed email takes this branch. Each check below runs on its
            // own, so every bad field gets its own error marker. An empty email also fails the
            // pattern, so "Invalid email id" overwrites "Can't be empty" on that field.
            if (name.isEmpty() || phone.isEmpty() || pass.isEmpty() || confirmPass.isEmpty()
                    || email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                if(name.isEmpty()) {
                    nameEt.setError("Name can't be empty");
                }
                if (phone.isEmpty()) {
                    phoneEt.setError("Input a phone number");
                }
                if (pass.isEmpty()) {
                    passwordEt.setError("Can't be empty");
                }
                if (confirmPass.isEmpty()) {
                    confirmPasswordEt.setError("Can't be empty");
                }
                if (email.isEmpty()) {
                    emailEt.setError("Can't be empty");
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailEt.setError("Invalid email id");
                }


            } else {
                // Passwords are compared before the phone format is checked, so a mismatch is
                // reported first even when the number is also invalid.
                if (pass.equals(confirmPass)) {
                    // Pattern for Bangladeshi Mobile Number (can start with +88 & 01)
                    String pattern = "^(\\+88){0,1}01[0-9]{9}$";
                    if (!phone.matches(pattern)) {
                        popupTextManager.showToast("Enter a valid Mobile number");
                    } else {
                        // register user and if the registration is sucessful send the otp request
                        registerUser(name, phone, pass, email);
                    }


                } else {
                    popupTextManager.showToast("Passwords don't match");
                }
            }
        });
    }

    /***
     * Set watchers to focus on otp digit edit texts precisely.
     * @param alertView The view that holds the pinview.
     */
    private void setWatchers(View alertView) {
        otpEt1 = alertView.findViewById(R.id.alertOtpET1);
        otpEt2 = alertView.findViewById(R.id.alertOtpET2);
        otpEt3 = alertView.findViewById(R.id.alertOtpET3);
        otpEt4 = alertView.findViewById(R.id.alertOtpET4);

        // Focus starts on the first box so the user can type without tapping.
        otpEt1.requestFocus();
        otpEt1.setCursorVisible(true);

        // When a box holds one character, focus moves to the next box (1 to 2, 2 to 3, 3 to 4);
        // the fourth box's watcher does nothing because no box follows it.
        otpEt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpEt1.getText().toString().length() == 1) {
                    otpEt2.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        otpEt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpEt2.getText().toString().length() == 1) {
                    otpEt3.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpEt3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpEt3.getText().toString().length() == 1) {
                    otpEt4.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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

        // Pressing Delete in any box clears all four boxes and returns focus to the first, so the
        // code is typed again from the start rather than one digit back. Returning false lets the
        // key event go on to default handling.
        otpEt1.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                otpEt1.setText("");
                otpEt2.setText("");
                otpEt3.setText("");
                otpEt4.setText("");
                otpEt1.requestFocus();
                otpEt1.setCursorVisible(true);
            }
            return false;
        });

        otpEt2.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                otpEt1.setText("");
                otpEt2.setText("");
                otpEt3.setText("");
                otpEt4.setText("");
                otpEt1.requestFocus();
                otpEt1.setCursorVisible(true);
            }
            return false;
        });

        otpEt3.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                otpEt1.setText("");
                otpEt2.setText("");
                otpEt3.setText("");
                otpEt4.setText("");
                otpEt1.requestFocus();
                otpEt1.setCursorVisible(true);
            }
            return false;
        });

        otpEt4.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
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
     * Sets up the receiver's listener so that a consent intent it delivers is launched with
     * REQ_USER_CONSENT; the user's answer comes back through onActivityResult. The failure
     * callback is empty, which leaves manual entry as the only path.
     */
    private void registerBroadcastReceiver() {
        smsBroadcastReceiver = new SmsBroadcastReceiver();
        smsBroadcastReceiver.smsBroadcastReceiverListener = new
                SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, REQ_USER_CONSENT);
                    }

                    @Override
                    public void onFailure() {

                    }
                };
        // Only SMS_RETRIEVED_ACTION broadcasts from senders holding SEND_PERMISSION reach the receiver.
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keep the calls paired, so SMS broadcasts
        // are handled only while the screen is visible.
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        if (otpDialog != null) {
            otpDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQ_USER_CONSENT:
                // If consent is denied the result is not RESULT_OK and nothing is filled in; a
                // null intent is also skipped.
                if((resultCode == RESULT_OK) && (data != null)){
                    //That gives all message to us... We need to get the code from inside with regex
                    String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                    getOtpFromMessage(message);
                }
                break;
        }
    }

    private void getOtpFromMessage(String message) {
        // The group's empty alternative matches anywhere, so this finds the first run of four
        // digits in the message. For example, "code 4821 valid" gives "4821", and "123456" gives
        // "1234".
        Pattern otpPattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = otpPattern.matcher(message);
        if (matcher.find()){
            String otpString = matcher.group(0);
            Timber.tag("OTP").e(otpString);
            // If no dialog has been shown yet, a detached layout is inflated so the lookups below
            // still find views; digits written into it are not visible to the user.
            if (alertViewOTP == null) {
                alertViewOTP = LayoutInflater.from(this).inflate(R.layout.alert_otp, null);
            }
            otpEt1 = alertViewOTP.findViewById(R.id.alertOtpET1);
            otpEt2 = alertViewOTP.findViewById(R.id.alertOtpET2);
            otpEt3 = alertViewOTP.findViewById(R.id.alertOtpET3);
            // After a successful find, group(0) is never null, and a match is always four digits,
            // so indices 0 to 3 are in range.
            if (otpString == null) return;
            char[] otpChars = otpString.toCharArray();
            otpEt1.setText(String.valueOf(otpChars[0]));
            otpEt2.setText(String.valueOf(otpChars[1]));
            otpEt3.setText(String.valueOf(otpChars[2]));
            otpEt4 = alertViewOTP.findViewById(R.id.alertOtpET4);
            otpEt4.setText(String.valueOf(otpChars[3]));
        }
    }

    /**
     * Asks Play services to watch for the next SMS from the given sender and offer it through a
     * consent prompt. Both result handlers are empty, so if the start fails the user must type the
     * code.
     */
    private void startSmsUserConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        //We can add sender phone number or leave it blank
        client.startSmsUserConsent("+8801000000000").addOnSuccessListener(aVoid -> {
        }).addOnFailureListener(e -> {
        });  }

   /**
    * Builds the view model through a factory that supplies a RegistrationRepository, then
    * subscribes to its three result streams. The observers are tied to this activity's lifecycle,
    * so they fire only while it is started.
    */
   private void init() {
        registrationProgressBar = findViewById(R.id.registrationProgressBar);
        RegisterViewModelFactory registerViewModelFactory =
                new RegisterViewModelFactory(new RegistrationRepository());
        registerViewModel = new ViewModelProvider(this, registerViewModelFactory)
                .get(RegisterViewModel.class);

        // On success the result carries the auth token, and the push-token upload and the profile
        // fetch then run independently. On failure the error message is shown; a null message
        // makes requireNonNull throw.
        registerViewModel.getVerificationLiveData().observe(this, registerUserData -> {
            if(registerUserData instanceof GeneralResponse.Success) {
                final String authToken = registerUserData.getData();
                registerFirebaseToken(authToken);
                setupUserSession(authToken);
            } else {
                popupTextManager.showToast(Objects.requireNonNull(registerUserData.getErrorMessage()));
            }
        });

        // A successful registration goes straight to the OTP request for the stored number, if one
        // is set. The progress bar is hidden either way, and setupUserSession shows it again later.
        registerViewModel.getRegisterUserData().observe(this, registerUserResponse -> {
            if (registerUserResponse instanceof GeneralResponse.Success) {
                if (!currentPhoneNo.isEmpty())
                    sendOtpApiCall(currentPhoneNo);
            } else {
                popupTextManager.showToast(Objects.requireNonNull(registerUserResponse.getErrorMessage()));
            }
            MiscellaneousUtils.hideView(registrationProgressBar, View.GONE);
        });

        // A successful OTP request opens a new code dialog; this also happens after a resend,
        // which gives a fresh dialog and timer.
        registerViewModel.getRequestOtpLiveData().observe(this, requestOtpResponse -> {
            if (requestOtpResponse instanceof GeneralResponse.Success) {
                getOtpFromUserAndVerifyUser(currentPhoneNo);
            } else {
                popupTextManager.showToast(Objects.requireNonNull(requestOtpResponse.getErrorMessage()));
            }
        });
    }

    /**
     * Fetches the FCM token. The success listener only logs; the complete listener, which also
     * runs on success, is what passes the token and the auth token to NotificationUtils. A failed
     * task is logged there and nothing is sent.
     */
    private void registerFirebaseToken(String authToken) {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> { // Token retrieved successfully.
                    if (!TextUtils.isEmpty(token)) {
                        Timber.tag(TAG).d("retrieve token successful : %s", token);
                    } else {
                        Timber.tag(TAG).w("token should not be null...");
                    }
                })
                .addOnFailureListener(e -> {

                })
                .addOnCanceledListener(() -> {
                    // Task canceled
                })
                .addOnCompleteListener(task -> { // Token retrieval completed. Set up notifiations.
                    if (!task.isSuccessful()) {
                        Timber.tag(TAG).w(task.getException(), "Fetching FCM registration token failed");
                        return;
                    }

                    // Get new FCM registration token
                    final String token = task.getResult();

                    NotificationUtils.Companion.sendRegistrationToServer(token, authToken);

                    // Log the token
                    final String msg = getString(R.string.msg_token_fmt, token);
                    Timber.tag(TAG).d(msg);

                });
    }



    @Override
    protected void onResume() {

        super.onResume();
        // Login is checked again on every resume, so if a session now exists this screen moves on
        // to MainActivity.
        if (sessionManager.isLoggedIn()) {
            Intent I = new Intent(context, MainActivity.class);
            startActivity(I);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // super runs first and normally closes this screen; MainActivity is then opened only if a
        // session exists.
        super.onBackPressed();
        if (sessionManager.isLoggedIn()) {
            Intent I = new Intent(context, MainActivity.class);
            startActivity(I);
        }
    }

    /***
     * Utility method to register the user. Passes the arguments to RegisterViewModel to handle user registration.
     * @param name The name of the user in string format.
     * @param phone The phone number of the user in string format.
     * @param pass The password of the user in string format.
     * @param email The email address of the user in string format.
     */
    private void registerUser(final String name, final String phone, final String pass, final String email) {
        // The progress bar stays visible until the registration observer hides it. The password is
        // passed twice, as password and confirmation, because the form has already checked that
        // they match.
        MiscellaneousUtils.showView(registrationProgressBar);
        currentPhoneNo = phone;
        registerViewModel.registerUser(name, email, phone, pass, pass);
    }

    /***
     * Utility method to send otp request to a phone number.
     * @param phoneNo The phone number to send the OTP request to.
     */
    private void sendOtpApiCall(final String phoneNo) {
        // Stores the number again so the request-OTP observer uses the number that was sent; a
        // resend from the dialog also comes through here.
        currentPhoneNo = phoneNo;
        registerViewModel.requestOtp(phoneNo);
    }

    /***
     * Show alert that asks for the otp from the user. Also sends a verification request to the viewmodel.
     * @param phoneNo The phone number to which the verification will be sent.
     */
    private void getOtpFromUserAndVerifyUser(final String phoneNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each dialog inflates a new layout and replaces the shared alertViewOTP, so SMS auto-fill
        // writes into the boxes on screen.
        alertViewOTP = LayoutInflater.from(this).inflate(R.layout.alert_otp, null);
        builder.setView(alertViewOTP);
        Dialog dialog = builder.create();
        otpDialog = dialog;

        // The dialog is shown only while the activity is not finishing; the rest of the setup
        // still runs on the view either way.
        if (!isFinishing()) {
            dialog.show();
        }

        // Tapping outside does not close the dialog; the back key still can, because setCancelable
        // keeps its default.
        dialog.setCanceledOnTouchOutside(false);

        setWatchers(alertViewOTP);

        Button verifyBtn = alertViewOTP.findViewById(R.id.alertVerifyBtn);
        TextView phoneNoTv = alertViewOTP.findViewById(R.id.phone_number);
        // Shows the number with a "+88" prefix unless it already has one; for example, an 11-digit
        // number starting with 01 is shown as +8801 followed by nine digits.
        String msg = phoneNo.startsWith("+88") ? phoneNo : "+88" + phoneNo;
        phoneNoTv.setText(msg);
        final TextView otpResend = alertViewOTP.findViewById(R.id.alertOtpResendTv);
        otpResend.setClickable(false);

        // Counts down 59 seconds in one-second ticks. The label shows whole seconds left by
        // integer division, e.g. 30500 ms shows "00 : 30", and it stays unclickable until
        // onFinish.
        new CountDownTimer(59000, 1000) {

            public void onTick(long millisUntilFinished) {
                otpResend.setText("00 : " + millisUntilFinished / 1000);
                otpResend.setClickable(false);
            }

            public void onFinish() {
                otpResend.setText("Resend OTP");
                otpResend.setClickable(true);
                // Resend closes this dialog and requests a new OTP; on success, the request-OTP
                // observer opens a fresh dialog for the same number.
                otpResend.setOnClickListener(v -> {
                    dialog.dismiss();
                    sendOtpApiCall(phoneNo);
                    otpResend.setClickable(false);
                });
            }
        }.start();

        verifyBtn.setOnClickListener(view -> {
            // Joins the four boxes in order. Only all four being empty is rejected, so a partial
            // code such as two digits is still sent for verification.
            String otp = otpEt1.getText().toString().trim() + otpEt2.getText().toString().trim() + otpEt3.getText().toString().trim() + otpEt4.getText().toString().trim();
            if (otp.equals("")) {
                otpEt1.setError("Can't be empty");
            } else {
                registerViewModel.verifyPhoneNumber(phoneNo, otp);
            }
        });
    }

    /**
     * Fetches the profile with the auth token in the x-auth-token header and turns it into a local
     * session. OkHttp calls back on a background thread, so every UI change and session write is
     * posted with runOnUiThread.
     */
    private void setupUserSession(final String authToken) {
        OkHttpClient okHttpClient = new OkHttpClient();

        MiscellaneousUtils.showView(registrationProgressBar);

        Request request = new Request.Builder()
                .url("https://api.learning-app.example/android-app/me")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", authToken)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    popupTextManager.showToast("Server is not responding. Please try again");
                    MiscellaneousUtils.hideView(registrationProgressBar, View.GONE);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body throws NullPointerException here rather than reaching the JSON catch
                // below.
                String responseData = Objects.requireNonNull(response.body()).string();

                try {
                    // Each getString throws JSONException when its key is missing, so one absent
                    // field stops the whole session setup and shows the error toast.
                    JSONObject jsonObject = new JSONObject(responseData);
                    final String id = jsonObject.getString("_id");
                    final String name = jsonObject.getString("name");
                    final String email = jsonObject.getString("email");
                    final String phone = jsonObject.getString("phone");
                    final String dateOfBirth = jsonObject.getString("dateOfBirth");
                    final String gender = jsonObject.getString("gender");
                    final String address = jsonObject.getString("address");
                    final String fathersName = jsonObject.getString("fatherName");
                    final String mothersName = jsonObject.getString("motherName");
                    final String fathersContact = jsonObject.getString("fatherPhone");
                    final String instName = jsonObject.getString("institution");
                    final String studentClass = jsonObject.getString("class");
                    final String version = jsonObject.getString("studyVersion");
                    final String group = jsonObject.getString("studyGroup");
                    // avatar is stored as a full address made of the bucket prefix and the
                    // returned file name.
                    final String avatar = "https://api.learning-app.example/bucket/" + jsonObject.getString("avatar");
                    final String batch = jsonObject.getString("batchYear");
                    JSONArray goalArray = jsonObject.getJSONArray("goal");
                    // The server's first goal becomes the current goal only when the session has
                    // no valid one; if the goal array is empty nothing is set, which later sends
                    // the user to SetGoalActivity.
                    if (!sessionManager.isValidCurrentGoal() && goalArray.length() > 0) {
                        final Goal goal = new Goal(
                                goalArray.getJSONObject(0).getString("_id"),
                                goalArray.getJSONObject(0).getString("title"),
                                false);

                        // Save the first goal as the current one.
                        sessionManager.updateCurrentGoal(goal);
                    }

                    runOnUiThread(() -> {
                        sessionManager.createSession(
                                id,
                                authToken,
                                name,
                                email,
                                phone,
                                instName,
                                studentClass,
                                fathersName,
                                fathersContact,
                                mothersName,
                                gender,
                                dateOfBirth,
                                version,
                                group,
                                address,
                                avatar,
                                batch);

                        // createSession must run before navigateFromLogin, because
                        // navigateFromLogin chooses the next screen from the saved login and goal
                        // state.
                        navigateFromLogin();
                    });
                } catch (JSONException jsonException) {
                    runOnUiThread(() -> {
                        popupTextManager.showToast("Something is wrong. Please try again");
                        MiscellaneousUtils.hideView(registrationProgressBar, View.GONE);
                    });
                }
            }
        });
    }

    /**
     * Chooses the next screen from the session: MainActivity when there is a valid current goal,
     * SetGoalActivity otherwise, and this activity is finished in both cases. If the session is
     * not logged in, neither branch runs and the screen stays open.
     */
    private void navigateFromLogin() {
        // Check to see if they are already logged in and if they are then send them to appropriate next activity.
        if (sessionManager.isLoggedIn() && sessionManager.isValidCurrentGoal()) {
            MiscellaneousUtils.hideView(registrationProgressBar, View.GONE);

            // Go to Home/Main activity directly.
            Intent loginMainIntent = new Intent(context, MainActivity.class);
            startActivity(loginMainIntent);
            finish();
        } else if (sessionManager.isLoggedIn() && !sessionManager.isValidCurrentGoal()) {
            MiscellaneousUtils.hideView(registrationProgressBar, View.GONE);

            // Go to Set Goals Activity.
            Intent loginSetGoalIntent = new Intent(context, SetGoalActivity.class);
            startActivity(loginSetGoalIntent);
            finish();
        }
    }
}
