/*
 * From the app's start, a new number asks for an OTP, the
 * backend answers 400 and the register screen opens with the number; an empty name and then a
 * mismatched password are refused on the form; the filled form registers, the OTP from the
 * backend's log verifies the number, and the new user, who has no goal yet, goes to SetGoal.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.edulive.ViewActivity.LoginActivity;
import com.norvivel.edulive.ViewActivity.RegisterActivity;
import com.norvivel.edulive.ViewActivity.SetGoalActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {
    @Test
    public void newNumberRegistersAndVerifies() {
        LoginActivity login = follow(follow(launch(SplashScreenActivity.class, null)));
        ((EditText) login.findViewById(R.id.phone)).setText("01999999999");
        login.findViewById(R.id.getOtpBtn).performClick();
        waitFor("the register screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterActivity register = follow(login);
        EditText name = register.findViewById(R.id.name);
        EditText confirm = register.findViewById(R.id.confirm_password);
        assertEquals("01999999999", ((EditText) register.findViewById(R.id.phone)).getText().toString());
        ((EditText) register.findViewById(R.id.password)).setText("secret123");
        confirm.setText("secret124");
        ((EditText) register.findViewById(R.id.emailET)).setText("nila.das@example.com");

        register.findViewById(R.id.submit).performClick();
        assertEquals("Name can't be empty", name.getError().toString());
        name.setText("Nila Das");
        register.findViewById(R.id.submit).performClick();
        waitFor("the mismatch message", () -> "Passwords don't match".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.user("01999999999"));

        confirm.setText("secret123");
        register.findViewById(R.id.submit).performClick();
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() != null);
        LoginTest.enterOtp(ShadowDialog.getLatestDialog(), backend.lastOtp("01999999999"));
        waitFor("the session", register::isFinishing);

        JsonObject user = JsonParser.parseString(backend.user("01999999999")).getAsJsonObject();
        assertEquals("Nila Das", user.get("name").getAsString());
        assertTrue(user.get("isVerified").getAsBoolean());
        Activity next = follow(register);
        assertEquals(SetGoalActivity.class, next.getClass());
    }
}
