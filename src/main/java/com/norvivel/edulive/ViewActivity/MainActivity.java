/*
 * Runs the signed-in home screen. On creation it checks the session, the current goal, the email
 * and the institution, and sends the user to another activity (finishing this one) when a check
 * fails. Otherwise it wires the toolbar, drawer, bottom navigation and data-saver switch around
 * one NavController. A background thread compares a remote ETag with the one kept in
 * "DbPreference", downloads the institutions database file again when they differ or the file is
 * missing, and then checks the user's institution against the rows read back. Wallet balance is
 * fetched on demand with OkHttp, and an immediate in-app update is offered at startup and offered
 * again whenever its flow ends without RESULT_OK.
 */
package com.norvivel.edulive.ViewActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Global.WalletManager;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.ContactUtils;
import com.norvivel.edulive.Utils.InstitutionUtils;
import com.norvivel.edulive.Utils.MiscellaneousUtils;
import com.norvivel.edulive.Utils.MyFileUtils;
import com.norvivel.edulive.Utils.NotificationUtils;
import com.norvivel.edulive.Utils.PopupTextManager;
import com.norvivel.edulive.database.DatabaseModule;
import com.norvivel.edulive.fragment.bottomsheet.GoalsBottomSheetDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Built only inside the logged-in branch of onCreate and read by onSupportNavigateUp, so it
     * stays null if onCreate returned before navigation setup.
     */
    private AppBarConfiguration mAppBarConfiguration;
    private PopupTextManager popupTextManager;

    /**
     * Holds the "etag" string of the last institutions database download; checkDbForInstitution
     * reads it and writes it through dbPreferenceEditor.
     */
    private SharedPreferences dbPreference;
    private SharedPreferences.Editor dbPreferenceEditor;
    private boolean dbDownloadSucceeded;

    private Context context;

    /**
     * Editor for the "DataSaver" preferences, whose "isDataSaverActive" flag onCreate reads to
     * preset the switch and to skip loading the profile picture.
     */
    private SharedPreferences.Editor dataSaverPreferenceEditor;
    private SessionManager sessionManager;

    /**
     * Both wallet views come from the drawer header and are assigned only in the logged-in branch
     * of onCreate; showWalletBalance and hideWalletBalance expect them to be set.
     */
    private ProgressBar walletProgressBar;
    private TextView walletBalanceText;
    private WalletManager walletManager;

    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to tell the update flow's
     * result apart from other results.
     */
    private final int UPDATE_REQUEST_CODE = 11;

    /**
     * Registered while the field is initialised, so registration happens before the activity
     * starts, as the Activity Result API requires; the result is ignored, so a denial changes
     * nothing here.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});

    /**
     * Called at the end of onCreate; below API 33 notifications need no runtime grant, so the
     * method does nothing there.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                Timber.tag(TAG).d("askNotificationPermission: app is able to post notification");
            } else {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                // Directly ask for the permission
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the session checks, so the update prompt can appear even when the user is
        // about to be sent to login.
        checkApplicationUpdate();

        context = this;

        dbPreference = getSharedPreferences("DbPreference", MODE_PRIVATE);
        dbPreferenceEditor = dbPreference.edit();
        popupTextManager = new PopupTextManager(context);

        walletManager = new WalletManager(this);
        sessionManager = new SessionManager(this);

        // With no session the user goes to login and onCreate returns at once, so no layout,
        // listener or background work is set up for this instance.
        if(!sessionManager.isLoggedIn()){
            Timber.tag(TAG).d("onCreate: user is not logged in");
            Intent intent = new Intent(context, LoginActivity.class);
            //clearing the task keeps the user from navigating back to this activity
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);

            Timber.tag(TAG).d("onCreate: before finishing main activity");
            finish();
            Timber.tag(TAG).d("onCreate: after finishing main activity");
            return;
        }

        // Without a goal the user goes to SetGoalActivity and, as above, onCreate returns at once.
        if(!sessionManager.isValidCurrentGoal()){
            startActivity(new Intent(context, SetGoalActivity.class));
            finish();
            return;
        }

        // May start UpdateEmailActivity and finish this activity when the stored email fails
        // validation; onCreate then returns at once, as above.
        checkValidityOfUserEmail();
        if (isFinishing()) return;

//          Ensure that the institution is selected
        ensureValidInstitutionName((String) sessionManager.getUserDetail().get("INSTITUTION"));

        Timber.tag(TAG).d("onCreate: after finishing main activity 2");

        NotificationUtils.Companion.createNotificationChannel(this);

        setContentView(R.layout.activity_main);

        // Kept in a local so the profile-picture and switch checks below read the same preferences
        // the editor writes.
        SharedPreferences sharedPreferences = context.getSharedPreferences("DataSaver", Context.MODE_PRIVATE);
        dataSaverPreferenceEditor = sharedPreferences.edit();

        if (sessionManager.isLoggedIn()) {

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setClickable(true);

            // Tapping anywhere on the toolbar opens the goal picker as a bottom sheet.
            toolbar.setOnClickListener(v -> {
                GoalsBottomSheetDialogFragment bottomSheetDialogFragment = new GoalsBottomSheetDialogFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), "GoalsBottomSheet");
            });

            TextView subscriptionText = findViewById(R.id.subscription_text);
            // The toolbar subtitle shows the title of the goal from the session, which the check
            // above requires to be valid.
            subscriptionText.setText(sessionManager.getCurrentGoal().getTitle());
            MiscellaneousUtils.setTextViewDrawableColor(subscriptionText, R.color.colorPrimaryDark);

            ViewGroup profileItemContainer = toolbar.findViewById(R.id.profile_item_container);
            profileItemContainer.setOnClickListener(v -> startActivity(new Intent(this, ProfileActivity.class)));

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            //adding the menu button on the action bar
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.hamburger);
            }

            NavigationView navigationView = findViewById(R.id.nav_view);
            // Passing null turns off tinting, so drawer icons keep their own colours.
            navigationView.setItemIconTintList(null);

            BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_nav_view);

            View headerView = navigationView.getHeaderView(0);
            TextView navUsername = headerView.findViewById(R.id.navigation_name);
            TextView navigationPhone = headerView.findViewById(R.id.navigation_phone);
            ImageView navigationImage = headerView.findViewById(R.id.navigation_image);
            navUsername.setText((String) sessionManager.getUserDetail().get("NAME"));
            // A "+" is put in front of the stored phone value, so a stored 123 is shown as "+123".
            navigationPhone.setText("+" + sessionManager.getUserDetail().get("PHONE"));

            walletProgressBar = headerView.findViewById(R.id.balanceProgressBar);
            walletBalanceText = headerView.findViewById(R.id.wallet_balance_text);
            MaterialCardView walletBalanceCard = headerView.findViewById(R.id.wallet_balance_card);
            // The instruction text doubles as the hidden-state marker: if the text equals it, a
            // tap fetches and shows the balance; any other text (a shown number) hides it again.
            walletBalanceCard.setOnClickListener(v -> {
                if (walletBalanceText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.wallet_balance_check_instruction))) {
                    showWalletBalance();
                } else {
                    hideWalletBalance();
                }
            });


            // The picture loads only when the URL is non-null, not blank after trimming, and data
            // saver is off.
            if ((String) (sessionManager.getUserDetail().get("PROFILE_PIC")) != null &&
                    !((String) (sessionManager.getUserDetail().get("PROFILE_PIC"))).trim().isEmpty() && !sharedPreferences.getBoolean("isDataSaverActive", false))
                MyFileUtils.loadImageUsingRequest((String) sessionManager.getUserDetail().get("PROFILE_PIC"), navigationImage, this);

            Menu navigationMenu = navigationView.getMenu();
            MenuItem navLogout = navigationMenu.findItem(R.id.nav_logout);
            // Returning true consumes the click, so NavigationUI does not also try to navigate for
            // this item; the same holds for the notice board and purchase items.
            navLogout.setOnMenuItemClickListener(menuItem -> {
                sessionManager.logout();
                return true;
            });
            MenuItem navNoticeboard = navigationMenu.findItem(R.id.notice_board);
            navNoticeboard.setOnMenuItemClickListener(menuItem -> {
                startActivity(NoticeboardActivity.Companion.getIntent(this));
                return true;
            });
            MenuItem navPurchase = navigationMenu.findItem(R.id.nav_subscription);
            navPurchase.setOnMenuItemClickListener(menuItem -> {
                Intent i = new Intent(this, PurchaseActivity.class);
                startActivity(i);
                return true;
            });
            MenuItem dataSaver = navigationMenu.findItem(R.id.data_saver);
            // The switch lives in the menu item's action view, not in the menu item itself.
            SwitchCompat dataSaverSwitch = dataSaver.getActionView().findViewById(R.id.data_saver_switch);
            // Set before the listener is attached, so restoring the saved state shows no toast and
            // does not write the preference again.
            if(sharedPreferences.getBoolean("isDataSaverActive", false))
                dataSaverSwitch.setChecked(true);

            // Each toggle shows a toast and saves the new state; apply() writes it in the
            // background, and it takes effect for image loading on later launches.
            dataSaverSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b){
                    popupTextManager.showToast("Turned on data saver mode");
                    dataSaverPreferenceEditor.putBoolean("isDataSaverActive", true);
                }
                else{
                    popupTextManager.showToast("Disabled data saver mode");
                    dataSaverPreferenceEditor.putBoolean("isDataSaverActive", false);
                }
                dataSaverPreferenceEditor.apply();
            });

            // Tapping the item's label, as opposed to the switch, only explains what the mode
            // does.
            dataSaver.setOnMenuItemClickListener(menuItem -> {
                popupTextManager.showToast("When it is turned on, the app will avoid loading redundant images");
                return true;
            });

            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            mAppBarConfiguration = new AppBarConfiguration.Builder(
                    R.id.nav_home, R.id.nav_course_catalog, R.id.nav_exams, R.id.nav_live_class)
                    .setOpenableLayout(drawer)
                    .build();
            // Without the nav host there is no controller to wire, so the user gets a toast and
            // onCreate returns, which also skips the notification permission request.
            NavHostFragment navHostFragment = (NavHostFragment)getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            if (navHostFragment == null) {
                popupTextManager.showToast("Failed to initialize UI. Please try again");
                return;
            }

            NavController navController = navHostFragment.getNavController();
            // One NavController drives the action bar, the drawer and the bottom bar, so all three
            // stay in step when a destination is selected.
            NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
            NavigationUI.setupWithNavController(navigationView, navController);
            NavigationUI.setupWithNavController(bottomNavigationView, navController);
        }

        askNotificationPermission();

    }


    /**
     * Restores the instruction text, which is also the marker the wallet card's click handler
     * compares against.
     */
    private void hideWalletBalance() {
        walletProgressBar.setVisibility(View.GONE);
        walletBalanceText.setText(getResources().getText(R.string.wallet_balance_check_instruction));
        walletBalanceText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the spinner and hides the text while the balance request is in flight; the result
     * arrives on an OkHttp worker thread.
     */
    private void showWalletBalance() {
        walletProgressBar.setVisibility(View.VISIBLE);
        walletBalanceText.setVisibility(View.GONE);

        OkHttpClient okHttpClient = new OkHttpClient();
        Request streamRequest = new Request.Builder()
                .url("https://api.learning-platform.example/android-app/me/walletAmount")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();

        // enqueue runs the callbacks off the main thread, so every view change below goes through
        // runOnUiThread.
        okHttpClient.newCall(streamRequest).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failed request is logged and the instruction text restored.
                Timber.tag(TAG).d("onFailure: wallet request failed");
                runOnUiThread(MainActivity.this::hideWalletBalance);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read once as a string; a reply such as {"walletAmount": 12.5} yields
                // a balance of 12.5f, shown as "12.5".
                final String responseString = response.body().string();
                Timber.tag(TAG).d("onResponse: wallet response: %s", responseString);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseString);
                    // getDouble throws JSONException when the key is missing or not numeric; the
                    // catch below then prints the stack trace and restores the instruction text.
                    final float balance = (float) jsonObject.getDouble("walletAmount");
                    runOnUiThread(() -> {
                        walletBalanceText.setText(String.format("%s", balance));
                        // Keeps the fetched amount in WalletManager so other screens can read it.
                        walletManager.setAmount(balance);
                        walletProgressBar.setVisibility(View.GONE);
                        walletBalanceText.setVisibility(View.VISIBLE);

                        // Created inside runOnUiThread, so the handler uses the main looper; five
                        // seconds later the balance is replaced by the instruction text again.
                        Handler handler = new Handler();
                        handler.postDelayed(MainActivity.this::hideWalletBalance, 5000);
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(MainActivity.this::hideWalletBalance);
                }

            }
        });
    }

    /**
     * Times the institution list check with a Firebase Performance trace and runs the database
     * sync and lookup on a new thread, because getETag and the download block on network calls.
     */
    private void ensureValidInstitutionName(String institutionName) {
        Timber.tag(TAG).d("isInvalidInstitution: institution name: %s", institutionName);
        Trace institutionListTrace = FirebasePerformance.getInstance().newTrace("institution-list");
        institutionListTrace.start();
        new Thread(() -> {
            checkDbForInstitution();
            // Read only after checkDbForInstitution returns, so the list reflects any file just
            // downloaded.
            List list = DatabaseModule.getInstance().getInstitutionDatabase(getBaseContext()).institutionDao().getAll();
            institutionListTrace.stop();
            runOnUiThread(() -> {
                // The redirect runs on the UI thread because it starts an activity and finishes
                // this one.
                if(InstitutionUtils.isInvalidInstitution(institutionName, list))
                    requestInstitutionName();
            });
        }).start();
    }

    /**
     * Clearing the task makes SelectInstitutionActivity the only screen, so back cannot return
     * here before an institution is chosen.
     */
    private void requestInstitutionName() {
        Intent i = new Intent(this, SelectInstitutionActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        finish();
    }

    /**
     * A missing email becomes "" so isValidEmail always gets a non-null string; an invalid one
     * sends the user to UpdateEmailActivity. It runs in both onCreate and onResume, so the check
     * repeats every time the screen comes back.
     */
    private void checkValidityOfUserEmail() {
        String userEmail;
        userEmail = (String) sessionManager.getUserDetail().get("EMAIL");
        if(userEmail == null)
            userEmail = "";
        Timber.tag(TAG).d("checkValidityOfUserEmail: userEmail: %s", userEmail);
        if(ContactUtils.isValidEmail(userEmail)) {
            Timber.tag(TAG).d("checkValidityOfUserEmail: valid user email");
        }
        else{
            Intent i = new Intent(this, UpdateEmailActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for the update flow, such as the user dismissing it,
        // starts the check again, so the immediate update keeps being offered while one is
        // available.
        if(requestCode == UPDATE_REQUEST_CODE){
            if (resultCode != RESULT_OK) {
                Timber.tag(TAG).d("onActivityResult: Update flow failed! Result code: %s", resultCode);
                checkApplicationUpdate();
            }
        }
    }

    /**
     * Queries Play for update info asynchronously and starts the flow only when an update is
     * available and the immediate type is allowed; a failure to launch the flow is only printed.
     */
    private void checkApplicationUpdate() {
        AppUpdateManager appUpdateManager;
        appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            UPDATE_REQUEST_CODE
                    );
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the session each time the screen resumes; SessionManager decides what happens
        // when the user is no longer logged in.
        sessionManager.checkLogin();
        // Paired with disableToast in onPause, so toasts from this screen appear only while it is
        // in the foreground.
        popupTextManager.enableToast();

        checkValidityOfUserEmail();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, which may already have popped a fragment or
        // finished the activity.
        sessionManager.checkLogin();
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // NavigationUI.navigateUp opens the drawer at a top-level destination or pops the back
        // stack; the superclass handles the case where it does nothing.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Called only from the background thread in ensureValidInstitutionName, since both the ETag
     * request and the download block. If the file exists and the tags match, nothing is
     * downloaded; if they differ or the file is missing, the file is downloaded and the new tag
     * stored once the download succeeds.
     */
    private void checkDbForInstitution() {
        String dbFilePath = getFilesDir().getPath() + "/institutions.db";
        Timber.tag(TAG).d("checkDbForInstitution: file path: %s", dbFilePath);
        File dbFile = new File(dbFilePath);

        String storedETag, eTag;
        // With no tag saved yet the default "" is used for the comparison.
        storedETag = dbPreference.getString("etag", "");
        eTag = getETag();

        if(dbFile.exists()){

            Timber.tag(TAG).d("checkDbForInstitution: db file exists");

            // For example, a stored "v1" against a remote "v2" causes a fresh download; once it
            // succeeds "v2" is saved, so the next launch skips the download.
            if (!storedETag.equals(eTag)) {
                downloadInstitutionsDbFile(dbFilePath);
                if (dbDownloadSucceeded) {
                    dbPreferenceEditor.putString("etag", eTag);
                    dbPreferenceEditor.apply();
                }
            }
        }
        else{
            Timber.tag(TAG).d("checkDbForInstitution: db file doesn't exist");

            downloadInstitutionsDbFile(dbFilePath);

            if (dbDownloadSucceeded) {
                dbPreferenceEditor.putString("etag", eTag);
                dbPreferenceEditor.apply();
            }
        }

        // Checks again after any download, because downloadInstitutionsDbFile only logs its
        // failures; a still-missing file is reported to Crashlytics and shown as a toast on the UI
        // thread.
        File file = new File(dbFilePath);
        if(!file.exists()) {
            Timber.tag(TAG).i("checkDbForInstitution: no db file found even after download");
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("no db file found even after download"));
            runOnUiThread(() -> popupTextManager.showToast("Institution name list not found!"));
        }
    }

    /**
     * Makes a synchronous metadata request and returns its "ETag" field, or "" when the request
     * throws, the status is not successful, or the body cannot be read or parsed.
     */
    private String getETag() {

        String eTag = "";
        Response response;

        OkHttpClient okHttpClient = new OkHttpClient();
        String url = "https://api.learning-platform.example/bucket/metadata/institutions";
        Timber.tag(TAG).d("getETag: url: %s", url);
        Request streamRequest = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();

        try {
            // execute() blocks until the response arrives, so this method must not run on the main
            // thread.
            response = okHttpClient.newCall(streamRequest).execute();
        } catch (IOException e) {
            response = null;
            e.printStackTrace();
        }

        if(response != null && response.isSuccessful()){

            ResponseBody responseBody = response.body();
            try {
                String resp = responseBody.string();
                Timber.tag(TAG).d("getETag: response string = %s", resp);
                JSONObject jsonObject = new JSONObject(resp);

                eTag = jsonObject.getString("ETag");

            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }

            Timber.tag(TAG).d("checkDbForInstitution: obtained eTag = %s", eTag);
        }
        else{
            if (response != null) response.close();

            Timber.tag(TAG).d("checkDbForInstitution: metadata fetch failed");
        }

        return eTag;
    }

    /**
     * Makes a synchronous GET for the database, reads the whole body into memory and writes it to
     * dbFilePath. FileOutputStream truncates any existing file, so a successful download replaces
     * the old file completely, while an unsuccessful status leaves the file untouched.
     */
    private void downloadInstitutionsDbFile(String dbFilePath) {
        OkHttpClient okHttpClient;
        Request streamRequest;
        Response response;

        dbDownloadSucceeded = false;
        okHttpClient = new OkHttpClient();
        streamRequest = new Request.Builder()
                .url("https://api.learning-platform.example/bucket/institutions")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("x-auth-token", sessionManager.getAccessToken())
                .build();

        try {
            response = okHttpClient.newCall(streamRequest).execute();
        } catch (IOException e) {
            response = null;
            e.printStackTrace();
        }

        if(response != null && response.isSuccessful()){
            File file = new File(dbFilePath);
            FileOutputStream output = null;
            try {
                byte[] fileReader;

                fileReader = response.body().bytes();
                output = new FileOutputStream(file);
                output.write(fileReader);

                // The stream is closed here on success and again in finally; a second close on a
                // FileOutputStream has no effect, and the finally block covers the path where
                // write throws.
                output.close();
                dbDownloadSucceeded = true;
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                if(output != null)
                    try {
                        output.close();
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
            }

        }
        else{
            if (response != null) response.close();

            Timber.tag(TAG).d("downloadInstitutionsDbFile: failed to download the db file");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops toasts while the activity is not visible, for example when background callbacks
        // finish after the user has left the screen.
        popupTextManager.disableToast();
    }
}
