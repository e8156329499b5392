/*
 * The course catalog's tabs, the micro courses the
 * user owns and the others, and the free courses.
 */
package com.norvivel.edulive.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.SubjectsActivity;
import com.norvivel.edulive.fragment.course_catalog.PremiumMicroCourseFragment;

import org.junit.Test;

/**
 * start, tap, row, text, idle, follow and RAHIM come from ContentScreens.
 */
public class CatalogTest extends ContentScreens {
    @Test
    public void catalogListsOwnedAndOtherMicroCourses() {
        MainActivity main = start(RAHIM);
        tap(main.findViewById(R.id.nav_course_catalog));
        View decor = main.getWindow().getDecorView();
        // The owned course's row is kept, because it is tapped later to open the course.
        View owned = row(decor, R.id.rv_purchased_courses, "HSC ICT Crash Course");
        // The teacher name is expected with a trailing newline, exactly as the row displays it.
        assertEquals("Farhana Akter\n", ((TextView) owned.findViewById(R.id.teacher_name_text)).getText().toString());
        row(decor, R.id.rv_unpurchased_courses, "Spoken English for HSC");
        // a purchase that has ended no longer counts
        row(decor, R.id.rv_unpurchased_courses, "HSC Bangla Literature");
        // The ended purchase must be absent from the owned list, not just present in the other
        // list.
        assertNull(text(main.findViewById(R.id.rv_purchased_courses), "HSC Bangla Literature"));
        // "Study Skills 101" is in neither micro-course list. It is found under the free-courses
        // tab in the next test.
        assertNull(text(main.findViewById(R.id.rv_unpurchased_courses), "Study Skills 101"));

        tap(owned);
        SubjectsActivity subjects = follow(main);
        row(subjects.getWindow().getDecorView(), R.id.rvSubjects, "Programming in C");
        // For an owned course the purchase button is hidden.
        assertEquals(View.GONE, subjects.findViewById(R.id.fab_purchase_course).getVisibility());
    }

    @Test
    public void freeCoursesTabOpensAFreeCourse() {
        MainActivity main = start(RAHIM);
        tap(main.findViewById(R.id.nav_course_catalog));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab 1 is the free courses. Idling lets its page load before the rows are searched.
        tabs.getTabAt(1).select();
        idle();
        View decor = main.getWindow().getDecorView();
        assertNotNull(row(decor, R.id.rv_catalog_courses, "Exam Stress Management"));
        tap(row(decor, R.id.rv_catalog_courses, "Study Skills 101"));

        SubjectsActivity subjects = follow(main);
        // A course opened from this tab carries isPaid 1. If the extra were missing, the default 0
        // would fail the check.
        assertEquals(1, subjects.getIntent().getIntExtra("isPaid", 0));
        row(subjects.getWindow().getDecorView(), R.id.rvSubjects, "Note Taking");
        assertEquals(View.GONE, subjects.findViewById(R.id.fab_purchase_course).getVisibility());
    }

    @Test
    public void leavingTheCatalogClosesItsPages() {
        MainActivity main = start(RAHIM);
        tap(main.findViewById(R.id.nav_course_catalog));
        tap(main.findViewById(R.id.nav_home));
        // Going home must leave no premium micro-course page anywhere in the fragment tree,
        // counting nested managers too.
        assertEquals(0, pages(main.getSupportFragmentManager()));

        tap(main.findViewById(R.id.nav_course_catalog));
        row(main.getWindow().getDecorView(), R.id.rv_purchased_courses, "HSC ICT Crash Course");
        // Coming back creates exactly one page, so the earlier visit left no duplicate behind.
        assertEquals(1, pages(main.getSupportFragmentManager()));
    }

    /** The premium micro-course pages held by the fragment manager and those under it. */
    private static int pages(FragmentManager manager) {
        int count = 0;
        // Each fragment's child manager is searched recursively, so pages nested at any depth are
        // counted.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof PremiumMicroCourseFragment) count++;
            count += pages(fragment.getChildFragmentManager());
        }
        return count;
    }
}
