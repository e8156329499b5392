/*
 * The home screen's account jobs for a signed-in seeded user, from the app's start: wallet
 * balance in the drawer header, data saver switch, log out, every section of the bottom bar and
 * the drawer, the in-app update check, the notification permission request.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.Global.WalletManager;
import com.norvivel.edulive.ViewActivity.LoginActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.NoticeboardActivity;
import com.norvivel.edulive.ViewActivity.ProfileActivity;
import com.norvivel.edulive.ViewActivity.PurchaseActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;
import com.norvivel.edulive.fragment.course_catalog.MicroCourseFragment;
import com.norvivel.edulive.fragment.exams.ExamsFragment;
import com.norvivel.edulive.fragment.home.HomeFragment;
import com.norvivel.edulive.fragment.live_class.LiveClassFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Relies on signIn, launch, follow, waitFor and backend from AppTest; every test starts the app
 * from the splash screen for the same seeded user, so each check goes through the app's real
 * start.
 */
public class AccountTest extends AppTest {
    private static final String PHONE = "01712345678";
    /**
     * The bucket path of the seeded user's profile picture; the tests search the backend log for
     * it, where a served request appears as the path followed by " -> 200".
     */
    private static final String AVATAR = "/bucket/avatars/65e000000000000000000001.png";

    @Test
    public void walletBalanceShowsInTheDrawerHeader() {
        View header = ((NavigationView) startHome().findViewById(R.id.nav_view)).getHeaderView(0);
        TextView balance = header.findViewById(R.id.wallet_balance_text);
        // Tapping the card is what asks for the balance; the wait then expects the text "150.0",
        // and WalletManager must hold the same 150.
        header.findViewById(R.id.wallet_balance_card).performClick();
        waitFor("the balance", () -> balance.getText().toString().equals("150.0"));
        assertEquals(150f, new WalletManager(header.getContext()).getTotalMoney(), 0f);

        // Moving the main looper five seconds ahead, with no real waiting, lets the delayed step
        // run that puts the instruction text back in place of the balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(header.getContext().getString(R.string.wallet_balance_check_instruction), balance.getText().toString());
    }

    @Test
    public void dataSaverIsRememberedAndSkipsTheProfilePicture() {
        MainActivity main = startHome();
        // Waiting for the served picture first shows that with data saver off the avatar is
        // fetched, so its absence later comes from the switch and not from a slow request.
        waitFor("the profile picture", () -> logSince(0).contains(AVATAR + " -> 200"));

        dataSaverSwitch(main).performClick();
        assertEquals("Turned on data saver mode", ShadowToast.getTextOfLatestToast());

        // The log size at this point marks where the second start begins, so only requests made
        // after the relaunch are checked.
        int seen = backend.log().size();
        // A fresh start from the splash screen shows that the switch state outlives the first
        // activity.
        MainActivity again = follow(launch(SplashScreenActivity.class, null));
        assertTrue(dataSaverSwitch(again).isChecked());
        // the home lists load after the header; by then a picture request would have been made
        waitFor("the home lists", () -> logSince(seen).contains("/unpurchased-subscriptions/"));
        assertFalse(logSince(seen).contains(AVATAR));
    }

    @Test
    public void logOutClearsTheSessionAndShowsLogin() {
        MainActivity main = startHome();
        tapDrawerItem(main, R.id.nav_logout);
        assertFalse(new SessionManager(main).isLoggedIn());
        assertEquals("", new SessionManager(main).getAccessToken());
        LoginActivity login = follow(main);
        assertNotNull(login.findViewById(R.id.phone));
    }

    @Test
    public void everySectionOpensItsScreen() {
        MainActivity main = startHome();
        ViewGroup bottomBar = main.findViewById(R.id.bottom_nav_view);
        // The two arrays are read in step: index i pairs a section id with the fragment class it
        // must show, and home comes last so each loop ends back on home.
        int[] sections = {R.id.nav_course_catalog, R.id.nav_exams, R.id.nav_live_class, R.id.nav_home};
        Class<?>[] screens = {MicroCourseFragment.class, ExamsFragment.class, LiveClassFragment.class, HomeFragment.class};
        for (int i = 0; i < sections.length; i++) {
            bottomBar.findViewById(sections[i]).performClick();
            // Idling lets the navigation commit before the shown fragment is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shownSection(main).getClass());
        }
        // The same ids are used as drawer items, so this loop checks that the drawer reaches the
        // same fragments as the bottom bar.
        for (int i = 0; i < sections.length; i++) {
            tapDrawerItem(main, sections[i]);
            assertEquals(screens[i], shownSection(main).getClass());
        }

        // These entries open activities rather than sections, so follow(main) is used to get the
        // activity that main started.
        tapDrawerItem(main, R.id.notice_board);
        assertEquals(NoticeboardActivity.class, follow(main).getClass());
        tapDrawerItem(main, R.id.nav_subscription);
        assertEquals(PurchaseActivity.class, follow(main).getClass());
        main.findViewById(R.id.profile_item_container).performClick();
        assertEquals(ProfileActivity.class, follow(main).getClass());
    }

    @Test
    public void updateCheckOffersNothingWithoutAnUpdate() {
        MainActivity main = startHome();
        // Play's library answers the check (the Play Store is not installed here: no update)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No IntentSender request means no update flow was started.
        assertNull(shadowOf(main).getLastIntentSenderRequest());
        assertFalse(main.isFinishing());
    }

    @Test
    public void notificationPermissionIsAskedUntilGranted() {
        MainActivity main = startHome();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Once the permission is granted on the application, the next start must not ask again, so
        // the new activity has no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity again = follow(launch(SplashScreenActivity.class, null));
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    /** The app's start for a seeded user who is signed in: the home screen. */
    private MainActivity startHome() {
        // Signing in before the launch makes the splash screen go on to the home screen instead of
        // login.
        signIn(PHONE);
        return follow(launch(SplashScreenActivity.class, null));
    }

    private static SwitchCompat dataSaverSwitch(MainActivity main) {
        // The switch lives in the action view of the data_saver menu item, not in the drawer's own
        // layout.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.data_saver)
                .getActionView().findViewById(R.id.data_saver_switch);
    }

    /** Taps the drawer's row of the menu item, as a finger would. */
    private static void tapDrawerItem(MainActivity main, int itemId) {
        // The cast expects the NavigationView's first child to be the RecyclerView that holds the
        // menu rows.
        RecyclerView rows = (RecyclerView) ((NavigationView) main.findViewById(R.id.nav_view)).getChildAt(0);
        NavigationMenuItemView row = findRow(rows, itemId);
        // Rows off screen are not bound, so the loop scrolls one position at a time and idles 20
        // ms to let layout bind them; it stops at the first match or after the adapter's item
        // count.
        for (int p = 0; row == null && p < rows.getAdapter().getItemCount(); p++) {
            rows.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            row = findRow(rows, itemId);
        }
        // On failure the message names the item's resource entry.
        assertNotNull("no drawer row for " + main.getResources().getResourceEntryName(itemId), row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; the first matching row wins and null means no bound row
     * has the id.
     */
    private static NavigationMenuItemView findRow(View view, int itemId) {
        if (view instanceof NavigationMenuItemView && ((NavigationMenuItemView) view).getItemData().getItemId() == itemId) {
            return (NavigationMenuItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NavigationMenuItemView row = findRow(((ViewGroup) view).getChildAt(i), itemId);
                if (row != null) return row;
            }
        }
        return null;
    }

    private static Fragment shownSection(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The child fragment manager's primary navigation fragment is the destination the host is
        // showing now.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String logSince(int index) {
        java.util.List<String> lines = backend.log();
        // The start is clamped to the log size, so an index past the end gives an empty string
        // instead of an exception from subList: with 3 lines and index 5, subList(3, 3) joins to
        // "".
        return String.join("\n", lines.subList(Math.min(index, lines.size()), lines.size()));
    }
}
