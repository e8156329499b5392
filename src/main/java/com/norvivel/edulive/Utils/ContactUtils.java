/*
 * Validates contact input: emails against the platform email pattern, phone numbers against a
 * regular expression.
 */
package com.norvivel.edulive.Utils;

import android.text.TextUtils;
import android.util.Patterns;

import timber.log.Timber;

public class ContactUtils {

    private static final String TAG = "ValidationUtils";

    public static boolean isValidEmail(CharSequence target) {
        Timber.tag(TAG).d("isValidEmail: obtained email: %s", target);
        if (target == null) {
            Timber.tag(TAG).d("isValidEmail: NULL happened");
            return false;
        }
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isInvalidPhoneNumber(String contactNumber) {
        // Returns true on a mismatch: accepted numbers are 01 plus nine digits, optionally
        // preceded by 88, so 11 or 13 digits in all.
        return !contactNumber.matches("^(88){0,1}01[0-9]{9}$");
    }

}
