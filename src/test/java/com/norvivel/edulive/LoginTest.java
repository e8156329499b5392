/*
 * From the app's start, a seeded user logs in with phone and OTP (the code read from the
 * backend's log, a wrong one first) and reaches home with the session stored; the developer number
 * logs in with its password instead, and no OTP is sent for it.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.ViewActivity.LoginActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Each test walks from the splash screen to the login screen, enters a phone number and taps the
 * OTP button, then finishes login by OTP dialog or password and waits until the login screen is
 * finishing. It then reads the stored session through SessionManager and follows login to home.
 * enterOtp is static so AppStart can reuse it on the dialog it finds.
 */
public class LoginTest extends AppTest {
    @Test
    public void phoneAndOtpLogIn() {
        // No signIn call, so there is no session and the splash screen's first started screen
        // leads on to login; hence two follow hops.
        LoginActivity login = follow(follow(launch(SplashScreenActivity.class, null)));
        ((EditText) login.findViewById(R.id.phone)).setText("01712345678");
        login.findViewById(R.id.getOtpBtn).performClick();
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() != null);
        String otp = backend.lastOtp("01712345678");

        // Picks a code sure to differ from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        enterOtp(ShadowDialog.getLatestDialog(), otp.equals("0000") ? "1111" : "0000");
        waitFor("the wrong code's answer", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the clock 2 s keeps the next Verify tap from being dropped as too soon after
        // the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        enterOtp(ShadowDialog.getLatestDialog(), otp);
        waitFor("the login", login::isFinishing);

        assertEquals("Rahim Ahmed", new SessionManager(login).getUserDetail().get("NAME"));
        MainActivity main = follow(login);
        // Drains every intent login started after the first; any later one naming MainActivity
        // means home was started twice.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNotEquals("the home screen was opened twice", main.getComponentName(), next.getComponent());
        }
        // subscription_text shows the current goal's title, here the seeded user's goal.
        assertEquals("HSC", ((TextView) main.findViewById(R.id.subscription_text)).getText().toString());
    }

    @Test
    public void developerNumberLogsInWithPassword() {
        LoginActivity login = follow(follow(launch(SplashScreenActivity.class, null)));
        ((EditText) login.findViewById(R.id.phone)).setText("01700000000");
        login.findViewById(R.id.getOtpBtn).performClick();
        EditText password = login.findViewById(R.id.password);
        // For this number the OTP button reveals the password field rather than an OTP dialog.
        assertEquals(View.VISIBLE, password.getVisibility());
        password.setText("devpass123");
        login.findViewById(R.id.login).performClick();
        waitFor("the login", login::isFinishing);

        // Null means the backend logged no OTP for this number.
        assertNull(backend.lastOtp("01700000000"));
        assertEquals("Dev Tester", new SessionManager(login).getUserDetail().get("NAME"));
        assertEquals(MainActivity.class, follow(login).getClass());
    }

    /** Types the code into the OTP dialog's four boxes and taps Verify. */
    static void enterOtp(Dialog dialog, String otp) {
        int[] boxes = {R.id.alertOtpET1, R.id.alertOtpET2, R.id.alertOtpET3, R.id.alertOtpET4};
        // Each box gets one character via substring(i, i + 1), so the code must have at least four
        // characters or this throws.
        for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        dialog.findViewById(R.id.alertVerifyBtn).performClick();
    }
}
