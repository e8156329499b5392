/*
 * A user whose institution is not in the list is sent from the app's start to
 * SelectInstitution, filters the list, taps a row and saves it, which the backend and the session
 * store before home reopens; home's start downloads the institution list file when it is missing
 * or its ETag changed, and keeps the file when the ETag is the same.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SelectInstitutionActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;
import com.norvivel.edulive.database.DatabaseModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InstitutionTest extends AppTest {
    @Test
    public void pickInstitutionFromTheList() {
        signIn("01633333333");
        // notifications already allowed, so MainActivity asks for no permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = follow(launch(SplashScreenActivity.class, null));
        waitFor("the institution check", () -> shadowOf(main).peekNextStartedActivity() != null);
        SelectInstitutionActivity pick = follow(main);
        RecyclerView list = pick.findViewById(R.id.institution_list);
        EditText search = pick.findViewById(R.id.search_input_text);
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        search.setText("hill");
        waitFor("the filtered list", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals("Hillside Model School", search.getText().toString());

        pick.findViewById(R.id.fab_save_institution).performClick();
        waitFor("the update", pick::isFinishing);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Hillside Model School",
                JsonParser.parseString(backend.user("01633333333")).getAsJsonObject().get("institution").getAsString());
        assertEquals("Hillside Model School", new SessionManager(pick).getUserDetail().get("INSTITUTION"));
        assertEquals(MainActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listIsDownloadedOnlyWhenItsETagChanges() {
        signIn("01712345678");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DbPreference", 0);
        follow(launch(SplashScreenActivity.class, null));
        waitFor("the first download", () -> backend.institutionsETag().equals(prefs.getString("etag", "")));
        follow(launch(SplashScreenActivity.class, null));
        waitFor("the second ETag check", () -> count("/bucket/metadata/institutions") == 2);
        String etag = backend.addInstitution("New Horizon College");
        follow(launch(SplashScreenActivity.class, null));
        waitFor("the second download", () -> etag.equals(prefs.getString("etag", "")));

        assertEquals(2, count("/bucket/institutions -> 200"));
        assertEquals(9, DatabaseModule.getInstance().getInstitutionDatabase(RuntimeEnvironment.getApplication())
                .institutionDao().getAll().size());
    }

    private long count(String part) {
        return backend.log().stream().filter(line -> line.contains(part)).count();
    }
}
