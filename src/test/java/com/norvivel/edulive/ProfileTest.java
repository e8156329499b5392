/*
 * The profile screen, opened from the home screen's toolbar for a signed-in seeded user: view and
 * edit every field, upload a new avatar, change the password (with a mismatch first), open "my
 * subscriptions" (the payment history).
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.PaymentHistoryActivity;
import com.norvivel.edulive.ViewActivity.ProfileActivity;
import com.norvivel.edulive.ViewActivity.SelectInstitutionActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Each test signs in the seeded user PHONE through openProfile and then checks the outcome on the
 * fake backend inherited from AppTest, looking the user up by the same number.
 */
public class ProfileTest extends AppTest {
    private static final String PHONE = "01712345678";

    @Test
    public void editedFieldsAreSavedOnTheBackendAndInTheSession() {
        ProfileActivity profile = openProfile();
        // the institution is picked on its own screen, which returns to the home screen
        waitFor("the institution list", () -> !profile.getSharedPreferences("DbPreference", 0).getString("etag", "").isEmpty());
        // The tap starts SelectInstitutionActivity, and follow(profile) returns the screen the
        // profile started, so no lookup by class is needed.
        profile.findViewById(R.id.edit_institution).performClick();
        SelectInstitutionActivity select = follow(profile);
        RecyclerView list = select.findViewById(R.id.institution_list);
        // Both checks are needed before tapping: findViewHolderForAdapterPosition(0) below returns
        // null while the adapter is missing or empty.
        waitFor("the institutions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ((EditText) select.findViewById(R.id.search_input_text)).setText("riverside");
        // Advancing the main looper clock by 50 ms lets the work posted by the search text run
        // first, so position 0 is the first "riverside" match rather than the first unfiltered
        // row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        select.findViewById(R.id.fab_save_institution).performClick();
        // Waiting for isFinishing makes sure the save has finished before follow(select) takes the
        // home screen it started.
        waitFor("the saved institution", select::isFinishing);
        MainActivity main = follow(select);
        main.findViewById(R.id.profile_item_container).performClick();
        // The profile is reopened from home, so this assertion checks that the newly loaded screen
        // shows the chosen institution, not just the old one's form.
        ProfileActivity again = follow(main);
        assertEquals("Riverside High School", ((TextView) again.findViewById(R.id.institutionTextView)).getText().toString());

        type(again, R.id.profile_update_name, "Rahim Uddin");
        type(again, R.id.profile_update_address, "House 7, Road 2, Mirpur, Dhaka");
        type(again, R.id.profile_update_father_name, "Karim Uddin");
        type(again, R.id.profile_update_father_contact, "01711000009");
        type(again, R.id.profile_update_mother_name, "Salma Khatun");
        type(again, R.id.profile_update_mother_contact, "01711000008");
        again.findViewById(R.id.profile_dob).performClick();
        // The date picker opened by the tap is the latest dialog. Its month is zero-based, so
        // (2006, 0, 20) is 20 January 2006, which the backend stores as
        // "2006-01-20T00:00:00.000Z".
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2006, 0, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The five dropdowns are TextInputLayouts and go through pick, while division and district
        // are Spinners and go through select.
        pick(again, R.id.profile_update_gender_spinner, "Female");
        pick(again, R.id.profile_update_version_spinner, "English");
        pick(again, R.id.profile_update_group_spinner, "Commerce");
        pick(again, R.id.profile_update_class_spinner, "11");
        pick(again, R.id.profile_update_batch_year, "2026");
        select(again, R.id.profile_update_division_spinner, "Dhaka");
        // "Gazipur" must already be in the district spinner's adapter when select runs, or
        // select's own assertion fails.
        select(again, R.id.profile_update_district_spinner, "Gazipur");
        again.findViewById(R.id.profile_update_submit).performClick();
        // The save is asynchronous, so the test polls until the latest toast shows the success
        // string before reading the backend.
        waitFor("the saved profile", () -> again.getString(R.string.profile_update_successfully).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject user = JsonParser.parseString(backend.user(PHONE)).getAsJsonObject();
        // Each row is the backend key, the session key and the value expected in both. Typed
        // values do not always come back unchanged: the picked class "11" is stored as "XI", and
        // the typed contact 01711000009 comes back as 8801711000009. The session key "BATCH YEAR"
        // contains a space.
        String[][] expected = {
                {"name", "NAME", "Rahim Uddin"}, {"address", "HOME_ADDRESS", "House 7, Road 2, Mirpur, Dhaka"},
                {"fatherName", "FATHER_NAME", "Karim Uddin"}, {"fatherPhone", "FATHER_CONTACT", "8801711000009"},
                {"motherName", "MOTHER_NAME", "Salma Khatun"}, {"motherPhone", "MOTHER_CONTACT", "8801711000008"},
                {"dateOfBirth", "DOB", "2006-01-20T00:00:00.000Z"}, {"gender", "GENDER", "Female"},
                {"studyVersion", "STUDY_VERSION", "English"}, {"studyGroup", "STUDY_GROUP", "Commerce"},
                {"class", "CLASS", "XI"}, {"batchYear", "BATCH YEAR", "2026"},
                {"institution", "INSTITUTION", "Riverside High School"},
        };
        Map<String, String> session = new SessionManager(again).getUserDetail();
        // The keys double as assertion messages, so a failure names the field that differs.
        for (String[] e : expected) {
            assertEquals(e[0], e[2], user.get(e[0]).getAsString());
            assertEquals(e[1], e[2], session.get(e[1]));
        }
        // Division and district are checked only in the session, through the SessionManager
        // constants, not in the backend record.
        assertEquals("Dhaka", session.get(SessionManager.DIVISION));
        assertEquals("Gazipur", session.get(SessionManager.DISTRICT));
        // the form shows what was saved
        assertEquals("11", ((TextInputLayout) again.findViewById(R.id.profile_update_class_spinner)).getEditText().getText().toString());
        assertEquals("Gazipur", ((Spinner) again.findViewById(R.id.profile_update_district_spinner)).getSelectedItem());
    }

    @Test
    public void pickedAvatarIsUploadedAndShown() throws IOException {
        ProfileActivity profile = openProfile();
        // The odd 40 by 30 size is what lets the final wait recognise the uploaded picture by its
        // drawable's intrinsic size.
        byte[] png = png(40, 30);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // The shadow resolver hands back these bytes when the app opens the URI. A
        // ByteArrayInputStream can be read only once, so one upload is expected.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));

        profile.findViewById(R.id.civProfile).performClick();
        // Tapping the avatar must start a document picker for a result, limited to image MIME
        // types, and that request is taken here.
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, chooser.intent.getAction());
        assertArrayEquals(new String[]{"image/*"}, chooser.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // The request is answered as if the user had chosen the registered URI. Nothing is
        // uploaded until submit is pressed.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        profile.findViewById(R.id.profile_update_submit).performClick();
        waitFor("the saved profile", () -> profile.getString(R.string.profile_update_successfully).equals(ShadowToast.getTextOfLatestToast()));

        String avatar = JsonParser.parseString(backend.user(PHONE)).getAsJsonObject().get("avatar").getAsString();
        // The stored file must equal the PNG byte for byte, so any re-encoding of the picked image
        // on the way would fail here.
        assertArrayEquals(png, backend.file(avatar));
        // The session keeps the full URL, which is the bucket base followed by the stored key.
        assertEquals("https://api.studyhub.example/bucket/" + avatar,
                new SessionManager(profile).getUserDetail().get(SessionManager.PROFILE_PIC));
        // The backend log shows that the app fetched the new file successfully, with a 200
        // response, before the test checks what is displayed.
        waitFor("the new picture", () -> String.join("\n", backend.log()).contains("GET api.studyhub.example/bucket/" + avatar + " -> 200"));
        ImageView shown = profile.findViewById(R.id.civProfile);
        // A drawable of exactly 40 by 30 is the uploaded image rather than a placeholder or the
        // old avatar.
        waitFor("the new picture shown", () -> {
            Drawable d = shown.getDrawable();
            return d != null && d.getIntrinsicWidth() == 40 && d.getIntrinsicHeight() == 30;
        });
    }

    @Test
    public void passwordChangeNeedsTheSameEntryTwice() {
        // The dialog has one field and one button. The first press keeps the entry and switches
        // the button to the update label. The second press compares the new entry with the kept
        // one.
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.tvUpdatePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editTextPassword);
        Button button = dialog.findViewById(R.id.passwordUpdateButton);
        field.setText("newpass123");
        button.performClick();
        assertEquals(profile.getString(R.string.update), button.getText().toString());
        field.setText("newpass124");
        button.performClick();
        // After a mismatch the dialog stays open and the first entry is still kept: typing
        // newpass123 again, not a third value, is what closes it.
        assertEquals("The passwords do not match", field.getError().toString());
        assertTrue(dialog.isShowing());

        field.setText("newpass123");
        button.performClick();
        assertFalse(dialog.isShowing());
        waitFor("the saved profile", () -> profile.getString(R.string.profile_update_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The backend record holds the new value under "password".
        assertEquals("newpass123", JsonParser.parseString(backend.user(PHONE)).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void mySubscriptionsOpensThePaymentHistory() {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.tvMySubscriptions).performClick();
        // The payment history must show these two tabs in this order.
        PaymentHistoryActivity history = follow(profile);
        TabLayout tabs = history.findViewById(R.id.tab_layout);
        assertEquals("Subscriptions", tabs.getTabAt(0).getText().toString());
        assertEquals("Micro Courses", tabs.getTabAt(1).getText().toString());
    }

    /** The app's start for a signed-in seeded user, then the profile from the toolbar. */
    private ProfileActivity openProfile() {
        // The sign-in must come before the launch: as StartTest shows, without a session the home
        // screen forwards to login instead.
        signIn(PHONE);
        MainActivity main = follow(launch(SplashScreenActivity.class, null));
        main.findViewById(R.id.profile_item_container).performClick();
        return follow(main);
    }

    /**
     * The text is set directly, with no key events, so only listeners that react to text changes
     * see it.
     */
    private static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText(text);
    }

    /** Opens a dropdown and taps the entry, as a finger would. */
    private static void pick(Activity screen, int id, String entry) {
        // The cast assumes the layout wraps an AutoCompleteTextView. A plain EditText would throw
        // a ClassCastException here.
        AutoCompleteTextView box = (AutoCompleteTextView) ((TextInputLayout) screen.findViewById(id)).getEditText();
        box.showDropDown();
        // Idling after showDropDown lets the popup list fill before an entry is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        // The scan compares every item, so when an entry appears twice the last match is the one
        // selected.
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            if (entry.equals(box.getAdapter().getItem(i))) box.setListSelection(i);
        }
        // performCompletion copies the selected list item into the box, as a tap on it would, and
        // the assertion below confirms the box shows the entry.
        box.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry, box.getText().toString());
    }

    private static void select(Activity screen, int id, String entry) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(spinner.getAdapter().getItem(i))) spinner.setSelection(i);
        }
        // Idling lets the spinner's selection listeners run before the selected item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry, spinner.getSelectedItem());
    }

    private static byte[] png(int width, int height) throws IOException {
        // The picture is a solid RGB image in one fixed colour, encoded as PNG in memory by
        // ImageIO, so the bytes can be compared exactly after upload.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, 0x3366cc);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
