/*
 * J1: the app's start routes a visitor with no session to the login screen.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.norvivel.edulive.ViewActivity.LoginActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void launcherWithoutSessionShowsLogin() {
        SplashScreenActivity splash = launch(SplashScreenActivity.class, null);
        MainActivity main = follow(splash);
        LoginActivity login = follow(main);
        EditText phone = login.findViewById(R.id.phone);
        assertNotNull(phone);
    }
}
