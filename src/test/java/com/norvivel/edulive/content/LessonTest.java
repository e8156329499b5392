/*
 * A subject's chapters with their classes and quizzes in
 * VideoClassActivity's lesson list, and a class of a course the user does not own staying locked.
 */
package com.norvivel.edulive.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.ExamIntroActivity;
import com.norvivel.edulive.ViewActivity.LeaderboardActivity;
import com.norvivel.edulive.ViewActivity.VideoClassActivity;

import org.junit.Test;

import java.time.Duration;

public class LessonTest extends ContentScreens {
    @Test
    public void subjectShowsChaptersWithClassesAndQuizzes() {
        // RAHIM's home subscription list holds the HSC Physics tile, and lessons() follows it
        // through Physics 1st Paper to the lesson screen, whose rvChapter list holds chapter
        // headers plus the class and quiz rows of an opened chapter.
        VideoClassActivity lessons = lessons(RAHIM, R.id.rvHomeSubscription, "HSC Physics", "Physics 1st Paper");
        View decor = lessons.getWindow().getDecorView();
        // Waiting for the second chapter's header first shows that the chapter list has loaded;
        // row() fails the test if the text never appears.
        row(decor, R.id.rvChapter, "Chapter 2: Newtonian Mechanics");
        // Tapping a chapter header opens it, so its classes and its quiz appear as further rows of
        // the same rvChapter list.
        tap(row(decor, R.id.rvChapter, "Chapter 1: Vectors"));
        row(decor, R.id.rvChapter, "Introduction to Vectors");
        View quiz = row(decor, R.id.rvChapter, "Quiz: Vector Addition and Subtraction");
        // Drains the intents started so far, so the next getNextStartedActivity() returns only
        // what the leaderboard tap starts.
        forgetStarted(lessons);

        // On a quiz row the tvNotes view is the leaderboard link, and it must be visible before
        // tapping it proves anything.
        View leaderboard = quiz.findViewById(R.id.tvNotes);
        assertEquals(View.VISIBLE, leaderboard.getVisibility());
        tap(leaderboard);
        Intent board = shadowOf(lessons).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), board.getComponent().getClassName());
        // The extra carries the quiz's exam name ("Vectors Quiz"), not the row's label ("Quiz:
        // Vector Addition and Subtraction").
        assertEquals("Vectors Quiz", board.getStringExtra("EXAM_NAME"));

        // Tapping the quiz row itself, rather than its leaderboard view, starts the exam intro
        // instead.
        tap(quiz);
        Intent intro = shadowOf(lessons).getNextStartedActivity();
        assertEquals(ExamIntroActivity.class.getName(), intro.getComponent().getClassName());
        // The whole exam travels as a JSON string, so only its title field is checked, as a
        // substring.
        assertTrue(intro.getStringExtra("EXAM_JSON_STRING").contains("\"title\":\"Vectors Quiz\""));
        assertEquals("65d000000000000000000001", intro.getStringExtra("SUBSCRIPTION_ID"));
    }

    @Test
    public void classOfACourseNotOwnedStaysLocked() {
        // HSC Biology comes from RAHIM's other-subscription list, a course he does not own, yet it
        // still reaches the lesson screen.
        VideoClassActivity lessons = lessons(RAHIM, R.id.rvOtherSubscription, "HSC Biology", "Botany");
        View decor = lessons.getWindow().getDecorView();
        tap(row(decor, R.id.rvChapter, "Chapter 1: The Plant Cell"));
        // The first class of the opened chapter shows no lock icon, even in a course that is not
        // owned.
        assertEquals(View.GONE, row(decor, R.id.rvChapter, "The Cell Wall").findViewById(R.id.ivLock).getVisibility());
        // switching between the chapters moves class rows between them (one shared view pool)
        for (String chapter : new String[]{"Chapter 2: Cell Division", "Chapter 1: The Plant Cell",
                "Chapter 2: Cell Division"}) {
            // Each round looks the chapter row up again because rows are rebound after every
            // toggle; the one-second idle lets the toggle's main-looper work finish before the
            // next lookup.
            tap(row(decor, R.id.rvChapter, chapter));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After the switching, the Mitosis row may reuse a view that earlier held an unlocked
        // class, so its lock must be shown afresh.
        View mitosis = row(decor, R.id.rvChapter, "Mitosis");
        assertEquals(View.VISIBLE, mitosis.findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.VISIBLE, row(decor, R.id.rvChapter, "Quiz: Meiosis").findViewById(R.id.ivLock).getVisibility());
        forgetStarted(lessons);

        // Tapping locked class and quiz rows must neither show a player nor start any activity.
        tap(mitosis);
        tap(row(decor, R.id.rvChapter, "Meiosis"));
        tap(row(decor, R.id.rvChapter, "Quiz: Meiosis"));
        assertEquals(View.GONE, lessons.findViewById(R.id.youtube_player).getVisibility());
        assertEquals(View.GONE, lessons.findViewById(R.id.video_segment).getVisibility());
        // Null means none of the three taps queued an intent.
        assertNull(shadowOf(lessons).getNextStartedActivity());
    }
}
