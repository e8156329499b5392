/*
 * The app's start command (see README), the host's part under Robolectric: with the stand-in
 * backend running, it launches the manifest's LAUNCHER activity, follows the app to the screen it
 * routes to, prints the text of that screen and saves a PNG of it as <build folder>/app-start.png.
 * With -Dstart.phone=<a seeded user's number> it first logs in on the login screen with the OTP
 * from the backend's log. Not a test (its name doesn't end in Test): run it with -Dtest=AppStart.
 */
package com.norvivel.edulive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = settle(launch(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher));

        String phone = System.getProperty("start.phone", "");
        if (!phone.isEmpty()) {
            ((EditText) screen.findViewById(R.id.phone)).setText(phone);
            screen.findViewById(R.id.getOtpBtn).performClick();
            screen = settle(screen);
            Dialog otp = ShadowDialog.getLatestDialog();
            if (otp != null && otp.isShowing()) {
                LoginTest.enterOtp(otp, backend.lastOtp(phone));
                screen = settle(screen);
            }
        }

        System.out.println("\n==== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("buildDir", "target"), "app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== saved " + png.getAbsolutePath() + "\n");
    }

    /** Follows the app's screens until it rests: nothing more started and the backend quiet for 1.5 s. */
    private Activity settle(Activity screen) throws InterruptedException {
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // a system screen, such as the notification permission prompt: not shown here
                System.out.println("(the app asked the system for " + shadowOf(screen).getNextStartedActivity().getAction() + ")");
                continue;
            }
            if (next != null) {
                screen = follow(screen);
                seen = -1;
                continue;
            }
            int lines = backend.log().size();
            if (lines != seen) {
                seen = lines;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1500) {
                break;
            }
            Thread.sleep(50);
        }
        return screen;
    }

    /** Prints the text of every text view shown on the screen, one a line (a field's hint when it is empty). */
    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || text.getHint() == null ? text.getText() : "[" + text.getHint() + "]";
            if (shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
