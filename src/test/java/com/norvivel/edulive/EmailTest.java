/*
 * A user whose stored email is invalid is sent from the app's start to UpdateEmail; an invalid
 * address is refused there, a valid one is stored by the backend and in the session, and home
 * opens again.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;
import com.norvivel.edulive.ViewActivity.UpdateEmailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EmailTest extends AppTest {
    @Test
    public void invalidEmailIsUpdated() {
        signIn("01811111111");
        // notifications already allowed, so MainActivity asks for no permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        UpdateEmailActivity update = follow(follow(launch(SplashScreenActivity.class, null)));
        EditText email = update.findViewById(R.id.editEmailText);
        email.setText("karim@");
        update.findViewById(R.id.buttonUpdateEmail).performClick();
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());

        email.setText("karim.hossain@example.com");
        update.findViewById(R.id.buttonUpdateEmail).performClick();
        waitFor("the update", update::isFinishing);

        assertEquals("karim.hossain@example.com",
                JsonParser.parseString(backend.user("01811111111")).getAsJsonObject().get("email").getAsString());
        assertEquals("karim.hossain@example.com", new SessionManager(update).getUserDetail().get("EMAIL"));
        Activity home = follow(update);
        assertEquals(MainActivity.class, home.getClass());
    }
}
