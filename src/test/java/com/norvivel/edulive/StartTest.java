/*
 * The app's start routes a visitor with no session to the login screen, and a signed-in user
 * with no goal to SetGoal (and nowhere else), with a bad email to UpdateEmail (and nowhere else),
 * and with an institution missing from the downloaded list to SelectInstitution.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.widget.EditText;

import com.norvivel.edulive.ViewActivity.LoginActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SelectInstitutionActivity;
import com.norvivel.edulive.ViewActivity.SetGoalActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;
import com.norvivel.edulive.ViewActivity.UpdateEmailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {
    @Test
    public void launcherWithoutSessionShowsLogin() {
        SplashScreenActivity splash = launch(SplashScreenActivity.class, null);
        MainActivity main = follow(splash);
        LoginActivity login = follow(main);
        EditText phone = login.findViewById(R.id.phone);
        assertNotNull(phone);
    }

    @Test
    public void userWithoutGoalGoesToSetGoalOnly() {
        signIn("01922222222").updateEmail("not-an-email");
        MainActivity main = follow(launch(SplashScreenActivity.class, null));
        assertEquals(new ComponentName(main, SetGoalActivity.class), shadowOf(main).getNextStartedActivity().getComponent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void userWithInvalidEmailGoesToUpdateEmailOnly() {
        signIn("01811111111");
        MainActivity main = follow(launch(SplashScreenActivity.class, null));
        assertEquals(new ComponentName(main, UpdateEmailActivity.class), shadowOf(main).getNextStartedActivity().getComponent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void userWithUnknownInstitutionGoesToSelectInstitution() {
        signIn("01633333333");
        // notifications already allowed, so MainActivity asks for no permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = follow(launch(SplashScreenActivity.class, null));
        waitFor("the institution check", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity next = follow(main);
        assertEquals(SelectInstitutionActivity.class, next.getClass());
    }
}
