/*
 * A signed-in user starts the app and home shows, for the current goal, the subjects of its
 * free course, the subscription the user holds (with "Extend") and the ones not bought (with
 * "Subscribe"), each with its courses.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {
    @Test
    public void homeListsTheGoalsContent() {
        signIn("01712345678");
        MainActivity main = follow(launch(SplashScreenActivity.class, null));
        RecyclerView subjects = main.findViewById(R.id.rvSubjects);
        RecyclerView held = main.findViewById(R.id.rvHomeSubscription);
        RecyclerView other = main.findViewById(R.id.rvOtherSubscription);
        waitFor("the home lists", () -> subjects.getChildCount() == 3 && held.getChildCount() == 1
                && other.getChildCount() == 2);

        assertTrue(texts(subjects).containsAll(Arrays.asList("Physics Basics", "Chemistry Basics", "ICT Basics")));
        List<String> bought = texts(held);
        assertTrue(bought.containsAll(Arrays.asList("HSC 2025 Complete Package", "HSC Physics", "Extend")));
        assertFalse(bought.contains("Subscribe"));
        List<String> notBought = texts(other);
        assertTrue(notBought.containsAll(Arrays.asList("HSC Biology Special", "HSC Biology", "HSC 2023 Crash Course")));
        assertTrue(notBought.contains("Subscribe") && !notBought.contains("Extend"));
    }

    /** The texts of the shown text views in the view and its children, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
