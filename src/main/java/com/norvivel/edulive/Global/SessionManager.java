/*
 * Keeps the signed-in user's profile, login flag, current goal and last successful payment in
 * Android SharedPreferences, and sends the user to the login screen when no session exists.
 * createSession and the update methods write through one long-lived editor per store and apply
 * asynchronously, while the getters read the same store directly, so applied values are visible to
 * reads in the same process right away. Login data lives in the LOGIN store and payment data in a
 * separate PAYMENT store, so logout clears only the former. Any Context can build an instance, and
 * all instances opened with the same store names share the same underlying preferences.
 */
package com.norvivel.edulive.Global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivel.edulive.Model.Goal;
import com.norvivel.edulive.ViewActivity.LoginActivity;
import com.norvivel.edulive.ViewActivity.SetGoalActivity;

import java.util.HashMap;

import timber.log.Timber;

public class SessionManager {

    private static final String TAG = "SessionManager";
    //Shared preferences
    private static final String PREF_NAME = "LOGIN";
    /**
     * Boolean key set to true only by createSession; when it is absent, the default false is what
     * isLoggedIn and checkLogin treat as logged out.
     */
    private static final String LOGIN = "IS_LOGIN";
    /**
     * Written as true into the PAYMENT store by createSucceedPayment, alongside the payment
     * details.
     */
    private static final String PAYMENT_SUCCEED = "IS_PAYMENT_SUCCEED";
    private static final String PAYMENT_SUCCEED_PREF_NAME = "PAYMENT";
    private static final String EXAM_DETAILS_PREF_NAME = "EXAM";

    public static final String MY_SESSION = "MY_SESSION";
    public static final String ID = "ID";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String NAME = "NAME";
    public static final String PHONE = "PHONE";
    public static final String EMAIL = "EMAIL";
    public static final String PROFILE_PIC = "PROFILE_PIC";
    public static final String INSTITUTION = "INSTITUTION";
    public static final String FATHER_NAME = "FATHER_NAME";
    public static final String FATHER_CONTACT = "FATHER_CONTACT";
    public static final String MOTHER_NAME = "MOTHER_NAME";
    public static final String MOTHER_CONTACT = "MOTHER_CONTACT";
    public static final String HOME_ADDRESS = "HOME_ADDRESS";
    public static final String GENDER = "GENDER";
    public static final String CLASS = "CLASS";
    public static final String DIVISION = "DIVISION";
    public static final String DISTRICT = "DISTRICT";
    public static final String STUDY_GROUP = "STUDY_GROUP";
    public static final String STUDY_VERSION = "STUDY_VERSION";
    public static final String CURRENT_GOAL_ID = "CURRENT_GOAL_ID";
    public static final String CURRENT_GOAL_TITLE = "CURRENT_GOAL_TITLE";
    public static final String DOB = "DOB";
    public static final String ROLE = "ROLE";
    public static final String MERIT = "MERIT";

    /**
     * The stored key contains a space; changing the text would orphan batch values already saved
     * under this name.
     */
    public static final String BATCH_YEAR = "BATCH YEAR";

    // Payment
    public static final String PAYMENT_USER_ID = "PAYMENT_USER_ID";
    public static final String PAYMENT_ORDER_ID = "PAYMENT_ORDER_ID";
    public static final String PAYMENT_BANK_TRANSACTION_ID = "PAYMENT_BANK_TRANSACTION_ID";
    public static final String PAYMENT_SUBSCRIPTION_ID = "PAYMENT_SUBSCRIPTION_ID";
    public static final String PAYMENT_AMOUNT = "PAYMENT_AMOUNT";
    public static final String PAYMENT_DATE = "PAYMENT_DATE";
    public static final String GATEWAY_TYPE = "GATEWAY_TYPE";
    public static final String EXAM_ID = "EXAM_ID";

    // Zoom AUTH
    public static final String ZOOM_SDK_KEY = "ZOOM_SDK_KEY";
    public static final String ZOOM_SDK_SECRET = "ZOOM_SDK_SECRET";



    /**
     * Zero is the value of Context.MODE_PRIVATE, so the stores are readable only by this app.
     */
    final int PRIVATE_MODE = 0;
    final SharedPreferences sharedPreferences;
    final SharedPreferences succeedPaymentSharedPreferences;
    final SharedPreferences examDetailsSharedPreferences;
    public final Context context;
    /**
     * Public editors let other classes write into the same stores; those writes still need apply
     * or commit before they take effect.
     */
    public final SharedPreferences.Editor editor;
    public final SharedPreferences.Editor succeed_payment;
    public final SharedPreferences.Editor exam_details;

    /**
     * Opens the named stores and creates each editor up front; every later write made through this
     * instance reuses these editors.
     */
    public SessionManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        succeedPaymentSharedPreferences = context.getSharedPreferences(PAYMENT_SUCCEED_PREF_NAME, PRIVATE_MODE);
        examDetailsSharedPreferences = context.getSharedPreferences(EXAM_DETAILS_PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
        succeed_payment = succeedPaymentSharedPreferences.edit();
        exam_details = examDetailsSharedPreferences.edit();
    }

    /**
     * Overwrites only the email entry and leaves every other session value as it is.
     */
    public void updateEmail(String email) {
        editor.putString(EMAIL, email);
        editor.apply();
    }

    /**
     * Saves the goal's id and title together in one apply. goal must not be null. An empty id
     * saved here is later read by isValidCurrentGoal as "no goal".
     */
    public void updateCurrentGoal(Goal goal) {
        editor.putString(CURRENT_GOAL_ID, goal.getId());
        editor.putString(CURRENT_GOAL_TITLE, goal.getTitle());
        editor.apply();
    }

    /**
     * Stores every profile field and sets the login flag in one batch, then tags crash reports
     * with the user id. phone must not be null, because equals is called on it. The literal text
     * "null" is saved as "No Phone", which is also the default that getUserDetail returns when no
     * phone is stored.
     */
    public void createSession(String id, String access_token, String name, String email, String phone,
                              String institution, String user_class, String father_name,
                              String father_contact, String mother_name,
                              String gender, String dob, String study_version,
                              String study_group, String home_address,
                              String avatarUrl, String batch) {

        Timber.tag(TAG).d("createSession: avatar: %s", avatarUrl);
        editor.putBoolean(LOGIN, true);

        editor.putString(ID, id);
        editor.putString(NAME, name);
        if (phone.equals("null")) {
            editor.putString(PHONE, "No Phone");
        } else
            editor.putString(PHONE, phone);
        editor.putString(ACCESS_TOKEN, access_token);
        editor.putString(EMAIL, email);

        editor.putString(PROFILE_PIC, avatarUrl);
        editor.putString(INSTITUTION, institution);
        editor.putString(FATHER_NAME, father_name);
        editor.putString(FATHER_CONTACT, father_contact);
        editor.putString(MOTHER_NAME, mother_name);
        editor.putString(HOME_ADDRESS, home_address);
        editor.putString(GENDER, gender);
        editor.putString(CLASS, user_class);
        editor.putString(STUDY_GROUP, study_group);
        editor.putString(STUDY_VERSION, study_version);
        editor.putString(DOB, dob);

        editor.putString(BATCH_YEAR, batch);
        // apply updates the in-memory store at once and writes to disk in the background, so
        // isLoggedIn sees the new session immediately.
        editor.apply();

        CrashlyticsHelper.setUserIdentifier(id);
    }

    /**
     * Records a completed payment in the PAYMENT store, which is separate from the login store, so
     * logout does not erase it. Each call overwrites the previous payment's values.
     */
    public void createSucceedPayment(String payment_user_id,
                                     String payment_order_id,
                                     String bankTRXId,
                                     String subscriptionId,
                                     String amount,
                                     String date,
                                     String gateway_type) {
        succeed_payment.putBoolean(PAYMENT_SUCCEED, true);

        succeed_payment.putString(PAYMENT_USER_ID, payment_user_id);
        succeed_payment.putString(PAYMENT_ORDER_ID, payment_order_id);
        succeed_payment.putString(PAYMENT_BANK_TRANSACTION_ID, bankTRXId);
        succeed_payment.putString(PAYMENT_SUBSCRIPTION_ID, subscriptionId);
        succeed_payment.putString(PAYMENT_AMOUNT, amount);
        succeed_payment.putString(PAYMENT_DATE, date);
        succeed_payment.putString(GATEWAY_TYPE, gateway_type);

        succeed_payment.apply();
    }

    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(LOGIN, false);
    }


    /**
     * Never returns null. When nothing is saved, the id and title come back as empty strings, and
     * isValidCurrentGoal tells those apart from a saved goal.
     */
    public Goal getCurrentGoal() {
        Goal goal;
        goal = new Goal(
                sharedPreferences.getString(CURRENT_GOAL_ID, ""),
                sharedPreferences.getString(CURRENT_GOAL_TITLE, ""),
                false
        );
        return goal;
    }

    /**
     * A goal counts as set when its stored id is non-empty; the title is not checked. Example:
     * after updateCurrentGoal with id "7" this returns true, and after logout it returns false
     * because the LOGIN store was cleared.
     */
    public Boolean isValidCurrentGoal() {
        Boolean isValid;
        if (sharedPreferences.getString(CURRENT_GOAL_ID, "").equals("")) {
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Precondition: context must be an AppCompatActivity, because the redirect paths cast it to
     * finish the calling screen; any other Context type throws ClassCastException once a redirect
     * is taken.
     */
    public void checkLogin() {
        if (!isLoggedIn()) {
            // user is not logged in redirect to Login

            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK starts login in a fresh task and removes every activity
            // already in it, so pressing back cannot return to the signed-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            // Closing all activities
            ((AppCompatActivity) context).finish();
            Timber.tag(TAG).d("checkLogin: MainActivity should be finished");
        } else {
            //check for current goal here!
            if (!isValidCurrentGoal()) {
                // Current Goal not found
                // Redirect to select Goal activity
                Intent intent = new Intent(context, SetGoalActivity.class);
                context.startActivity(intent);
                ((AppCompatActivity) context).finish();
            }

        }
    }

    /**
     * Builds a new map on each call, with one entry per key and a default whenever a key is
     * missing. Several keys here, such as DIVISION, ROLE, MERIT and the Zoom keys, are not written
     * by any method of this class. They read back as their defaults unless something sets them
     * through the public editor.
     */
    public HashMap<String, String> getUserDetail() {
        HashMap<String, String> user = new HashMap<>();
        user.put(ID, sharedPreferences.getString(ID, ""));
        user.put(ACCESS_TOKEN, sharedPreferences.getString(ACCESS_TOKEN, ""));
        user.put(NAME, sharedPreferences.getString(NAME, ""));
        user.put(PHONE, sharedPreferences.getString(PHONE, "No Phone"));
        user.put(EMAIL, sharedPreferences.getString(EMAIL, ""));
        user.put(PROFILE_PIC, sharedPreferences.getString(PROFILE_PIC, ""));
        user.put(INSTITUTION, sharedPreferences.getString(INSTITUTION, ""));
        user.put(FATHER_NAME, sharedPreferences.getString(FATHER_NAME, ""));
        user.put(FATHER_CONTACT, sharedPreferences.getString(FATHER_CONTACT, ""));
        user.put(MOTHER_NAME, sharedPreferences.getString(MOTHER_NAME, ""));
        user.put(MOTHER_CONTACT, sharedPreferences.getString(MOTHER_CONTACT, ""));
        user.put(HOME_ADDRESS, sharedPreferences.getString(HOME_ADDRESS, ""));
        user.put(GENDER, sharedPreferences.getString(GENDER, ""));
        user.put(CLASS, sharedPreferences.getString(CLASS, ""));
        user.put(DIVISION, sharedPreferences.getString(DIVISION, ""));
        user.put(DISTRICT, sharedPreferences.getString(DISTRICT, ""));
        user.put(STUDY_GROUP, sharedPreferences.getString(STUDY_GROUP, ""));
        user.put(STUDY_VERSION, sharedPreferences.getString(STUDY_VERSION, ""));
        user.put(DOB, sharedPreferences.getString(DOB, "Select date"));
        user.put(ROLE, sharedPreferences.getString(ROLE, ""));
        user.put(MERIT, sharedPreferences.getString(MERIT, ""));
        user.put(MY_SESSION, sharedPreferences.getString(MY_SESSION, ""));
        user.put(ZOOM_SDK_KEY, sharedPreferences.getString(ZOOM_SDK_KEY, ""));
        user.put(ZOOM_SDK_SECRET, sharedPreferences.getString(ZOOM_SDK_SECRET, ""));
        user.put(BATCH_YEAR, sharedPreferences.getString(BATCH_YEAR, ""));
        return user;
    }

    /**
     * Clears only the LOGIN store; the payment store keeps its values. commit writes
     * synchronously, so the cleared state is on disk before the login screen starts.
     */
    public void logout() {

        editor.clear();
        editor.commit();

        Intent intent = new Intent(context, LoginActivity.class);
        // Closing all the Activities
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    /**
     * Returns the stored token, or an empty string when none is saved, so callers never receive
     * null.
     */
    public String getAccessToken() {

        String token = getUserDetail().get(ACCESS_TOKEN);
        if (token == null) {
            return "";
        }
        return token;
    }

}
