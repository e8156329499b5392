/*
 * Exams, written side: a course's written exams from the subjects screen, a written exam's question
 * page and when it may be answered, answering by uploading photos picked in the gallery, the result
 * PDF.
 */
package com.norvivel.edulive.exams;

import static com.norvivel.edulive.exams.McqExamTest.HSC_PACKAGE;
import static com.norvivel.edulive.exams.McqExamTest.PHYSICS;
import static com.norvivel.edulive.exams.McqExamTest.RAHIM;
import static com.norvivel.edulive.exams.McqExamTest.card;
import static com.norvivel.edulive.exams.McqExamTest.layOut;
import static com.norvivel.edulive.exams.McqExamTest.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.edulive.AppTest;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.ExamsByCourseActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SubjectsActivity;
import com.norvivel.edulive.ViewActivity.WrittenAnswerUploaderActivity;
import com.norvivel.edulive.ViewActivity.WrittenExamQuestionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A 2000dp tall screen lets every exam card fit, so all cards are laid-out children of the list
 * that getChildAt and card can reach.
 */
@Config(qualifiers = "w411dp-h2000dp")
public class WrittenExamTest extends AppTest {
    /**
     * Used below as the exam whose card shows a result button and whose result PDF is downloaded.
     */
    static final String TEST_1 = "66c000000000000000000201"; // ended, Rahim has a result
    /**
     * Used below as the exam that accepts an answer upload, and as the key when finding the stored
     * answer.
     */
    static final String TEST_2 = "66c000000000000000000202"; // open

    @Test
    public void subjectsScreenOpensTheCourseWrittenExams() {
        signIn(RAHIM);
        // These are the extras the subjects screen reads to show one course of a subscription and
        // its service cards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectsActivity.class)
                .putExtra("courseId", PHYSICS).putExtra("subscriptionId", HSC_PACKAGE).putExtra("isPaid", 1)
                .putExtra("title", "HSC Physics").putExtra("isSubscriptionActive", true);
        SubjectsActivity subjects = launch(SubjectsActivity.class, intent);
        View writtenCard = subjects.findViewById(R.id.written_exam_card);
        // The written exam card stays hidden until the course's services arrive from the backend,
        // so the click must wait for it.
        waitFor("the course's services", () -> writtenCard.getVisibility() == View.VISIBLE);
        writtenCard.performClick();
        ExamsByCourseActivity list = follow(subjects);
        RecyclerView rv = list.findViewById(R.id.rvExamsByCourse);
        waitFor("the written exams", () -> rv.getAdapter() != null);
        // layOut binds and positions the rows so their views can be read.
        layOut(rv);

        // The list shows all four of the course's written exams, in this order.
        assertEquals(List.of("HSC Physics Written Test 3", "HSC Physics Written Test 2", "HSC Physics Written Practice",
                "HSC Physics Written Test 1"), titles(rv, R.id.textViewTitle));
        // The date holder is hidden on this list.
        assertEquals(View.GONE, list.findViewById(R.id.llDateHolder).getVisibility());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            assertEquals(View.GONE, c.findViewById(R.id.viewLeaderboardButton).getVisibility());
            // Only the card whose title ends in "Test 1" matches TEST_1, the one exam with a
            // result, so only it may show the result button; leaderboard buttons are hidden on
            // every card.
            boolean hasResult = McqExamTest.text(c, R.id.textViewTitle).endsWith("Test 1");
            assertEquals(hasResult ? View.VISIBLE : View.GONE, c.findViewById(R.id.viewWrittenResult).getVisibility());
        }
        // The card's total-marks label includes the exam's marks.
        assertEquals("Total Marks: 30", McqExamTest.text(card(rv, "HSC Physics Written Test 2"), R.id.buttonTotalMarks));
    }

    @Test
    public void openWrittenExamShowsItsQuestionPage() {
        SessionManager session = signIn(RAHIM);
        WrittenExamQuestionActivity exam = openWritten("HSC Physics Written Test 2");
        WebView page = exam.findViewById(R.id.question_web_view);
        // The question page is loaded with the subscription, course, exam and token as query
        // parameters, in this order.
        assertEquals("https://learning-portal.example/app/written-exam/questions?subscriptionId=" + HSC_PACKAGE
                        + "&courseId=" + PHYSICS + "&examId=" + TEST_2 + "&token=" + session.getAccessToken(),
                shadowOf(page).getLastLoadedUrl());
        // An open exam that has not been answered yet offers the submit button.
        assertEquals(View.VISIBLE, exam.findViewById(R.id.answer_submit_button).getVisibility());
    }

    @Test
    public void writtenExamClosedBeforeStartAndNotAnswerableAfterEndOrOnceAnswered() {
        signIn(RAHIM);
        // An exam that has not started yet shows a toast and finishes the screen at once.
        WrittenExamQuestionActivity future = openWritten("HSC Physics Written Test 3");
        assertEquals("Exam hasn't started yet", ShadowToast.getTextOfLatestToast());
        assertTrue(future.isFinishing());

        WrittenExamQuestionActivity ended = openWritten("HSC Physics Written Test 1");
        // An ended exam and an already answered one both open, but hide the submit button.
        assertEquals(View.GONE, ended.findViewById(R.id.answer_submit_button).getVisibility());
        WrittenExamQuestionActivity answered = openWritten("HSC Physics Written Practice");
        assertEquals(View.GONE, answered.findViewById(R.id.answer_submit_button).getVisibility());
    }

    @Test
    public void answerPhotosFromTheGalleryAreUploadedAndSubmitted() throws IOException {
        signIn(RAHIM);
        WrittenExamQuestionActivity exam = openWritten("HSC Physics Written Test 2");
        exam.findViewById(R.id.answer_submit_button).performClick();
        WrittenAnswerUploaderActivity uploader = follow(exam);

        uploader.findViewById(R.id.fabAddPhotos).performClick();
        // The add button starts a chooser that wraps a GET_CONTENT request allowing several items.
        // The pick Intent is read with the typed getParcelableExtra.
        Intent chooser = shadowOf(uploader).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // the gallery answers with two pages
        Uri page1 = galleryImage(1, 600, 800), page2 = galleryImage(2, 800, 600);
        // Several picked items come back as ClipData, one item per URI, which is how a
        // multi-select result is delivered.
        ClipData clip = ClipData.newRawUri("pages", page1);
        clip.addItem(new ClipData.Item(page2));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The result is delivered against the chooser Intent the uploader started, as the system
        // would do.
        shadowOf(uploader).receiveResult(chooser, Activity.RESULT_OK, picked);
        RecyclerView grid = uploader.findViewById(R.id.rv_captured_images);
        // Both pages are added to the grid of images waiting for upload.
        assertEquals(2, grid.getAdapter().getItemCount());

        shadowOf(uploader).clickMenuItem(R.id.upload_answer);
        waitFor("the upload", () -> "Upload successful".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful upload the uploader starts the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(uploader).getNextStartedActivity().getComponent().getClassName());

        JsonObject stored = null;
        // The loop keeps the last stored answer whose exam is TEST_2. That entry is the one this
        // upload made, even if earlier runs left others.
        JsonArray answers = JsonParser.parseString(backend.data("exams")).getAsJsonObject().getAsJsonArray("writtenAnswers");
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (TEST_2.equals(a.get("exam").getAsString())) stored = a;
        }
        assertNotNull(stored);
        assertEquals("65e000000000000000000001", stored.get("user").getAsString());
        // noOfQuestion is stored as the string "3", not as a number.
        assertEquals("3", stored.get("noOfQuestion").getAsString());
        JsonArray scripts = stored.getAsJsonArray("answerScripts");
        assertEquals(2, scripts.size());
        // Each answer script is a key of a file the backend received, and each file must hold
        // bytes.
        for (JsonElement s : scripts) assertTrue(backend.file(s.getAsString()).length > 0);
    }

    @Test
    public void resultButtonOpensTheResultPdf() throws IOException {
        signIn(RAHIM);
        ExamsByCourseActivity list = writtenList();
        card(list.findViewById(R.id.rvExamsByCourse), "HSC Physics Written Test 1")
                .findViewById(R.id.viewWrittenResult).performClick();
        // The PDF is downloaded before the viewer starts, so the test waits for the started
        // Intent.
        waitFor("the PDF viewer", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The PDF is shared to the viewer through the app's FileProvider authority, not as a raw
        // file path.
        assertEquals("com.norvivel.edulive.fileprovider", viewer.getData().getAuthority());

        // The newest PDF in the app's documents folder is the one just downloaded. Its bytes must
        // equal the backend's result file for TEST_1 and this user.
        File[] pdfs = list.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).listFiles((d, n) -> n.endsWith(".pdf"));
        File newest = Arrays.stream(pdfs).max(Comparator.comparingLong(File::lastModified)).get();
        assertArrayEquals(backend.file("written-results/" + TEST_1 + "/65e000000000000000000001.pdf"),
                Files.readAllBytes(newest.toPath()));
    }

    // ---------------------------------------------------------------- helpers

    /** The course's written exams as the subjects screen's card opens them, loaded. */
    static ExamsByCourseActivity writtenList() {
        // Opens the exam list straight from its Intent, for the same course and subscription the
        // subjects screen uses.
        ExamsByCourseActivity list = launch(ExamsByCourseActivity.class, ExamsByCourseActivity.getIntent(
                RuntimeEnvironment.getApplication(), PHYSICS, HSC_PACKAGE, true, true));
        RecyclerView rv = list.findViewById(R.id.rvExamsByCourse);
        // The adapter is set only once the exams have loaded, so a non-null adapter means the rows
        // can be laid out.
        waitFor("the written exams", () -> rv.getAdapter() != null);
        layOut(rv);
        return list;
    }

    static WrittenExamQuestionActivity openWritten(String title) {
        ExamsByCourseActivity list = writtenList();
        // card finds the exam's card by its title; the take-exam button opens the written exam
        // screen, which follow returns.
        card(list.findViewById(R.id.rvExamsByCourse), title).findViewById(R.id.takeExamButton).performClick();
        return follow(list);
    }

    /** A photo the gallery app serves at a content URI. */
    static Uri galleryImage(int n, int width, int height) {
        // Makes a plain single-colour image and encodes it as a JPEG at quality 90, so the
        // uploader gets real image bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFEEEEEE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The number n keeps each photo's content URI distinct, so two calls give two separate
        // pages.
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        byte[] bytes = jpeg.toByteArray();
        // The supplier builds a fresh stream every time, so the URI can be opened more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }
}
