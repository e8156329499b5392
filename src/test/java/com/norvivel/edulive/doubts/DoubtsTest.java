/*
 * Doubts, each from a seeded student's subject screen and its Doubt card: the history
 * filtered by status opens the tapped doubt; a doubt's details show question, answer, both images
 * and the full-size picture; rating a solution is stored; a camera photo is cropped, posted with a
 * subject and listed; a gallery image reaches the form, which refuses a short question and a
 * missing subject; the camera photo survives the activity being recreated meanwhile.
 */
package com.norvivel.edulive.doubts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.edulive.AppTest;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.DoubtHistoryActivity;
import com.norvivel.edulive.ViewActivity.DoubtSolveDetailsActivity;
import com.norvivel.edulive.ViewActivity.SubjectsActivity;
import com.norvivel.edulive.ViewActivity.ZoomInZoomOut;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Each test signs STUDENT in and opens SubjectsActivity directly with a home tile's extras, then
 * taps the Doubt card. From there it drives the doubt history, the details or form screens, and
 * the ImageIO-made pictures, and it checks results against the backend's stored doubts JSON.
 */
public class DoubtsTest extends AppTest {
    private static final String STUDENT = "8801712345678";
    /**
     * Passed as courseId when the subjects screen is launched.
     */
    private static final String PHYSICS = "65b000000000000000000002";
    /**
     * Passed as subscriptionId when the subjects screen is launched.
     */
    private static final String PACKAGE = "65d000000000000000000001";
    /** The replied doubt, third in the history (newest first). */
    private static final String REPLIED = "66d000000000000000000002";

    @Test
    public void historyFilteredByEachStatusOpensTheTappedDoubt() {
        DoubtHistoryActivity history = openDoubtHistory();
        Spinner filter = history.findViewById(R.id.dropDownStatus);
        RecyclerView list = history.findViewById(R.id.imageGridView);
        // Each entry is a filter label, the single doubt expected under it, and the solver name
        // shown, or "" when that view is hidden.
        String[][] expected = { // filter, doubt id, solver shown
                {"Assigned", "66d000000000000000000003", "Farhana Akter"},
                {"Unassigned", "66d000000000000000000004", ""},
                {"Replied", REPLIED, "Mahbub Alam"},
                {"Solved", "66d000000000000000000001", "Farhana Akter"}};
        for (int i = 0; i < expected.length; i++) {
            // The loop selects spinner positions 1 to 4, pairing expected[i] with position i + 1.
            filter.setSelection(i + 1);
            // Lets the spinner report its selection and the list bind the filtered row before the
            // checks.
            frames();
            assertEquals(1, list.getAdapter().getItemCount());
            View row = list.getChildAt(0);
            // The status text on the row is the filter label in lower case, for example "Replied"
            // becomes "replied".
            assertEquals(expected[i][0].toLowerCase(), text(row, R.id.tvAssignStatus));
            TextView solver = row.findViewById(R.id.doubt_solver_name);
            // A hidden solver view counts as "", which matches the unassigned doubt.
            assertEquals(expected[i][2], solver.getVisibility() == View.VISIBLE ? solver.getText().toString() : "");
            // The row's click starts the details screen, and its DOUBT_ID extra names the tapped
            // doubt.
            row.performClick();
            Intent opened = shadowOf(history).getNextStartedActivity();
            assertEquals(expected[i][1], opened.getStringExtra("DOUBT_ID"));
        }
    }

    @Test
    public void detailsShowQuestionAnswerImagesAndFullSizeImage() {
        // Row 2 (the third, newest first) is the replied doubt REPLIED.
        DoubtSolveDetailsActivity details = openDoubt(2);
        // The action bar shows the doubt's subject name.
        assertEquals("Physics 2nd Paper", details.getSupportActionBar().getTitle().toString());
        assertEquals("Why is the current the same in every resistor of a series circuit?",
                text(details.getWindow().getDecorView(), R.id.doubt_comment));
        assertTrue(text(details.getWindow().getDecorView(), R.id.doubt_answer).startsWith("Charge has only one path"));
        ImageView question = details.findViewById(R.id.question_image);
        ImageView answer = details.findViewById(R.id.answer_image);
        // Both pictures load asynchronously, so the test waits until each ImageView holds a
        // BitmapDrawable.
        waitFor("both pictures", () -> question.getDrawable() instanceof BitmapDrawable
                && answer.getDrawable() instanceof BitmapDrawable);

        question.performClick();
        // Tapping the question picture opens ZoomInZoomOut, and its URL goes in the "IMAGE LINK"
        // extra, whose key contains a space.
        ZoomInZoomOut zoom = follow(details);
        assertEquals("https://api.learning-app.example/bucket/doubts/" + REPLIED + "-question.png",
                zoom.getIntent().getStringExtra("IMAGE LINK"));
        ImageView full = zoom.findViewById(R.id.fullImage);
        waitFor("the full-size picture", () -> full.getDrawable() instanceof BitmapDrawable);
        // The full-size view holds the decoded bitmap of the question picture, 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void ratingASolutionIsStored() {
        DoubtSolveDetailsActivity details = openDoubt(2);
        // no stars: the server refuses the rating, and the screen stays open to rate again
        rateDialog(details).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refusal is shown as text on the screen; shows() searches the whole window for it.
        waitFor("the refusal", () -> shows(details.getWindow().getDecorView(), "Could not submit your rating, please try again"));
        // After a refusal the screen stays open, so the rating can be given again.
        assertFalse(details.isFinishing());

        // Going back is still blocked by the rating question, so rateDialog opens the rating
        // dialog a second time.
        AlertDialog rate = rateDialog(details);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rate.findViewById(R.id.etFeedback)).setText("Very clear, thanks");
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The screen closing signals a stored rating; the review is then read from the backend's
        // copy of REPLIED.
        waitFor("the screen to close", details::isFinishing);
        JsonObject review = doubt(REPLIED).getAsJsonObject("review");
        assertEquals(4, review.get("rating").getAsInt());
        assertEquals("Very clear, thanks", review.get("comment").getAsString());
    }

    /** Leaving an unrated solution asks for a rating; yes opens the rating dialog. */
    private static AlertDialog rateDialog(DoubtSolveDetailsActivity details) {
        // Going back from an unrated solution raises the rating question. Its positive button
        // opens the rating dialog, and the idle lets it show, so it becomes the latest dialog.
        details.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; unlike
     * ContentScreens.text it ignores visibility.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void cameraPhotoIsCroppedPostedWithItsSubjectAndListed() throws IOException {
        DoubtHistoryActivity history = openDoubtHistory();
        // takePhoto returns the capture intent, whose EXTRA_OUTPUT Uri is where the photo must go.
        Intent camera = takePhoto(history);
        // writePicture puts a 120 by 80 JPEG behind that Uri.
        writePicture(camera, 120, 80);
        // The result data is null because the photo sits in the EXTRA_OUTPUT file, not in the
        // intent.
        shadowOf(history).receiveResult(camera, Activity.RESULT_OK, null);
        DoubtSolveDetailsActivity form = cropInEditor(history);

        Spinner subject = form.findViewById(R.id.subjectSpinner);
        // The spinner is filled asynchronously; three entries means the course's subjects have
        // arrived.
        waitFor("the subjects", () -> subject.getAdapter() != null && subject.getAdapter().getCount() == 3);
        // Position 2 is the subject whose id, 65c000000000000000000005, is asserted on the posted
        // doubt below.
        subject.setSelection(2);
        ((EditText) form.findViewById(R.id.doubt_comment)).setText("What limits the speed of a falling raindrop?");
        form.findViewById(R.id.doubt_submit_button).performClick();

        // The form finishing is the sign that the post succeeded.
        waitFor("the doubt to be posted", form::isFinishing);
        assertEquals("Your doubt has been submitted", ShadowToast.getTextOfLatestToast());
        JsonArray doubts = JsonParser.parseString(backend.data("doubts")).getAsJsonArray();
        // New doubts are appended, so the last stored entry is the one just posted.
        JsonObject posted = doubts.get(doubts.size() - 1).getAsJsonObject();
        assertEquals("65c000000000000000000005", posted.get("subject").getAsString());
        byte[] picture = backend.file(posted.get("questionImage").getAsString());
        // The stored question image keeps its 120-pixel width, so the crop with its default
        // selection kept the full photo width.
        assertEquals(120, BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());

        // After posting, the form starts the history again, which reloads with the four earlier
        // doubts plus the new one.
        DoubtHistoryActivity listed = follow(form);
        RecyclerView list = listed.findViewById(R.id.imageGridView);
        waitFor("the new doubt in the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        frames();
        // The list is newest first, so child 0 is the doubt just posted.
        assertEquals("What limits the speed of a falling raindrop?", text(list.getChildAt(0), R.id.doubt_title));
        assertEquals("unassigned", text(list.getChildAt(0), R.id.tvAssignStatus));
    }

    @Test
    public void galleryImageReachesTheFormWhichRefusesAShortQuestionOrNoSubject() throws IOException {
        DoubtHistoryActivity history = openDoubtHistory();
        history.findViewById(R.id.fabDoubtSolve).performClick();
        // The speed-dial button reveals the gallery action, which starts a chooser for a result.
        history.findViewById(R.id.fabGallery).performClick();
        Intent chooser = shadowOf(history).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] jpeg = jpeg(90, 140);
        // Reads of the picked Uri return the 90 by 140 JPEG, as a gallery provider would.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(jpeg));
        // The chosen image comes back as the result intent's data Uri.
        shadowOf(history).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        DoubtSolveDetailsActivity form = cropInEditor(history);
        // The form's first fragment gets the copied image's file path in "SELECTED IMAGE", and its
        // height of 140 shows it is the picked picture.
        String image = form.getSupportFragmentManager().getFragments().get(0).requireArguments().getString("SELECTED IMAGE");
        assertEquals(140, BitmapFactory.decodeFile(image).getHeight());

        Spinner subject = form.findViewById(R.id.subjectSpinner);
        waitFor("the subjects", () -> subject.getAdapter() != null && subject.getAdapter().getCount() == 3);
        EditText comment = form.findViewById(R.id.doubt_comment);
        View submit = form.findViewById(R.id.doubt_submit_button);
        // "  why?  " trims to "why?", four characters, which is refused as too short, and the
        // field is cleared.
        comment.setText("  why?  ");
        submit.performClick();
        assertEquals("Comment too short", ShadowToast.getTextOfLatestToast());
        assertEquals("", comment.getText().toString());

        comment.setText("Why does ice float on water?");
        submit.performClick();
        // The subject check runs after asynchronous work, so the toast is polled for rather than
        // read at once.
        waitFor("the subject check", () -> "No subject selected".equals(ShadowToast.getTextOfLatestToast()));
        // The submit button is disabled while a submission is checked and is enabled again once it
        // is refused.
        waitFor("the button back", submit::isEnabled);
        // The stored doubts number 6, with no entry for either refused submission.
        assertEquals(6, JsonParser.parseString(backend.data("doubts")).getAsJsonArray().size());
    }

    @Test
    public void cameraPhotoSurvivesTheHistoryScreenBeingRecreated() throws IOException {
        // The activity is built from the intent the Doubt card started, so the controller can
        // recreate it later.
        ActivityController<DoubtHistoryActivity> controller = Robolectric.buildActivity(
                DoubtHistoryActivity.class, shadowOf(tapDoubtCard()).getNextStartedActivity()).setup();
        Intent camera = takePhoto(controller.get());
        writePicture(camera, 100, 60);
        // Recreating between the capture and its result means the new instance must still know the
        // EXTRA_OUTPUT Uri it handed to the camera.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = shadowOf(controller.get()).getNextStartedActivity();
        // The editor's FILE_PATH must be the same Uri string the camera wrote to.
        assertEquals("the photo goes to the editor", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(),
                editor.getStringExtra("FILE_PATH"));
    }

    // ------------------------------------------------------------------ helpers

    /** The student opens HSC Physics from home and taps its Doubt card; the subjects screen. */
    private SubjectsActivity tapDoubtCard() {
        signIn(STUDENT);
        // The extras copy what a home course tile sends, so the test skips the home screen.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), SubjectsActivity.class)
                .putExtra("courseId", PHYSICS).putExtra("subscriptionId", PACKAGE).putExtra("isPaid", 1)
                .putExtra("title", "HSC Physics").putExtra("isSubscriptionActive", true);
        SubjectsActivity subjects = launch(SubjectsActivity.class, tile);
        RecyclerView subjectList = subjects.findViewById(R.id.rvSubjects);
        // Two subjects in the list means the course has loaded.
        waitFor("the course", () -> subjectList.getAdapter() != null && subjectList.getAdapter().getItemCount() == 2);
        subjects.findViewById(R.id.doubtSolveCard).performClick();
        return subjects;
    }

    /** The doubt history the Doubt card opens, loaded. */
    private DoubtHistoryActivity openDoubtHistory() {
        DoubtHistoryActivity history = follow(tapDoubtCard());
        RecyclerView list = history.findViewById(R.id.imageGridView);
        // The student's history holds four doubts once loaded.
        waitFor("the doubt history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        frames();
        return history;
    }

    /** Taps the row (newest first) of the history and waits for the doubt's details. */
    private DoubtSolveDetailsActivity openDoubt(int row) {
        DoubtHistoryActivity history = openDoubtHistory();
        RecyclerView list = history.findViewById(R.id.imageGridView);
        // Scrolling and then running layout makes the row bound, since
        // findViewHolderForAdapterPosition returns only rows that are laid out.
        list.scrollToPosition(row);
        frames();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        DoubtSolveDetailsActivity details = follow(history);
        // The details have arrived once doubt_comment is in the layout.
        waitFor("the doubt", () -> details.findViewById(R.id.doubt_comment) != null);
        return details;
    }

    /** Opens the camera through the speed-dial button with the permission granted; the capture Intent. */
    private Intent takePhoto(DoubtHistoryActivity history) {
        // The camera permission is granted first, so the tap starts the capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        history.findViewById(R.id.fabDoubtSolve).performClick();
        history.findViewById(R.id.fabCamera).performClick();
        return shadowOf(history).getNextStartedActivityForResult().intent;
    }

    /**
     * Writes a JPEG where the camera app would: into the file behind the Uri the app passed as
     * EXTRA_OUTPUT (content://<authority>/external_files/..., the app's external files folder in
     * res/xml/file_paths). Reads of that Uri get the file, as from the app's FileProvider, whose
     * ParcelFileDescriptor would need --add-opens java.base/java.io in this test JVM.
     */
    private void writePicture(Intent camera, int width, int height) throws IOException {
        // The Uri the app put in the capture intent points into its external files folder.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Application app = RuntimeEnvironment.getApplication();
        // The Uri path is mapped to a file by dropping the "/external_files/" prefix, so
        // /external_files/x.jpg becomes x.jpg under getExternalFilesDir(null).
        File file = new File(app.getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", ""));
        Files.write(file.toPath(), jpeg(width, height));
        // The supplier opens a fresh stream on each read, so the Uri can be opened more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                // The supplier lambda cannot throw a checked exception, so the IOException is
                // wrapped.
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The editor the history screen started runs the cropper; Crop is tapped; the form opens. */
    private DoubtSolveDetailsActivity cropInEditor(DoubtHistoryActivity history) {
        // The history starts the editor, and the editor starts the cropper.
        Activity editor = follow(history);
        Activity cropper = follow(editor);
        Button crop = findButton(cropper.getWindow().getDecorView(), "Crop");
        crop.performClick();
        // Robolectric does not deliver the cropper's result to its caller, so the test passes the
        // result code and intent to the editor by hand; the editor then opens the form.
        ShadowActivity cropped = shadowOf(cropper);
        shadowOf(editor).receiveResult(cropper.getIntent(), cropped.getResultCode(), cropped.getResultIntent());
        return follow(editor);
    }

    /**
     * Depth-first search that returns the first Button whose text matches label exactly, or null
     * if there is none.
     */
    private static Button findButton(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Linear search of the backend's stored doubts by _id; it throws an AssertionError when the id
     * is absent.
     */
    private JsonObject doubt(String id) {
        for (JsonElement e : JsonParser.parseString(backend.data("doubts")).getAsJsonArray()) {
            if (id.equals(e.getAsJsonObject().get("_id").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no doubt " + id);
    }

    /**
     * Reads the text of the TextView with this id under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets layout passes run (the spinner reports a selection and the list binds rows in layout). */
    private static void frames() {
        // 200 ms of main-looper time lets the pending layout passes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        // An RGB image with two solid halves, split at width / 2, so it is not a single flat
        // colour.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xffcc00);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO encodes it as JPEG in the JVM, and BitmapFactory can then decode it to check the
        // size.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
