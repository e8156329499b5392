/*
 * A course's e-books, the notice board and one notice, a course's and a
 * subscription's live classes and joining one through the Zoom stand-in, a subscription's details,
 * the chapter player with its doubts, a PDF from a push and the full-size image of a picked
 * picture, each from the app's start as the seeded user Rahim (goal HSC, holds "HSC 2025 Complete
 * Package"), or from a push the app's messaging service shows as a notification.
 */
package com.norvivel.edulive.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.norvivel.edulive.AppTest;
import com.norvivel.edulive.Model.PaymentPlan;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Service.MyFirebaseMessagingService;
import com.norvivel.edulive.ViewActivity.BooksActivity;
import com.norvivel.edulive.ViewActivity.DoubtSolveDetailsActivity;
import com.norvivel.edulive.ViewActivity.LiveClassActivity;
import com.norvivel.edulive.ViewActivity.LiveClassesBySubscriptionActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.NoticeDetailsActivity;
import com.norvivel.edulive.ViewActivity.NoticeboardActivity;
import com.norvivel.edulive.ViewActivity.PaymentPlanActivity;
import com.norvivel.edulive.ViewActivity.PdfViewActivity;
import com.norvivel.edulive.ViewActivity.PlayVideoActivity;
import com.norvivel.edulive.ViewActivity.SingleSubscriptionActivity;
import com.norvivel.edulive.ViewActivity.SplashScreenActivity;
import com.norvivel.edulive.ViewActivity.SubjectsActivity;
import com.norvivel.edulive.ViewActivity.ZoomInZoomOut;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * A 2400dp tall screen lets each list show all its rows at once, since the texts and row helpers
 * read only laid-out children.
 */
@Config(qualifiers = "w411dp-h2400dp")
public class LibraryTest extends AppTest {
    /**
     * The phone number used to sign the seeded user in.
     */
    private static final String RAHIM = "8801712345678";
    /**
     * The seeded user's id, which must appear in meeting display names and stored doubts.
     */
    private static final String RAHIM_ID = "65e000000000000000000001";
    /**
     * The id of the subscription the user holds, used in the purchase and doubt-form extras.
     */
    private static final String HSC_COMPLETE = "65d000000000000000000001";

    /**
     * The Zoom SDK's meeting service is one shared instance across tests. Leaving here keeps a
     * meeting joined by an earlier test from carrying over; the null check covers a missing
     * service.
     */
    @Before
    public void leaveZoomMeeting() {
        MeetingService meetings = ZoomSDK.getInstance().getMeetingService();
        if (meetings != null) meetings.leaveCurrentMeeting(false);
    }

    @Test
    public void courseEbooksAreListedByTitleAndOpenAsPdf() {
        SubjectsActivity subjects = openCourse(start(), "HSC Physics");
        // The subjects list fills only after the course loads, and the e-book card is clicked only
        // after that.
        waitFor("the course", () -> ((RecyclerView) subjects.findViewById(R.id.rvSubjects)).getChildCount() > 0);
        subjects.findViewById(R.id.booksCard).performClick();
        BooksActivity books = follow(subjects);
        RecyclerView list = books.findViewById(R.id.rvBooks);
        // Rows are counted as laid-out children, so the wait ends when all three books are on
        // screen.
        waitFor("the e-books", () -> list.getChildCount() == 3);

        assertEquals(Arrays.asList("Formula Handbook", "Physics 1st Paper Guide", "Physics 2nd Paper Guide"),
                texts(list, R.id.bookTitle));
        // Tapping a book hands its PDF URL to a viewer app with ACTION_VIEW, not to a screen
        // inside the app.
        list.getChildAt(0).performClick();
        Intent pdf = shadowOf(books).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("https://api.learning-portal.example/bucket/ebooks/physics-formula-handbook.pdf",
                pdf.getDataString());
    }

    @Test
    public void noticeBoardListsTheGoalsCurrentNoticesNewestFirst() {
        MainActivity main = start();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.notice_board, 0);
        NoticeboardActivity board = follow(main);
        RecyclerView list = board.findViewById(R.id.notice_list);
        waitFor("the notices", () -> list.getAdapter() != null);
        // The adapter can be set before its rows are bound, so the main looper is idled to lay
        // them out.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Model test this Friday", "New live class schedule", "E-books updated"),
                texts(list, R.id.title_text_view));
        // Each row also shows its notice's body text.
        assertEquals("Live classes move to the evening from next week.",
                ((TextView) list.getChildAt(1).findViewById(R.id.body_text_view)).getText().toString());
        // Tapping a row opens the details screen with that notice's id as NOTICE_ID.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(board).getNextStartedActivity();
        assertEquals(NoticeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("6e2000000000000000000002", details.getStringExtra("NOTICE_ID"));
    }

    @Test
    public void noticeFromAPushShowsItsTitleDateAndBody() {
        signIn(RAHIM);
        NoticeDetailsActivity notice = launch(NoticeDetailsActivity.class,
                push("notice", "NOTICE_ID", "6e2000000000000000000001"));
        ShadowWebView page = shadowOf((WebView) notice.findViewById(R.id.notice_web_view));
        // The notice is rendered from HTML data loaded into the WebView, so the test waits until
        // that data holds the title.
        waitFor("the notice", () -> page.getLastLoadDataWithBaseURL().data.contains("Model test this Friday"));

        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("A full <b>HSC model test</b> opens on Friday"));
        // The rendered page includes a dated element, and the notice's title becomes the action
        // bar title.
        assertTrue(html.contains("class=\"date\""));
        assertEquals("Model test this Friday", notice.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void courseLiveClassesShowRecordedRunningAndUpcomingOnes() {
        SubjectsActivity subjects = openCourse(start(), "HSC Physics");
        waitFor("the course", () -> ((RecyclerView) subjects.findViewById(R.id.rvSubjects)).getChildCount() > 0);
        subjects.findViewById(R.id.liveClassCard).performClick();
        LiveClassesBySubscriptionActivity screen = follow(subjects);
        RecyclerView list = screen.findViewById(R.id.rvLiveClass);
        waitFor("the live classes", () -> list.getChildCount() == 3);

        assertEquals(Arrays.asList("Physics 1st Paper: Motion Review", "Physics 1st Paper: Vectors Live",
                "Physics 2nd Paper: Thermodynamics Q&A"), texts(list, R.id.live_title));
        assertEquals(Arrays.asList("Farhana Kabir", "Farhana Kabir", "Mahmud Hasan"), texts(list, R.id.mentor_name));
        for (int i = 0; i < 3; i++) {
            // Each row also names the course, and here every class offers the join button.
            assertEquals("HSC Physics", ((TextView) list.getChildAt(i).findViewById(R.id.live_course)).getText().toString());
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.buttonJoinLive).getVisibility());
        }
    }

    @Test
    public void subscriptionLiveClassesAreLockedUnlessPaidOrFree() {
        AutoCompleteTextView subscriptions = openLiveClassTab(start());
        // The class list is looked up from the dropdown's root view because it lives in the same
        // tab as the dropdown.
        RecyclerView list = subscriptions.getRootView().findViewById(R.id.rvLiveClass);

        pick(subscriptions, "HSC Biology Special");
        waitFor("its classes", () -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Botany: Cell Division", "Zoology: Animal Diversity Open Class"),
                texts(list, R.id.live_title));
        // In the unpaid subscription, the first class is locked with no join button, and the
        // second class is not locked.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.locked).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.buttonJoinLive).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.locked).getVisibility());

        // the paid subscription's rows reuse those holders and must not stay locked
        pick(subscriptions, "HSC 2025 Complete Package");
        waitFor("its classes", () -> list.getChildCount() == 5);
        for (int i = 0; i < 5; i++) {
            // All five rows of the paid subscription must be unlocked with a join button,
            // including rows that earlier held locked classes.
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.locked).getVisibility());
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.buttonJoinLive).getVisibility());
        }
    }

    @Test
    public void onlyARunningZoomClassIsJoinedWithTheBackendsMeeting() {
        AutoCompleteTextView subscriptions = openLiveClassTab(start());
        RecyclerView list = subscriptions.getRootView().findViewById(R.id.rvLiveClass);
        pick(subscriptions, "HSC 2025 Complete Package");
        waitFor("its classes", () -> list.getChildCount() == 5);
        MeetingService meetings = ZoomSDK.getInstance().getMeetingService();
        // The join count is read first, so the checks below count only the joins this test makes.
        int joins = meetings.getJoinCount();

        // An upcoming class and a finished one each refuse with their own toast, and the Chemistry
        // class adds no join either.
        row(list, "Physics 2nd Paper: Thermodynamics Q&A").findViewById(R.id.buttonJoinLive).performClick();
        assertEquals("This class hasn't started yet", ShadowToast.getTextOfLatestToast());
        row(list, "Physics 1st Paper: Motion Review").findViewById(R.id.buttonJoinLive).performClick();
        assertEquals("This class is over", ShadowToast.getTextOfLatestToast());
        row(list, "Chemistry 2nd Paper: Organic Reactions").findViewById(R.id.buttonJoinLive).performClick();
        // None of the three taps above may reach the meeting service.
        assertEquals(joins, meetings.getJoinCount());

        // Tapping the running class's card, not its button, is what joins the meeting, adding
        // exactly one join.
        row(list, "Physics 1st Paper: Vectors Live").findViewById(R.id.live_class_card).performClick();
        assertEquals(joins + 1, meetings.getJoinCount());
        JoinMeetingParams joined = meetings.getLastJoinParams();
        // The meeting number and password come from the backend's class record. The display name
        // is the user's name followed by the user id.
        assertEquals("81234567890", joined.meetingNo);
        assertEquals("vec123", joined.password);
        assertEquals("Rahim Ahmed " + RAHIM_ID, joined.displayName);
    }

    @Test
    public void liveClassPushJoinsItsMeeting() {
        signIn(RAHIM);
        // A live_class push carries the meeting number and password directly; the screen joins the
        // meeting and finishes itself.
        LiveClassActivity screen = launch(LiveClassActivity.class,
                push("live_class", "MEETING_ID", "81234567895", "MEETING_PASS", "bot222"));

        assertTrue(screen.isFinishing());
        JoinMeetingParams joined = ZoomSDK.getInstance().getMeetingService().getLastJoinParams();
        assertEquals("81234567895", joined.meetingNo);
        assertEquals("bot222", joined.password);
        assertEquals("Rahim Ahmed " + RAHIM_ID, joined.displayName);
    }

    @Test
    public void heldSubscriptionShowsItsDetailsIntroVideoCoursesAndPlans() throws Exception {
        MainActivity main = start();
        // The tvExtend control on the held subscription's home row opens that subscription's
        // details.
        row(main.findViewById(R.id.rvHomeSubscription), "HSC 2025 Complete Package").findViewById(R.id.tvExtend)
                .performClick();
        SingleSubscriptionActivity details = follow(main);
        RecyclerView courses = details.findViewById(R.id.rvSingleSubCourse);
        // The details screen is ready once all three of its courses are laid out.
        waitFor("the subscription", () -> courses.getChildCount() == 3);

        assertEquals("HSC 2025 Complete Package", ((TextView) details.findViewById(R.id.sub_title)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.sub_description)).getText().toString()
                .contains("recorded classes, live classes, exams and doubt solving"));
        assertEquals(Arrays.asList("HSC Physics", "HSC Chemistry", "HSC Higher Math"), texts(courses, R.id.tvCourseTitle));
        YouTubePlayerView player = details.findViewById(R.id.youtube_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // When the subscription has an intro video, the player is shown instead of the banner.
        assertEquals(View.GONE, details.findViewById(R.id.sub_banner).getVisibility());
        // The video can play only after the app fetches an API key, so the test first waits for
        // the backend's log line for that request.
        waitFor("the video key", () -> backend.log().stream().anyMatch(l -> l.contains("/android-app/keys/api-key -> 200")));
        // the key's reply reaches the screen a moment after the backend logs it
        waitFor("the intro video", () -> {
            // Each poll signals the network and player-ready events again, until the player's page
            // receives the intro video's loadVideo call.
            String url = shadowOf(playerReady(details, player)).getLastLoadedUrl();
            return url != null && url.contains("loadVideo('edlvIntro01'");
        });

        courses.getChildAt(0).performClick();
        Intent course = shadowOf(details).getNextStartedActivity();
        // Tapping the first course passes its id and isPaid 1 to the course screen.
        assertEquals("65b000000000000000000002", course.getStringExtra("courseId"));
        assertEquals(1, course.getIntExtra("isPaid", -1));

        details.findViewById(R.id.btn_purchase).performClick();
        Intent buy = shadowOf(details).getNextStartedActivity();
        assertEquals(PaymentPlanActivity.class.getName(), buy.getComponent().getClassName());
        // The purchase Intent names the subscription, the entity type, a 3-day trial period and
        // its plans.
        assertEquals(HSC_COMPLETE, buy.getStringExtra("SUBSCRIPTION_ID"));
        assertEquals("subscription", buy.getStringExtra("ENTITY_TYPE"));
        assertEquals(3, buy.getIntExtra("TRIAL_PERIOD", 0));
        List<String> plans = new ArrayList<>();
        // Plans travel as a Parcelable list, and their titles must arrive in this order.
        for (PaymentPlan p : buy.<PaymentPlan>getParcelableArrayListExtra("subscriptionPlanList")) plans.add(p.getTitle());
        assertEquals(Arrays.asList("1 Month", "6 Months", "1 Year"), plans);
    }

    @Test
    public void chapterPlayerFromAPushListsVideosPdfsAndDoubtsAndPostsADoubt() {
        signIn(RAHIM);
        PlayVideoActivity player = launch(PlayVideoActivity.class, push("class", "VIDEO_ID", "101",
                "COURSE_ID", "65b000000000000000000002", "SUBJECT_ID", "65c000000000000000000004",
                "CHAPTER_ID", "6c1000000000000000000001"));
        ShadowWebView video = shadowOf((WebView) player.findViewById(R.id.youtube_video));
        // The player loads the video page by its id, with the session's token as a bearer header.
        assertEquals("https://api.learnhub.example/play-video/101", video.getLastLoadedUrl());
        assertTrue(video.getLastAdditionalHttpHeaders().get("Authorization").startsWith("Bearer "));
        RecyclerView doubts = player.findViewById(R.id.commentRecyclerView);
        // The chapter's videos, PDFs and doubts arrive together, so two doubt rows mean the rest
        // is loaded as well.
        waitFor("the chapter", () -> doubts.getChildCount() == 2);

        RecyclerView videos = player.findViewById(R.id.recyclerView);
        RecyclerView pdfs = player.findViewById(R.id.pdfRecyclerView);
        assertEquals(Arrays.asList("Introduction to Vectors", "Vector Addition", "Resolution of Vectors"),
                texts(videos, R.id.textViewTitle));
        assertEquals(Arrays.asList("Vectors Lecture Sheet", "Vectors Practice Problems"), texts(pdfs, R.id.textViewTitle));
        assertEquals("Doubts (2)", ((TextView) player.findViewById(R.id.commentTitleTextView)).getText().toString());
        assertEquals(Arrays.asList("Dev Tester", "Sadia Rahman"), texts(doubts, R.id.commentUserName));
        // A PDF's view button hands that PDF's URL to another app.
        pdfs.getChildAt(1).findViewById(R.id.pdfViewButton).performClick();
        assertEquals("https://api.learnhub.example/bucket/player/vectors-practice.pdf",
                shadowOf(player).getNextStartedActivity().getDataString());

        ((EditText) player.findViewById(R.id.textCommentEditText)).setText("Does a unit vector have a direction?");
        player.findViewById(R.id.submitCommentImageView).performClick();
        // A posted doubt is added to the end of the list and counted in the heading, 2 becoming 3.
        // It carries the poster's name.
        waitFor("the new doubt", () -> doubts.getChildCount() == 3);
        assertEquals("Doubts (3)", ((TextView) player.findViewById(R.id.commentTitleTextView)).getText().toString());
        assertEquals("Does a unit vector have a direction?",
                ((TextView) doubts.getChildAt(2).findViewById(R.id.commentText)).getText().toString());
        assertEquals("Rahim Ahmed", ((TextView) doubts.getChildAt(2).findViewById(R.id.commentUserName)).getText().toString());
        // The backend keeps the new doubt under the user's id.
        assertTrue(backend.data("library").contains("\"user\":\"" + RAHIM_ID + "\""));
    }

    @Test
    public void lockedChapterVideoOffersItsSubscription() {
        signIn(RAHIM);
        PlayVideoActivity player = launch(PlayVideoActivity.class, push("class", "VIDEO_ID", "301",
                "COURSE_ID", "65b000000000000000000005", "SUBJECT_ID", "65c000000000000000000010",
                "CHAPTER_ID", "6c1000000000000000000009"));
        View enroll = player.findViewById(R.id.enrollNowLinearLayout);
        // A chapter the user may not watch shows the enroll banner once the chapter loads, and
        // hides the video.
        waitFor("the enroll banner", () -> enroll.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.youtube_video).getVisibility());

        player.findViewById(R.id.enrollButton).performClick();
        SingleSubscriptionActivity offer = follow(player);
        // Enroll opens the subscription that unlocks the chapter, passing its id as
        // subscriptionId.
        assertEquals("65d000000000000000000002", offer.getIntent().getStringExtra("subscriptionId"));
        RecyclerView courses = offer.findViewById(R.id.rvSingleSubCourse);
        waitFor("the subscription", () -> courses.getChildCount() == 1);
        offer.findViewById(R.id.btn_purchase).performClick();
        Intent buy = shadowOf(offer).getNextStartedActivity();
        assertEquals("HSC Biology Special", buy.getStringExtra("SUBSCRIPTION_TITLE"));
        // The purchase Intent carries the subscription's title and its single plan.
        assertEquals(1, buy.getParcelableArrayListExtra("subscriptionPlanList").size());
    }

    @Test
    public void pdfFromAPushOpensInAViewerApp() {
        signIn(RAHIM);
        PdfViewActivity screen = launch(PdfViewActivity.class,
                push("wv", "PDF_URL", "https://api.learnhub.example/bucket/player/vectors-lecture-sheet.pdf"));

        // A wv push with a PDF_URL opens a chooser of viewer apps, and the screen finishes right
        // away.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("https://api.learnhub.example/bucket/player/vectors-lecture-sheet.pdf", view.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedPictureOpensFullSize() throws IOException {
        signIn(RAHIM);
        // Writes a small 90 by 60 JPEG to the cache, where the image editor would leave a cropped
        // picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // the doubt form as the image editor opens it with the cropped picture
        DoubtSolveDetailsActivity form = launch(DoubtSolveDetailsActivity.class, new Intent()
                .putExtra(DoubtSolveDetailsActivity.FROM_EDIT_IMAGE, true)
                .putExtra(DoubtSolveDetailsActivity.FILE_PATH, picture.getAbsolutePath())
                .putExtra("Course", "HSC Physics").putExtra("CourseId", "65b000000000000000000002")
                .putExtra("SubscriptionId", HSC_COMPLETE));
        // Tapping the doubt's picture opens the full-size view with the file's path under "IMAGE
        // LINK".
        form.findViewById(R.id.doubt_image).performClick();
        ZoomInZoomOut zoom = follow(form);

        assertEquals(picture.getAbsolutePath(), zoom.getIntent().getStringExtra("IMAGE LINK"));
        ImageView full = zoom.findViewById(R.id.fullImage);
        // The image is decoded from the file after the screen opens, so the test waits for a
        // drawable.
        waitFor("the picture", () -> full.getDrawable() != null);
    }

    // ------------------------------------------------------------------------------------------

    /** The app's start as Rahim: the launcher, then the main screen on Home. */
    private MainActivity start() {
        // The sign-in must come before the launcher starts, because the launcher moves on to the
        // main screen as a signed-in user.
        signIn(RAHIM);
        return follow(launch(SplashScreenActivity.class, null));
    }

    /** Taps the course's tile in Home's "my subscriptions" card. */
    private static SubjectsActivity openCourse(MainActivity main, String course) {
        // row waits until the tile's text is shown, so the home screen's subscriptions need not be
        // loaded yet.
        row(main.findViewById(R.id.rvHomeSubscription), course).performClick();
        return follow(main);
    }

    /** Bottom bar → live class; the subscription dropdown once it has its items. */
    private static AutoCompleteTextView openLiveClassTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.nav_live_class);
        // Selecting the item only schedules the tab change, so the looper is idled before the
        // dropdown is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView menu = main.findViewById(R.id.menu_atv);
        // The dropdown is usable once it holds all three of the user's subscriptions.
        waitFor("the subscriptions", () -> menu.getAdapter() != null && menu.getAdapter().getCount() == 3);
        return menu;
    }

    /** Opens the dropdown and picks the item with the title, as a tap on it does. */
    private static void pick(AutoCompleteTextView menu, String title) {
        // Matches items by their toString text; the last item with an equal title wins.
        int position = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(menu.getAdapter().getItem(i).toString())) position = i;
        }
        // The popup list only has item views once the dropdown is shown and the looper has run.
        menu.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // performItemClick goes through the dropdown's item listener, as a tap would, so the
        // screen reloads its classes for the picked subscription.
        items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a row of the list (at any depth under root) shows the text; the row's view. */
    private static View row(View root, String text) {
        // The lambda cannot assign a local, so a one-slot array carries the found view out of the
        // wait.
        View[] found = new View[1];
        waitFor("a row \"" + text + "\"", () -> (found[0] = rowWith(root, text)) != null);
        return found[0];
    }

    /**
     * Searches depth-first. Inside a RecyclerView it takes the first row showing the text, then
     * looks inside that row for a nested list's row, so the innermost row is the one returned.
     */
    private static View rowWith(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    View nested = rowWith(list.getChildAt(i), text);
                    return nested != null ? nested : list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A view that is not VISIBLE is rejected before its children are checked, so text under a
     * hidden parent never counts; TextViews must match the text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The text of the view with the id in each row of the list, in order. */
    private static List<String> texts(RecyclerView list, int id) {
        // Reads only the rows currently laid out, so lists longer than the screen would be cut
        // short.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Delivers a push to the app's messaging service and taps its notification; the Intent of
     * the screen it opens.
     */
    private static Intent push(String clickAction, String... data) {
        Bundle b = new Bundle();
        // The gcm.n keys are where RemoteMessage reads a notification's title, body and click
        // action. The title embeds clickAction, so the matching notification can be found below.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "Push " + clickAction);
        b.putString("gcm.n.body", "Open");
        b.putString("gcm.n.click_action", clickAction);
        // The data arguments are read as key, value pairs, so an odd count runs past the end of
        // the array.
        for (int i = 0; i < data.length; i += 2) b.putString(data[i], data[i + 1]);
        // The service is created and given the message directly, as the platform would do on a
        // delivered push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
        Application app = RuntimeEnvironment.getApplication();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (("Push " + clickAction).equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                try {
                    // Sending the notification's content Intent stands in for the user's tap, and
                    // the screen it starts is taken as the result.
                    n.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new AssertionError(e);
                }
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no notification for " + clickAction);
    }

    /**
     * What the player page would do on a device: the network comes up, the page's iframe API and
     * player report ready through the library's JavaScript bridge. The player's WebView.
     */
    private static WebView playerReady(Activity activity, YouTubePlayerView player) {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Each network callback the screen registered is told the network is available, so the
        // player goes on to load.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webViewIn(player);
        // The library registers its bridge object under the name "YouTubePlayerBridge". Its
        // methods are called by name through reflection because the test does not refer to the
        // bridge's class.
        Object bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // The iframe API must report ready before the player does. The looper is idled after each
        // call so the library's posted work runs.
        for (String call : new String[]{"sendYouTubeIFrameAPIReady", "sendReady"}) {
            try {
                bridge.getClass().getMethod(call).invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return web;
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
