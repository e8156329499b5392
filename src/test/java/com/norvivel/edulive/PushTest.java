/*
 * A push message, as Firebase Cloud Messaging hands it to the app's messaging service, is
 * shown as a notification, and tapping it opens the screen its click_action names, with the
 * message's data.
 */
package com.norvivel.edulive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.norvivel.edulive.Service.MyFirebaseMessagingService;
import com.norvivel.edulive.ViewActivity.DoubtSolveDetailsActivity;
import com.norvivel.edulive.ViewActivity.ExamsByCourseActivity;
import com.norvivel.edulive.ViewActivity.LiveClassActivity;
import com.norvivel.edulive.ViewActivity.LiveClassesBySubscriptionActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.NoticeDetailsActivity;
import com.norvivel.edulive.ViewActivity.PdfViewActivity;
import com.norvivel.edulive.ViewActivity.PlayVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The fields are created for each test instance. The service comes from Robolectric's
 * buildService().create(), and onMessageReceived is called on it directly, with no FCM involved.
 */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records every posted notification, which is how the test reads
     * what the service showed.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    @Test
    public void eachClickActionOpensItsScreen() throws InterruptedException {
        signIn("01712345678");
        // click_action, the screen it opens, the message's data, the extras the screen reads
        Object[][] cases = {
                {"wv", PdfViewActivity.class, new String[]{"PDF_URL", "https://cdn.learnhub.example/notes.pdf"}, null},
                {"exam", ExamsByCourseActivity.class, new String[]{"COURSE_ID", "c1"}, new String[]{"courseId", "c1"}},
                {"class", PlayVideoActivity.class, new String[]{"VIDEO_ID", "v1", "COURSE_ID", "c1", "SUBJECT_ID", "s1", "CHAPTER_ID", "ch1"}, null},
                {"doubt_details", DoubtSolveDetailsActivity.class, new String[]{"DOUBT_ID", "d1"}, null},
                {"notice", NoticeDetailsActivity.class, new String[]{"NOTICE_ID", "n1"}, null},
                {"live_class_list", LiveClassesBySubscriptionActivity.class, new String[]{"courseId", "c1", "subscriptionId", "s1"}, null},
                {"live_class", LiveClassActivity.class, new String[]{"MEETING_ID", "123456789", "MEETING_PASS", "pw"}, null},
                {"something_new", MainActivity.class, new String[]{}, null},
        };
        for (Object[] c : cases) {
            String action = (String) c[0];
            String[] data = (String[]) c[2];
            // When the fourth column is null, the screen reads the same keys the message sent. For
            // "exam" the message sends COURSE_ID, but the screen reads courseId.
            String[] extras = c[3] != null ? (String[]) c[3] : data;
            // Clearing first means exactly one notification should exist after each push.
            notifications.cancelAll();
            service.onMessageReceived(push("Title " + action, "Body " + action, action, data));

            List<Notification> shown = shadowOf(notifications).getAllNotifications();
            // The click_action is passed as the message, so a failure names its case.
            assertEquals(action, 1, shown.size());
            Notification n = shown.get(0);
            assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
            assertEquals("Title " + action, n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Body " + action, n.extras.getString(Notification.EXTRA_TEXT));
            Intent opened = tap(n);
            // The unknown "something_new" falls back to MainActivity. Its data array is empty, so
            // the extras loop checks nothing.
            assertEquals(action, ((Class<?>) c[1]).getName(), opened.getComponent().getClassName());
            for (int i = 0; i < extras.length; i += 2) assertEquals(action, extras[i + 1], opened.getStringExtra(extras[i]));
        }

        // two pushes of one kind: each notification opens its own item
        notifications.cancelAll();
        service.onMessageReceived(push("Notice", "First", "notice", "NOTICE_ID", "n1"));
        // If both pushes got the same number, the second would replace the first, and the count
        // below would be 1.
        Thread.sleep(5); // a later push (the service numbers notifications by the clock)
        service.onMessageReceived(push("Notice", "Second", "notice", "NOTICE_ID", "n2"));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // The body text tells the two notifications apart, and each tap must return the
            // NOTICE_ID from its own push.
            String expected = "First".equals(n.extras.getString(Notification.EXTRA_TEXT)) ? "n1" : "n2";
            assertEquals(expected, tap(n).getStringExtra("NOTICE_ID"));
        }
    }

    /** A message as FCM delivers it: notification keys under gcm.n.*, the data keys as they are. */
    private static RemoteMessage push(String title, String body, String clickAction, String... data) {
        Bundle b = new Bundle();
        b.putString("from", "123456789012");
        // nanoTime gives each message a different id.
        b.putString("google.message_id", "0:" + System.nanoTime());
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        b.putString("gcm.n.click_action", clickAction);
        // The data comes in key and value pairs. An odd count throws an
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) b.putString(data[i], data[i + 1]);
        return new RemoteMessage(b);
    }

    /** Taps the notification: its PendingIntent starts the screen. */
    private Intent tap(Notification n) {
        try {
            // Sending the PendingIntent stands in for the user's tap. A cancelled intent is turned
            // into a test failure.
            n.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Reading the next started activity removes it from the application's queue, so each tap
        // sees only the screen its own send started.
        return shadowOf(app).getNextStartedActivity();
    }
}
