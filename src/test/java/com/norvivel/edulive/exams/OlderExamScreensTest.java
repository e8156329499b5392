/*
 * The older exam screens that nothing in the app starts, started by an Intent as their
 * code expects: NewExamActivity takes an exam against the stand-in and hands the graded result to
 * NewExamEndActivity, whose solutions button opens ExamViewSolutionsActivity on the answered
 * questions' solution pages; ExamStartActivity loads the web host's page of the exam's questions.
 * Question pages run in a WebView, so the test calls its "Android" bridge and fetches the pages.
 */
package com.norvivel.edulive.exams;

import static com.norvivel.edulive.exams.McqExamTest.HSC_PACKAGE;
import static com.norvivel.edulive.exams.McqExamTest.PHYSICS;
import static com.norvivel.edulive.exams.McqExamTest.RAHIM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvivel.edulive.AppTest;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.ExamStartActivity;
import com.norvivel.edulive.ViewActivity.ExamViewSolutionsActivity;
import com.norvivel.edulive.ViewActivity.NewExamActivity;
import com.norvivel.edulive.ViewActivity.NewExamEndActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/**
 * Each test signs in as the seeded user and starts a screen straight from an Intent with the
 * extras it reads: startExam for the exam, solutionsWithNoAnswers for the solutions,
 * ExamStartActivity.getIntent for the question list.
 */
public class OlderExamScreensTest extends AppTest {
    @Test
    public void newExamIsGradedAndItsSolutionsShown() throws Exception {
        SessionManager session = signIn(RAHIM);
        NewExamActivity exam = startExam().get();
        WebView page = exam.findViewById(R.id.question_webview);
        // user_answer is 0 before anything is answered; the later check after returning to this
        // question shows it become 3. The page is fetched with the session's token as a bearer
        // header rather than in the URL.
        assertEquals("https://api.learnhub.example/exam-question/20301?user_answer=0", shadowOf(page).getLastLoadedUrl());
        assertEquals("Bearer " + session.getAccessToken(), shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));

        // The question page talks to the screen through the object registered under the name
        // "Android", so calling pushAnswer here records an answer as a tap inside the page would.
        NewExamActivity.WebAppInterface bridge =
                (NewExamActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
        // Answer 3 goes to question 1; Next moves to question 2, which gets answer 1.
        bridge.pushAnswer("3"); // right (50 J)
        exam.findViewById(R.id.text_next).performClick();
        bridge.pushAnswer("1"); // wrong (the answer is 50 Hz, B)
        // Going back reloads question 1, and its URL carries the stored answer 3. This shows that
        // answers survive moving between questions.
        exam.findViewById(R.id.text_prev).performClick();
        assertEquals("https://api.learnhub.example/exam-question/20301?user_answer=3", shadowOf(page).getLastLoadedUrl());

        // Submit first opens a confirmation dialog, and only its confirm button sends the answers.
        exam.findViewById(R.id.exam_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.submit_confirm).performClick();
        // The result screen is started only after the graded reply arrives, so the test waits
        // until the exam has asked for it.
        waitFor("the result screen", () -> shadowOf(exam).peekNextStartedActivity() != null);
        NewExamEndActivity end = follow(exam);
        // The title is filled in after the result screen loads, so the test waits for non-empty
        // text before it checks the other fields.
        waitFor("the exam title", () -> ((TextView) end.findViewById(R.id.exam_end_title)).getText().length() > 0);
        assertEquals("HSC Physics Chapter Test", text(end, R.id.exam_end_title));
        // One right, one wrong and three unanswered make up the exam's 5 questions. The backend's
        // grade for that mix is 0.75 out of 5 marks, and the same 0.75 must also be in the stored
        // attempt.
        assertEquals("0.75/5", text(end, R.id.textMarks));
        assertEquals("1 correct answers", text(end, R.id.text_corrrect_answers));
        assertEquals("1 wrong answers", text(end, R.id.text_wrong));
        assertEquals("3 unanswered", text(end, R.id.text_unanswered));
        // The submission is appended to the backend's stored results, so the last entry is the
        // attempt this test just made.
        JsonArray attempts = JsonParser.parseString(backend.data("mcqResults")).getAsJsonArray();
        JsonObject stored = attempts.get(attempts.size() - 1).getAsJsonObject();
        assertEquals("66a000000000000000000203", stored.get("exam").getAsString());
        assertEquals(0.75, stored.get("obtainedMarks").getAsDouble(), 0);

        end.findViewById(R.id.button_view_solution).performClick();
        ExamViewSolutionsActivity solutions = follow(end);
        // The solutions screen shows no question until it has the exam summary, so the test waits
        // for the "Question 1 of 5" heading.
        waitFor("the exam summary", () -> text(solutions, R.id.text_serial).equals("Question 1 of 5"));
        String solution = shadowOf((WebView) solutions.findViewById(R.id.question_webview)).getLastLoadedUrl();
        // The solution URL for question 1 carries the user's answer 3, so the page can mark the
        // option that was picked.
        assertEquals("https://api.learnhub.example/exam-solution/20301?answer=3", solution);
        String html = get(solution, session.getAccessToken(), "text/html");
        // The fetched solution page marks option 3 with the "ok" class and includes the worked
        // formula, which confirms the answer was right.
        assertTrue(html.contains("<div class=\"o ok\" id=\"o3\">") && html.contains("W = Fs"));
    }

    /**
     * The exam's countdown keeps running unless the finished screen stops it. This test checks
     * that a screen already submitted and destroyed does not submit again when the time runs out.
     */
    @Test
    public void submittedExamIsNotSubmittedAgainWhenItsTimeRunsOut() {
        signIn(RAHIM);
        ActivityController<NewExamActivity> controller = startExam();
        NewExamActivity exam = controller.get();
        exam.findViewById(R.id.exam_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_confirm).performClick();
        waitFor("the result screen", () -> shadowOf(exam).peekNextStartedActivity() != null);
        // Pausing, stopping and destroying the screen is what the system does once the result
        // screen has replaced it.
        controller.pause().stop().destroy(); // the system ends the finished screen
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());

        // a submit would show the progress again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        // Idling 601 s passes the exam's 600 s limit, so a countdown still running would fire and
        // reopen the progress dialog.
        assertFalse(progress.isShowing());
    }

    /**
     * When the time runs out, the exam submits by itself. This test makes that submit fail and
     * checks that the progress dialog does not stay open.
     */
    @Test
    public void failedSubmitAtTheEndOfTheTimeClosesItsProgress() {
        signIn(RAHIM);
        startExam();
        // Signing the same user in again on the backend invalidates the token this screen holds,
        // so the timed submit is refused.
        backend.login(RAHIM); // the user signs in on another phone, which ends this session
        // 601 s is one second past the 600 s limit, which triggers the automatic submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        waitFor("the refusal", () -> "Something went wrong! Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the most recent dialog, which is the submit progress, must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void solutionOfAQuestionWithNoStoredAnswerLoads() {
        signIn(RAHIM);
        // the user left the exam before its questions came, so no answer was stored
        ExamViewSolutionsActivity solutions = solutionsWithNoAnswers("203");
        WebView page = solutions.findViewById(R.id.question_webview);
        waitFor("the first solution", () -> shadowOf(page).getLastLoadedUrl() != null);
        // With an empty AnswerMap, question 1 has no stored answer, and its solution is requested
        // with answer=0 instead of failing.
        assertEquals("https://api.learnhub.example/exam-solution/20301?answer=0", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void solutionsShowAllWaitsForTheExamSummary() {
        signIn(RAHIM);
        // The exam id "999" is one the backend does not know, so the summary request fails.
        ExamViewSolutionsActivity solutions = solutionsWithNoAnswers("999");
        // an unknown exam has no summary, so there is no question to show yet
        waitFor("the refusal", () -> "Something went wrong! Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        solutions.findViewById(R.id.filter_button).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        // Tapping "show all" before any summary has arrived must not close the filter dialog as if
        // it had applied a filter.
        filters.findViewById(R.id.filter_show_all).performClick();
        assertTrue(filters.isShowing());
    }

    @Test
    public void examStartLoadsTheExamQuestionPage() throws Exception {
        SessionManager session = signIn(RAHIM);
        // The id, course and subscription passed here come back below as query parameters of the
        // loaded page.
        ExamStartActivity start = launch(ExamStartActivity.class, ExamStartActivity.getIntent(
                RuntimeEnvironment.getApplication(), "66a000000000000000000203", PHYSICS, HSC_PACKAGE, false, 0));
        // The page is loaded from the web host with everything in its query string, including the
        // access token.
        Uri page = Uri.parse(shadowOf((WebView) start.findViewById(R.id.exam_questions)).getLastLoadedUrl());
        assertEquals("/app/test/questions", page.getPath());
        assertEquals("66a000000000000000000203", page.getQueryParameter("exam_ID"));
        assertEquals(PHYSICS, page.getQueryParameter("course_ID"));
        assertEquals(HSC_PACKAGE, page.getQueryParameter("subscription_ID"));
        assertEquals(session.getAccessToken(), page.getQueryParameter("token"));
        // The token is already in the URL, so the page is fetched with no Authorization header and
        // must still contain the first question and its options.
        String html = get(page.toString(), null, "text/html");
        assertTrue(html.contains("How much work does a 10 N force do") && html.contains("<li>50 J</li>"));
    }

    /** Exam 203 (5 questions, 600 s) with its first question shown. */
    private static ActivityController<NewExamActivity> startExam() {
        // The exam id goes in as the int 203, while the solutions screen takes its exam id as a
        // String.
        ActivityController<NewExamActivity> controller = Robolectric.buildActivity(NewExamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewExamActivity.class).putExtra("EXAM_ID", 203)).setup();
        // The "Question 1 of 5" heading appears only once the exam summary has loaded, so callers
        // can rely on the first question being shown.
        waitFor("the exam summary", () -> text(controller.get(), R.id.text_serial).equals("Question 1 of 5"));
        return controller;
    }

    /**
     * The extras give an exam with no recorded answers: an empty answer map, and empty JSON arrays
     * for the wrong and unanswered lists.
     */
    private static ExamViewSolutionsActivity solutionsWithNoAnswers(String examId) {
        return launch(ExamViewSolutionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamViewSolutionsActivity.class)
                        .putExtra("EXAM_ID", examId).putExtra("AnswerMap", new HashMap<Integer, Integer>())
                        .putExtra("Wrong", "[]").putExtra("Unanswered", "[]"));
    }

    /**
     * Reads a TextView's current text; any other kind of view under the id fails with a
     * ClassCastException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
