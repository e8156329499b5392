/*
 * On the login screen, the SMS that carries the OTP fills the code boxes through Play's SMS
 * User Consent flow: the SMS_RETRIEVED broadcast hands the consent Intent to the screen, and the
 * consent result carries the message text.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.norvivel.edulive.ViewActivity.LoginActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SmsConsentTest extends AppTest {
    @Test
    public void consentedSmsFillsTheOtpBoxes() {
        LoginActivity login = follow(follow(launch(SplashScreenActivity.class, null)));
        ((EditText) login.findViewById(R.id.phone)).setText("01712345678");
        login.findViewById(R.id.getOtpBtn).performClick();
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String sms = smsTo("8801712345678");

        // Play services, which holds the permission the receiver asks of its sender: an SMS arrived,
        // here is the Intent that asks the user to share it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        Intent consent = new Intent().setPackage("com.google.android.gms");
        login.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("the consent screen was not opened", asked);
        assertSame(consent, asked.intent);

        // the user allowed it: the result carries the message
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        String typed = "";
        for (int id : new int[]{R.id.alertOtpET1, R.id.alertOtpET2, R.id.alertOtpET3, R.id.alertOtpET4}) {
            typed += ((EditText) dialog.findViewById(id)).getText().toString();
        }
        assertEquals(backend.lastOtp("01712345678"), typed);
    }

    /** The text of the last SMS the backend "sent" to the phone. */
    private String smsTo(String phone) {
        String prefix = "SMS to " + phone + ": ";
        String text = null;
        for (String line : backend.log()) {
            if (line.startsWith(prefix)) text = line.substring(prefix.length());
        }
        assertNotNull("no SMS to " + phone, text);
        return text;
    }
}
