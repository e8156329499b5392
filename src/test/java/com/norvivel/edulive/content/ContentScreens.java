/*
 * Shared steps of the learning-content tests: start the app as a seeded user and reach
 * the home screen, find the row of a list that shows a text, and wait on the main looper while
 * the app's calls to the stand-in backend run.
 */
package com.norvivel.edulive.content;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivel.edulive.AppTest;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;
import com.norvivel.edulive.ViewActivity.SubjectsActivity;
import com.norvivel.edulive.ViewActivity.VideoClassActivity;

import java.time.Duration;

abstract class ContentScreens extends AppTest {
    /** Rahim: goal HSC; holds "HSC 2025 Complete Package", owns the catalog's "HSC ICT Crash Course". */
    static final String RAHIM = "8801712345678";

    /** The app's start for a signed-in seeded user: splash, then the main screen on Home. */
    MainActivity start(String phone) {
        signIn(phone);
        SplashScreenActivity splash = launch(SplashScreenActivity.class, null);
        return follow(splash);
    }

    /** From Home: a course tile of a subscription list, then a subject; returns the lesson screen. */
    VideoClassActivity lessons(String phone, int subscriptionList, String course, String subject) {
        MainActivity main = start(phone);
        tap(row(main.findViewById(subscriptionList), R.id.rvCourse, course));
        SubjectsActivity subjects = follow(main);
        tap(row(subjects.getWindow().getDecorView(), R.id.rvSubjects, subject));
        return follow(subjects);
    }

    /** Waits until the list shows a row with the text; returns that row (the list's direct child). */
    static View row(View root, int listId, String text) {
        View[] found = new View[1];
        waitFor("a row \"" + text + "\"", () -> {
            View list = root.findViewById(listId);
            TextView label = list == null ? null : text(list, text);
            found[0] = label == null ? null : rowOf(label);
            return found[0] != null;
        });
        return found[0];
    }

    /** The visible TextView under root whose text is exactly text, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View rowOf(View view) {
        View v = view;
        ViewParent parent = v.getParent();
        while (parent instanceof View && !(parent instanceof RecyclerView)) {
            v = (View) parent;
            parent = v.getParent();
        }
        return parent instanceof RecyclerView ? v : null;
    }

    /** Forgets the activities started so far (the main screen's permission request among them). */
    static void forgetStarted(android.app.Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
