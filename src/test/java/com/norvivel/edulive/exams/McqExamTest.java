/*
 * Exams, MCQ side: exam subscriptions, a course's exams with the date filter, the exam intro,
 * taking an exam, submitting and the graded result, the solutions with their filters, reporting a
 * question, the leaderboard; and the rules they rest on: the
 * time running out submits, the intro without a session goes to login, the "exam" push opens the
 * course's exams. The exam pages run in WebViews, which do not run here: the tests call the
 * pages' "Android" bridges as the pages would.
 */
package com.norvivel.edulive.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.messaging.RemoteMessage;
import com.norvivel.edulive.AppTest;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Service.MyFirebaseMessagingService;
import com.norvivel.edulive.ViewActivity.ExamIntroActivity;
import com.norvivel.edulive.ViewActivity.ExamWithFeedbackActivity;
import com.norvivel.edulive.ViewActivity.ExamsByCourseActivity;
import com.norvivel.edulive.ViewActivity.LeaderboardActivity;
import com.norvivel.edulive.ViewActivity.LoginActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;
import com.norvivel.edulive.fragment.ExamResultFragment;
import com.norvivel.edulive.fragment.ExamSolutionFragment;
import com.norvivel.edulive.fragment.ExamSolutionInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tall screen qualifier gives every screen room to lay out its rows. The helpers read rows
 * through getChildCount, which counts only rows that are laid out, so a short screen would hide
 * later cards from card and titles.
 */
@Config(qualifiers = "w411dp-h2000dp")
public class McqExamTest extends AppTest {
    /**
     * Passed to signIn by every test except the intro test without a session.
     */
    static final String RAHIM = "01712345678";
    static final String HSC_PACKAGE = "65d000000000000000000001";
    static final String PHYSICS = "65b000000000000000000002";
    /**
     * Matched against an exam's "_id" by exam and questions. It is the exam that opens now, unlike
     * the Final Model Test, which the intro refuses.
     */
    static final String CHAPTER_TEST = "66a000000000000000000203";

    @Test
    public void examsTabListsHeldSubscriptionsWithTheirCourses() {
        signIn(RAHIM);
        MainActivity main = follow(launch(SplashScreenActivity.class, null));
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav_view);
        nav.findViewById(R.id.nav_exams).performClick();
        // The null check comes first because the list view appears only after the tab's content is
        // shown; a bare findViewById would give null and the cast chain would throw.
        waitFor("the exam subscriptions", () -> main.findViewById(R.id.rvExamSubscription) != null
                && ((RecyclerView) main.findViewById(R.id.rvExamSubscription)).getChildCount() > 0);
        RecyclerView subscriptions = main.findViewById(R.id.rvExamSubscription);

        assertEquals(1, subscriptions.getAdapter().getItemCount());
        View row = subscriptions.getChildAt(0);
        assertEquals("Exam of HSC 2025 Complete Package", text(row, R.id.tvSubscriptionTitle));
        RecyclerView courses = row.findViewById(R.id.rvCourse);
        // The nested course list is laid out by hand so its three rows exist as children before
        // titles reads them.
        layOut(courses);
        assertEquals(List.of("HSC Physics", "HSC Chemistry", "HSC Higher Math"), titles(courses, R.id.tvCourseTitle));

        courses.getChildAt(0).performClick();
        Intent exams = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamsByCourseActivity.class.getName(), exams.getComponent().getClassName());
        assertEquals(PHYSICS, exams.getStringExtra("courseId"));
        assertEquals(HSC_PACKAGE, exams.getStringExtra("subscriptionId"));
    }

    @Test
    public void courseExamsListAndDateFilter() {
        signIn(RAHIM);
        ExamsByCourseActivity list = openExams(PHYSICS);
        RecyclerView rv = list.findViewById(R.id.rvExamsByCourse);
        assertEquals(List.of("HSC Physics Final Model Test", "HSC Physics Chapter Test", "HSC Physics Weekly Test 1",
                "HSC Physics Model Test 1"), titles(rv, R.id.textViewTitle));
        View card = card(rv, "HSC Physics Model Test 1");
        assertEquals("Total Question: 6", text(card, R.id.buttonTotalQuestion));
        assertEquals("Total Marks: 6", text(card, R.id.buttonTotalMarks));
        assertEquals("15 minutes", text(card, R.id.buttonTimer));

        // From and To both on the Chapter Test's day (Bangladesh time, as the list shows it)
        String day = bstDay(exam(CHAPTER_TEST).get("startTime").getAsString());
        pickDate(list, R.id.etFromDate, day);
        pickDate(list, R.id.etToDate, day);
        list.findViewById(R.id.tvSearch).performClick();
        // The search rebinds the list, so it is laid out again before the titles are read.
        layOut(rv);
        assertEquals(List.of("HSC Physics Chapter Test"), titles(rv, R.id.textViewTitle));
    }

    @Test
    public void introRefusesAFutureExamAndStartsAnOpenOne() {
        signIn(RAHIM);
        ExamsByCourseActivity list = openExams(PHYSICS);
        RecyclerView rv = list.findViewById(R.id.rvExamsByCourse);

        card(rv, "HSC Physics Final Model Test").findViewById(R.id.takeExamButton).performClick();
        ExamIntroActivity future = follow(list);
        assertEquals("HSC Physics Final Model Test", text(future, R.id.exam_intro_exam_name));
        future.findViewById(R.id.button_take_exam).performClick();
        assertEquals("The exam is not available yet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(future).getNextStartedActivity());

        card(rv, "HSC Physics Chapter Test").findViewById(R.id.takeExamButton).performClick();
        ExamIntroActivity open = follow(list);
        assertEquals("5", text(open, R.id.text_question_count));
        assertEquals("1 mark is added for correct answer and 0.25 mark is deducted for every incorrect answer",
                text(open, R.id.marks_instruction));
        open.findViewById(R.id.button_take_exam).performClick();
        Intent exam = shadowOf(open).getNextStartedActivity();
        assertEquals(ExamWithFeedbackActivity.class.getName(), exam.getComponent().getClassName());
        assertTrue(open.isFinishing());
    }

    @Test
    public void introWithoutSessionSendsToLogin() {
        String exam = "{\"id\":\"" + CHAPTER_TEST + "\",\"title\":\"Chapter Test\",\"totalQuestion\":5,"
                + "\"duration\":600,\"examStartDateTime\":\"2020-01-01T10:00:00\"}";
        ExamIntroActivity intro = launch(ExamIntroActivity.class,
                ExamIntroActivity.getIntent(RuntimeEnvironment.getApplication(), exam, false, HSC_PACKAGE));
        assertTrue(intro.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timerNavigationExplorerAndMarkForReview() {
        signIn(RAHIM);
        ExamWithFeedbackActivity exam = startExam(PHYSICS, "HSC Physics Chapter Test");
        TextView timer = exam.findViewById(R.id.exam_timer_text);
        TextView header = exam.findViewById(R.id.exam_all_questions);
        WebView page = exam.findViewById(R.id.exam_web_view);
        List<JsonObject> questions = questions(CHAPTER_TEST);

        assertEquals("10:00", timer.getText().toString());
        // Looper time is what drives the exam's countdown. No real time passes.
        idle(Duration.ofSeconds(65));
        assertEquals("8:55", timer.getText().toString());
        assertTrue(header.getText().toString().startsWith("Question 1 of 5"));
        assertTrue(pageData(page).contains(questions.get(0).get("question").getAsString()));

        exam.findViewById(R.id.exam_next_button).performClick();
        assertTrue(header.getText().toString().startsWith("Question 2 of 5"));
        assertTrue(pageData(page).contains(questions.get(1).get("question").getAsString()));
        // Marking and answering the same question makes its explorer cell carry both classes,
        // checked below as "marked both".
        bridge(page).markForReview(1, true);
        bridge(page).selectOption(1, 2);
        exam.findViewById(R.id.exam_previous_button).performClick();
        assertTrue(header.getText().toString().startsWith("Question 1 of 5"));
        assertEquals(View.INVISIBLE, exam.findViewById(R.id.exam_previous_button).getVisibility());

        header.performClick();
        View explorer = exam.findViewById(R.id.exam_question_explorer);
        assertEquals(View.VISIBLE, explorer.getVisibility());
        WebView grid = exam.findViewById(R.id.question_explorer_web_view);
        assertTrue(pageData(grid).contains("class=\"cell marked both\" onclick=\"Android.openQuestion(1)\""));
        // The grid's cell calls openQuestion with the 0-based index, so 4 lands on "Question 5 of
        // 5" and closes the explorer.
        bridge(grid).openQuestion(4);
        assertEquals(View.GONE, explorer.getVisibility());
        assertTrue(header.getText().toString().startsWith("Question 5 of 5"));
        assertEquals(View.INVISIBLE, exam.findViewById(R.id.exam_next_button).getVisibility());
        assertTrue(pageData(page).contains(questions.get(4).get("question").getAsString()));
    }

    @Test
    public void submitThroughTheReviewSheetShowsTheGradedResult() {
        signIn(RAHIM);
        ExamWithFeedbackActivity exam = startExam(PHYSICS, "HSC Physics Chapter Test");
        List<JsonObject> questions = questions(CHAPTER_TEST);
        WebView page = exam.findViewById(R.id.exam_web_view);
        // right, wrong, right, unanswered (marked), unanswered: 2 x 1 - 1 x 0.25
        bridge(page).selectOption(0, key(questions.get(0)));
        // key % 4 + 1 turns any key from 1 to 4 into a different option in that range: 1→2, 2→3,
        // 3→4, 4→1. The question is therefore answered wrongly whatever its key.
        bridge(page).selectOption(1, key(questions.get(1)) % 4 + 1);
        bridge(page).selectOption(2, key(questions.get(2)));
        bridge(page).markForReview(3, true);
        // The 30 s of looper time becomes the stored spentTimeInSec.
        idle(Duration.ofSeconds(30));

        exam.findViewById(R.id.exam_submit_button).performClick();
        // The review sheet is a DialogFragment committed asynchronously. Idling attaches it before
        // it is looked up by its "ExamReview" tag.
        idle(Duration.ZERO);
        DialogFragment sheet = (DialogFragment) exam.getSupportFragmentManager().findFragmentByTag("ExamReview");
        View sheetView = sheet.requireView();
        assertEquals("3", text(sheetView, R.id.exam_review_modal_answered));
        assertEquals("1", text(sheetView, R.id.exam_review_modal_marked));
        assertEquals("2", text(sheetView, R.id.exam_review_modal_unanswered));
        sheetView.findViewById(R.id.exam_review_modal_submit_button).performClick();

        waitFor("the result", () -> result(exam) != null && result(exam).getView() != null);
        View result = result(exam).requireView();
        assertEquals("1.75", text(result, R.id.exam_result_obtained_marks));
        assertEquals("2", text(result, R.id.exam_result_correct_marks));
        assertEquals("-0.25", text(result, R.id.exam_result_wrong_marks));
        assertEquals("HSC Physics Chapter Test", text(result, R.id.exam_result_exam_title));

        // The stored attempt is checked as well as the screen: the exam's id, the signed-in user,
        // the same 1.75 marks, 30 s and a first attempt count of 1.
        JsonObject stored = lastAttempt();
        assertEquals(CHAPTER_TEST, stored.get("exam").getAsString());
        assertEquals("65e000000000000000000001", stored.get("user").getAsString());
        assertEquals(1.75, stored.get("obtainedMarks").getAsDouble(), 0);
        assertEquals(30, stored.get("spentTimeInSec").getAsInt());
        assertEquals(1, stored.get("attemptCount").getAsInt());
    }

    @Test
    public void timeUpSubmitsTheAnswersWithoutAsking() {
        signIn(RAHIM);
        ExamWithFeedbackActivity exam = startExam(PHYSICS, "HSC Physics Chapter Test");
        bridge(exam.findViewById(R.id.exam_web_view)).selectOption(0, key(questions(CHAPTER_TEST).get(0)));
        idle(Duration.ofMinutes(10));
        waitFor("the result", () -> result(exam) != null && result(exam).getView() != null);
        assertEquals("1", text(result(exam).requireView(), R.id.exam_result_obtained_marks));
        assertEquals(600, lastAttempt().get("spentTimeInSec").getAsInt());
    }

    @Test
    public void solutionsWithEachFilter() throws Exception {
        signIn(RAHIM);
        ExamWithFeedbackActivity exam = startExam(PHYSICS, "HSC Physics Chapter Test");
        List<JsonObject> questions = questions(CHAPTER_TEST);
        WebView page = exam.findViewById(R.id.exam_web_view);
        bridge(page).selectOption(0, key(questions.get(0)));
        bridge(page).selectOption(2, key(questions.get(2)));
        bridge(page).selectOption(3, key(questions.get(3)) % 4 + 1);
        exam.findViewById(R.id.exam_submit_button).performClick();
        idle(Duration.ZERO);
        ((DialogFragment) exam.getSupportFragmentManager().findFragmentByTag("ExamReview")).requireView()
                .findViewById(R.id.exam_review_modal_submit_button).performClick();
        waitFor("the result", () -> result(exam) != null && result(exam).getView() != null);

        result(exam).requireView().findViewById(R.id.exam_result_solution_button).performClick();
        idle(Duration.ZERO);
        Fragment solutions = exam.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        assertTrue(solutions instanceof ExamSolutionFragment);
        View view = solutions.requireView();
        WebView solutionPage = view.findViewById(R.id.exam_solution_webView);
        // solution.html, loaded under the web host, is handed the token and the questions URL,
        // fetches the questions with their answers and hands the key back
        assertEquals("https://learning-portal.example", shadowOf(solutionPage).getLastLoadDataWithBaseURL().baseUrl);
        // The WebView runs no page, so the test fires onPageFinished itself. That is the point at
        // which the fragment loads the init call carrying the token and the questions URL.
        solutionPage.getWebViewClient().onPageFinished(solutionPage, "https://learning-portal.example/");
        // Group 1 holds the token (word characters only) and group 2 the URL. The lazy match stops
        // at the first "', '" so the third argument is left out.
        Matcher init = Pattern.compile("javascript:init\\('(\\w+)', '(.+?)', '.*'\\)")
                .matcher(shadowOf(solutionPage).getLastLoadedUrl());
        assertTrue(init.matches());
        JsonArray key = new JsonArray();
        // The test does the page's part: it fetches the questions with the token, requesting JSON,
        // and collects each question's answer in the returned order as the key.
        for (JsonElement q : JsonParser.parseString(get(init.group(2), init.group(1), "application/json")).getAsJsonArray()) {
            key.add(q.getAsJsonObject().get("answer"));
        }
        ((ExamSolutionInterface) shadowOf(solutionPage).getJavascriptInterface("Android")).onExamLoaded(key.toString());
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, view.findViewById(R.id.exam_solution_contentView).getVisibility());
        // Once the key is in, the content view shows and the page is first told to show ALL
        // questions, indexes 0 to 4.
        assertEquals("javascript:setTarget('ALL', '[0,1,2,3,4]')", shadowOf(solutionPage).getLastLoadedUrl());

        String[][] filters = {{"Correct", "CORRECT", "[0,2]"}, {"Incorrect", "INCORRECT", "[3]"},
                {"Unanswered", "UNANSWERED", "[1,4]"}, {"All", "ALL", "[0,1,2,3,4]"}};
        for (String[] f : filters) {
            view.findViewById(R.id.exam_solution_filter_button).performClick();
            idle(Duration.ZERO);
            // Each click on the filter button opens a fresh selector dialog, so the latest dialog
            // is read every round. Its list is laid out so the option rows exist to click.
            RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_selector_dialog_list);
            layOut(options);
            for (int i = 0; i < options.getChildCount(); i++) {
                if (f[0].equals(text(options.getChildAt(i), R.id.list_selector_dialog_option_title))) {
                    options.getChildAt(i).performClick();
                }
            }
            idle(Duration.ZERO);
            assertEquals("javascript:setTarget('" + f[1] + "', '" + f[2] + "')", shadowOf(solutionPage).getLastLoadedUrl());
        }
        // Next is sent to the page as navigate with the following position, '1' from the start.
        view.findViewById(R.id.exam_solution_next_button).performClick();
        assertEquals("javascript:navigate('1')", shadowOf(solutionPage).getLastLoadedUrl());
    }

    @Test
    public void reportingAQuestionStoresTheReport() {
        signIn(RAHIM);
        ExamWithFeedbackActivity exam = startExam(PHYSICS, "HSC Physics Chapter Test");
        WebView page = exam.findViewById(R.id.exam_web_view);
        exam.findViewById(R.id.exam_next_button).performClick();
        bridge(page).reportQuestion(1);
        idle(Duration.ZERO);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Report a problem with question 2",
                ((TextView) sheet.findViewById(R.id.exam_feedback_modal_title)).getText().toString());
        RecyclerView kinds = sheet.findViewById(R.id.exam_feedback_options_list);
        layOut(kinds);
        kinds.getChildAt(1).findViewById(R.id.exam_feedback_option_title).performClick();
        kinds.getChildAt(3).findViewById(R.id.exam_feedback_option_title).performClick();
        kinds.getChildAt(5).findViewById(R.id.exam_feedback_option_title).performClick();
        kinds.getChildAt(5).findViewById(R.id.exam_feedback_option_title).performClick(); // untick
        sheet.findViewById(R.id.exam_feedback_modal_report_button).performClick();

        // The report is posted asynchronously, so the test polls for the thank-you toast before
        // reading the backend.
        waitFor("the report", () -> "Thank you. Your report has been sent".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray reports = exams().getAsJsonArray("feedback");
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0).getAsJsonObject();
        assertEquals(CHAPTER_TEST, report.get("exam").getAsString());
        assertEquals(questions(CHAPTER_TEST).get(1).get("_id").getAsString(), report.get("question").getAsString());
        assertEquals("[\"WRONG_OPTIONS\",\"TYPING_MISTAKE\"]", report.get("feedback").toString());
    }

    @Test
    public void leaderboardRanksTheUser() {
        signIn(RAHIM);
        ExamsByCourseActivity list = openExams(PHYSICS);
        card(list.findViewById(R.id.rvExamsByCourse), "HSC Physics Model Test 1")
                .findViewById(R.id.viewLeaderboardButton).performClick();
        LeaderboardActivity board = follow(list);
        RecyclerView table = board.findViewById(R.id.ranking_table);
        waitFor("the ranking", () -> table.getAdapter() != null);
        layOut(table);

        // seeded first attempts: 6, 4.75, 3.75 in 610 s, Rahim's 3.75 in 640 s, 2.5
        assertEquals(List.of("Sadia Rahman", "Dev Tester", "Karim Hossain", "Rahim Ahmed", "Tanvir Hasan"),
                titles(table, R.id.name));
        View mine = table.getChildAt(3);
        assertEquals("4.", text(mine, R.id.rank));
        assertEquals("3.75", text(mine, R.id.score_text));
        assertEquals(board.getColor(R.color.colorPrimary),
                ((MaterialCardView) mine.findViewById(R.id.name_institution_container)).getCardBackgroundColor().getDefaultColor());
        assertEquals(View.GONE, board.findViewById(R.id.user_rank_item).getVisibility());
    }

    @Test
    public void examPushOpensTheCourseExams() {
        signIn(RAHIM);
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New exam");
        data.putString("gcm.n.body", "A chapter test is open");
        data.putString("gcm.n.click_action", "exam");
        data.putString("COURSE_ID", PHYSICS);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // The last notification is used because the test helpers may have posted others before
        // this one.
        Intent open = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();

        ExamsByCourseActivity list = launch(ExamsByCourseActivity.class, open);
        RecyclerView rv = list.findViewById(R.id.rvExamsByCourse);
        waitFor("the exams", () -> rv.getAdapter() != null);
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    /** The course's exams screen as the exam tile and the subjects screen open it, loaded. */
    static ExamsByCourseActivity openExams(String courseId) {
        ExamsByCourseActivity list = launch(ExamsByCourseActivity.class, ExamsByCourseActivity.getIntent(
                RuntimeEnvironment.getApplication(), courseId, HSC_PACKAGE, false, false));
        RecyclerView rv = list.findViewById(R.id.rvExamsByCourse);
        waitFor("the exam list", () -> rv.getAdapter() != null);
        layOut(rv);
        return list;
    }

    /** List, "Take exam", intro, "Take exam": the exam screen with its questions loaded. */
    static ExamWithFeedbackActivity startExam(String courseId, String title) {
        ExamsByCourseActivity list = openExams(courseId);
        card(list.findViewById(R.id.rvExamsByCourse), title).findViewById(R.id.takeExamButton).performClick();
        ExamIntroActivity intro = follow(list);
        intro.findViewById(R.id.button_take_exam).performClick();
        ExamWithFeedbackActivity exam = follow(intro);
        waitFor("the questions", () -> exam.findViewById(R.id.exam_content_view).getVisibility() == View.VISIBLE);
        return exam;
    }

    /**
     * Returns null while the container holds anything else, such as the exam itself or the
     * solutions. waitFor can therefore poll until the result fragment and its view exist.
     */
    static ExamResultFragment result(ExamWithFeedbackActivity exam) {
        Fragment f = exam.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        return f instanceof ExamResultFragment ? (ExamResultFragment) f : null;
    }

    /**
     * The object the page would reach as "Android". Calling its methods stands in for the page's
     * scripts.
     */
    static ExamWithFeedbackActivity.ExamPageInterface bridge(WebView page) {
        return (ExamWithFeedbackActivity.ExamPageInterface) shadowOf(page).getJavascriptInterface("Android");
    }

    /**
     * The HTML last handed to loadDataWithBaseURL. Since no script runs, the tests check the
     * markup the screen generated.
     */
    static String pageData(WebView page) {
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /**
     * The day must be year-month-day text. DatePickerDialog months count from 0, so a month of 3
     * is passed as 2. Idling after each click lets the dialog open and then the field update.
     */
    static void pickDate(ExamsByCourseActivity list, int field, String day) {
        list.findViewById(field).performClick();
        idle(Duration.ZERO);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = day.split("-");
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
    }

    /**
     * Reads ISO instant text, which needs a zone designator such as Z or parse throws, and gives
     * the calendar day at UTC+6. For example, 20:00 UTC falls at 02:00 on the next day there.
     */
    static String bstDay(String utc) {
        return Instant.parse(utc).atOffset(ZoneOffset.ofHours(6)).toLocalDate().toString();
    }

    /**
     * Parsed afresh on each call, so reads after the app writes, such as the feedback list, see
     * current data.
     */
    JsonObject exams() {
        return JsonParser.parseString(backend.data("exams")).getAsJsonObject();
    }

    /**
     * A linear search of the "mcq" array by "_id". A missing id fails the test with a message
     * instead of returning null.
     */
    JsonObject exam(String id) {
        for (JsonElement e : exams().getAsJsonArray("mcq")) {
            if (id.equals(e.getAsJsonObject().get("_id").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no exam " + id);
    }

    /** The exam's questions from the backend, in their order. */
    List<JsonObject> questions(String examId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : exam(examId).getAsJsonArray("questions")) list.add(e.getAsJsonObject());
        list.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
        return list;
    }

    /**
     * The answer as an option number, passed straight to selectOption.
     */
    static int key(JsonObject question) {
        return question.get("answer").getAsInt();
    }

    /**
     * Takes the last stored result, the newest one when results are appended. An empty array makes
     * get(-1) throw.
     */
    JsonObject lastAttempt() {
        JsonArray all = JsonParser.parseString(backend.data("mcqResults")).getAsJsonArray();
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /**
     * Advances the main looper's clock by d and runs the tasks that fall due. Duration.ZERO runs
     * only the ones already due.
     */
    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Lets a list lay out its rows. */
    static void layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        idle(Duration.ZERO);
    }

    /**
     * Matches on textViewTitle, the exam card's title, so it suits the exam list and the
     * leaderboard's rows only if they share that id. A miss reports the titles found.
     */
    static View card(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (title.equals(text(rv.getChildAt(i), R.id.textViewTitle))) return rv.getChildAt(i);
        }
        throw new AssertionError("no card " + title + " in " + titles(rv, R.id.textViewTitle));
    }

    /**
     * Reads only laid-out children, in screen order.
     */
    static List<String> titles(RecyclerView rv, int id) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) list.add(text(rv.getChildAt(i), id));
        return list;
    }

    /**
     * Throws if the id is absent or not a TextView, which fails the test at that point.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
