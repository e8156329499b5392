/*
 * A user with no goal is sent from the app's start to SetGoal, where saving nothing is
 * refused and a tap toggles a goal, so the goals tapped once are saved in tap order and the first
 * becomes current; a user at home opens the toolbar's goal sheet, which lists the user's goals
 * once the network is reported, and picking one makes it current and reopens home with it.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SetGoalActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;
import com.norvivel.edulive.fragment.bottomsheet.GoalsBottomSheetDialogViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class GoalTest extends AppTest {
    @Test
    public void setGoalsSavesTheTappedGoals() {
        signIn("01922222222");
        SetGoalActivity setGoal = follow(follow(launch(SplashScreenActivity.class, null)));
        RecyclerView goals = setGoal.findViewById(R.id.rvGoals);
        waitFor("the goal list", () -> goals.getChildCount() == 4);
        setGoal.findViewById(R.id.tvSaveChanges).performClick();
        assertEquals("Please select your goal(s)", ShadowToast.getTextOfLatestToast());

        for (String title : new String[]{"HSC", "SSC", "Medical Admission", "HSC"}) {
            row(goals, title).findViewById(R.id.tvGoalTitle).performClick();
        }
        setGoal.findViewById(R.id.tvSaveChanges).performClick();
        waitFor("the saved goals", setGoal::isFinishing);

        assertEquals("[\"65a000000000000000000002\",\"65a000000000000000000004\"]",
                JsonParser.parseString(backend.user("01922222222")).getAsJsonObject().get("goal").toString());
        assertEquals("SSC", new SessionManager(setGoal).getCurrentGoal().getTitle());
    }

    @Test
    public void toolbarSheetSwitchesTheCurrentGoal() {
        signIn("01712345678");
        MainActivity main = follow(launch(SplashScreenActivity.class, null));
        main.findViewById(R.id.toolbar).performClick();
        shadowOf(main.getMainLooper()).idle();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            cb.onAvailable(cm.getActiveNetwork());
        }
        RecyclerView goals = main.getSupportFragmentManager().findFragmentByTag("GoalsBottomSheet")
                .requireView().findViewById(R.id.rvGoals);
        waitFor("the user's goals", () -> goals.getChildCount() == 2);

        row(goals, "University Admission").performClick();
        assertTrue(main.isFinishing());
        MainActivity again = follow(main);
        assertEquals("University Admission", ((TextView) again.findViewById(R.id.subscription_text)).getText().toString());
    }

    @Test
    public void closedGoalSheetLeavesNothingBehind() {
        signIn("01712345678");
        MainActivity main = follow(launch(SplashScreenActivity.class, null));
        // home's own requests end first, so none is left running when the test ends
        RecyclerView subjects = main.findViewById(R.id.rvSubjects);
        RecyclerView held = main.findViewById(R.id.rvHomeSubscription);
        RecyclerView other = main.findViewById(R.id.rvOtherSubscription);
        waitFor("the home lists", () -> subjects.getChildCount() == 3 && held.getChildCount() == 1
                && other.getChildCount() == 2);
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        int callbacks = shadowOf(cm).getNetworkCallbacks().size();
        main.findViewById(R.id.toolbar).performClick();
        shadowOf(main.getMainLooper()).idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GoalsBottomSheet")).dismiss();
        shadowOf(main.getMainLooper()).idle();

        assertEquals(callbacks, shadowOf(cm).getNetworkCallbacks().size());
        assertFalse(new ViewModelProvider(main).get(GoalsBottomSheetDialogViewModel.class).getGoalList().hasObservers());
    }

    /** The shown row of the list that holds the given text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HomeTest.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + HomeTest.texts(list));
    }
}
