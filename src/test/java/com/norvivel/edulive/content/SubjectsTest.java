/*
 * A subscribed course's subjects and service
 * cards, a locked card's purchase prompt, a catalog course's subjects and its buy button, and the
 * home screen's free content opening a free subject.
 */
package com.norvivel.edulive.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norvivel.edulive.Model.PaymentPlan;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.ExamsByCourseActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.PaymentPlanActivity;
import com.norvivel.edulive.ViewActivity.SingleSubscriptionActivity;
import com.norvivel.edulive.ViewActivity.SubjectsActivity;
import com.norvivel.edulive.ViewActivity.VideoClassActivity;

import org.junit.Test;

import java.util.ArrayList;

/**
 * Each test signs in as RAHIM, opens a course from home or from the catalog, and follows the
 * started intent into SubjectsActivity, then checks its subjects, its service cards and the
 * intents they start.
 */
public class SubjectsTest extends ContentScreens {
    @Test
    public void subscribedCourseShowsItsSubjectsAndOpenServices() {
        MainActivity main = start(RAHIM);
        tap(row(main.findViewById(R.id.rvHomeSubscription), R.id.rvCourse, "HSC Physics"));
        SubjectsActivity subjects = follow(main);

        // row() waits until the subjects have loaded, so the second subject can be checked at once
        // with text().
        row(subjects.getWindow().getDecorView(), R.id.rvSubjects, "Physics 1st Paper");
        assertNotNull(text(subjects.findViewById(R.id.rvSubjects), "Physics 2nd Paper"));
        // In an owned course every one of these five service cards is visible.
        for (int card : new int[]{R.id.liveClassCard, R.id.written_exam_card, R.id.preparationCard,
                R.id.doubtSolveCard, R.id.booksCard}) {
            assertEquals(View.VISIBLE, subjects.findViewById(card).getVisibility());
        }
        TextView examTitle = subjects.findViewById(R.id.examsCardTitle);
        // Index 2 of getCompoundDrawables() is the right drawable; arrow_next marks an open
        // service, while locked_icon marks a locked one in the next test.
        assertEquals(R.drawable.arrow_next, shadowOf(examTitle.getCompoundDrawables()[2]).getCreatedFromResId());

        // The preparation card starts ExamsByCourseActivity with the course and subscription ids.
        tap(subjects.findViewById(R.id.preparationCard));
        Intent exams = shadowOf(subjects).getNextStartedActivity();
        assertEquals(ExamsByCourseActivity.class.getName(), exams.getComponent().getClassName());
        assertEquals("65b000000000000000000002", exams.getStringExtra("courseId"));
        assertEquals("65d000000000000000000001", exams.getStringExtra("subscriptionId"));
    }

    @Test
    public void lockedServiceCardOffersTheSubscription() {
        MainActivity main = start(RAHIM);
        tap(row(main.findViewById(R.id.rvOtherSubscription), R.id.rvCourse, "HSC Biology"));
        SubjectsActivity subjects = follow(main);
        row(subjects.getWindow().getDecorView(), R.id.rvSubjects, "Botany");

        TextView liveTitle = subjects.findViewById(R.id.liveClassTitle);
        // In the unowned Biology course the live-class title carries locked_icon.
        assertEquals(R.drawable.locked_icon, shadowOf(liveTitle.getCompoundDrawables()[2]).getCreatedFromResId());
        forgetStarted(subjects);
        tap(subjects.findViewById(R.id.liveClassCard));
        // The locked card starts no activity; it asks the purchase question instead.
        assertNull(shadowOf(subjects).getNextStartedActivity());
        View decor = subjects.getWindow().getDecorView();
        // waitFor polls because the prompt appears only after main-looper work.
        waitFor("the purchase prompt", () -> text(decor, "Purchase subscription to access this content?") != null);

        // Yes on the prompt opens SingleSubscriptionActivity for this course's subscription id,
        // which differs from the owned package's id.
        tap(text(decor, "Yes"));
        Intent offer = shadowOf(subjects).getNextStartedActivity();
        assertEquals(SingleSubscriptionActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("65d000000000000000000002", offer.getStringExtra("subscriptionId"));
    }

    @Test
    public void catalogCourseShowsItsSubjectsAndBuyOpensThePlans() {
        MainActivity main = start(RAHIM);
        // The catalog tab lists courses that have not been bought in rv_unpurchased_courses.
        tap(main.findViewById(R.id.nav_course_catalog));
        tap(row(main.getWindow().getDecorView(), R.id.rv_unpurchased_courses, "Spoken English for HSC"));
        SubjectsActivity subjects = follow(main);

        row(subjects.getWindow().getDecorView(), R.id.rvSubjects, "Speaking Practice");
        assertNotNull(text(subjects.findViewById(R.id.rvSubjects), "Pronunciation"));
        // A catalog course shows the purchase button.
        View buy = subjects.findViewById(R.id.fab_purchase_course);
        assertEquals(View.VISIBLE, buy.getVisibility());

        tap(buy);
        Intent plans = shadowOf(subjects).getNextStartedActivity();
        assertEquals(PaymentPlanActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("course", plans.getStringExtra("ENTITY_TYPE"));
        assertEquals("Spoken English for HSC", plans.getStringExtra("SUBSCRIPTION_TITLE"));
        // The -1 default makes a missing TRIAL_PERIOD extra fail the test instead of matching by
        // chance.
        assertEquals(3, plans.getIntExtra("TRIAL_PERIOD", -1));
        // The plans travel as a Parcelable list: two plans, and the first costs 300, compared as
        // an Integer because getPrice() returns one.
        ArrayList<PaymentPlan> list = plans.getParcelableArrayListExtra("subscriptionPlanList");
        assertEquals(2, list.size());
        assertEquals(Integer.valueOf(300), list.get(0).getPrice());
    }

    @Test
    public void homeFreeContentOpensAFreeSubject() {
        MainActivity main = start(RAHIM);
        // The home screen's free content uses an rvSubjects list of its own, found from the main
        // window's decor view.
        tap(row(main.getWindow().getDecorView(), R.id.rvSubjects, "Physics Basics"));
        VideoClassActivity lessons = follow(main);
        // IS_PAID is 1 here, and its 0 default means a missing extra fails the test.
        assertEquals(1, lessons.getIntent().getIntExtra("IS_PAID", 0));
        assertEquals("65b000000000000000000001", lessons.getIntent().getStringExtra("courseId"));

        tap(row(lessons.getWindow().getDecorView(), R.id.rvChapter, "Chapter 1: Measurement"));
        // On this screen the class rows sit in rvClass, not in rvChapter as in the paid lessons.
        View cls = row(lessons.getWindow().getDecorView(), R.id.rvClass, "Errors in Measurement");
        // The free subject's class shows no lock.
        assertEquals(View.GONE, cls.findViewById(R.id.ivLock).getVisibility());
    }
}
