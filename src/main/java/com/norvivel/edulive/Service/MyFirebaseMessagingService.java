/*
 * Receives Firebase Cloud Messaging pushes and turns each one that carries a notification payload
 * into a system notification. onMessageReceived takes the title, body and click action from the
 * payload and hands them to sendNotification. sendNotification maps the click action to the screen
 * to open and copies the matching data-payload values into that screen's intent as extras.
 * onNewToken forwards a refreshed registration token together with the saved access token, which
 * is empty when no user is signed in.
 */
package com.norvivel.edulive.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvivel.edulive.Global.SessionManager;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.NotificationUtils;
import com.norvivel.edulive.ViewActivity.DoubtSolveDetailsActivity;
import com.norvivel.edulive.ViewActivity.ExamsByCourseActivity;
import com.norvivel.edulive.ViewActivity.LiveClassActivity;
import com.norvivel.edulive.ViewActivity.LiveClassesBySubscriptionActivity;
import com.norvivel.edulive.ViewActivity.MainActivity;
import com.norvivel.edulive.ViewActivity.NoticeDetailsActivity;
import com.norvivel.edulive.ViewActivity.PdfViewActivity;
import com.norvivel.edulive.ViewActivity.PlayVideoActivity;

import java.util.Objects;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    String dataInfo;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.tag(TAG).d("From: %s", remoteMessage.getFrom());
        Timber.tag(TAG).d("Data: %s", remoteMessage.getData().toString());

        // Only messages with a notification payload are shown; others end in the catch block
        try {
            // Any exception thrown inside sendNotification, such as a missing NOTICE_ID or
            // MEETING_ID, is also caught below. In that case the three log lines after the call do
            // not run and no notification appears.
            String title = Objects.requireNonNull(remoteMessage.getNotification()).getTitle();
            String messageBody = remoteMessage.getNotification().getBody();
            String click_action = remoteMessage.getNotification().getClickAction();
            sendNotification(messageBody, title, click_action, dataInfo, remoteMessage);
            Timber.tag(TAG).d("onMessageReceived: click action: %s", click_action);
            Timber.tag(TAG).d("onMessageReceived: title: %s", title);
            Timber.tag(TAG).d("onMessageReceived: message body: %s", messageBody);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when a new registration token is generated or the existing one changes.
     */

    @Override
    public void onNewToken(String token) {
        Timber.tag(TAG).d("Refreshed token");

        // Reads the token from the same LOGIN store the activities use, so a token refresh after
        // logout sends an empty access token.
        SessionManager sessionManager = new SessionManager(getBaseContext());
        String access_token = sessionManager.getUserDetail().get(SessionManager.ACCESS_TOKEN);
        if (access_token == null) {
            access_token = "";
        }
        NotificationUtils.Companion.sendRegistrationToServer(token, access_token);

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody  FCM message body received.
     */

    public void sendNotification(String messageBody, String title, String click_action, String dataInfo, RemoteMessage remoteMessage) {
        Intent intent;
        // A switch on a null String throws NullPointerException, so a missing click action becomes
        // "" and falls through to the default case.
        if (click_action == null) {
            click_action = "";
        }

        Timber.tag(TAG).d("sendNotification: click action: %s", click_action);

        // Click actions are matched exactly and are case-sensitive; any unrecognised value opens
        // MainActivity.
        switch (click_action) {
            case "wv":

                intent = new Intent(this, PdfViewActivity.class);
                intent.putExtra("PDF_ID", "01");
                // String.valueOf turns a missing PDF_URL into the text "null" rather than a null
                // extra. PDF_ID is always "01".
                intent.putExtra("PDF_URL", String.valueOf(remoteMessage.getData().get("PDF_URL")));
                // Cases that set NEW_TASK with CLEAR_TASK replace the app's existing task with the
                // target screen; the doubt_details and live_class_list cases set no flags here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case "exam":
                intent = new Intent(this, ExamsByCourseActivity.class);
                intent.putExtra("courseId", String.valueOf(remoteMessage.getData().get("COURSE_ID")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case "class":
                // from here we will get the VIDEO_ID notification sent from server.
                intent = new Intent(this, PlayVideoActivity.class);
                // These extras are passed as they come, so a key absent from the data payload
                // arrives as a null extra.
                intent.putExtra("VIDEO_ID", remoteMessage.getData().get("VIDEO_ID"));
                intent.putExtra("COURSE_ID", remoteMessage.getData().get("COURSE_ID"));
                intent.putExtra("SUBJECT_ID", remoteMessage.getData().get("SUBJECT_ID"));
                intent.putExtra("CHAPTER_ID", remoteMessage.getData().get("CHAPTER_ID"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case "doubt_details":
                // from here we will get the DOUBT_ID notification sent from server.
                intent = new Intent(this, DoubtSolveDetailsActivity.class)
                        .putExtra("DOUBT_ID", remoteMessage.getData().get("DOUBT_ID"))
                        .putExtra("FROM EDIT IMAGE", false);
                break;
            case "notice":
                // from here we will get the NOTICE_ID notification sent from server.
                intent = NoticeDetailsActivity.Companion.getIntent(this, Objects.requireNonNull(remoteMessage.getData().get("NOTICE_ID")));
                break;
            case "live_class_list":
                intent = new Intent(this, LiveClassesBySubscriptionActivity.class)
                        .putExtra("courseId", remoteMessage.getData().get("courseId"))
                        .putExtra("subscriptionId", remoteMessage.getData().get("subscriptionId"))
                        .putExtra("isPaid",1)
                        ;
                break;
            case "live_class":
                // Both MEETING_ID and MEETING_PASS must be present; if either is missing, this
                // throws and the message is dropped in onMessageReceived's catch.
                intent = LiveClassActivity.Companion.getIntent(this, Objects.requireNonNull(remoteMessage.getData().get("MEETING_ID")), Objects.requireNonNull(remoteMessage.getData().get("MEETING_PASS")));
                break;
            default:
                intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // FLAG_IMMUTABLE is required when targeting Android 12 or later, and it stops the holder
        // of the PendingIntent from changing its intent or extras. A request code of its own keeps
        // an earlier notification's PendingIntent (same screen, other extras) from being reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_IMMUTABLE);

        Timber.tag(TAG).d("onMessageReceived: " + title + " " + messageBody + " " + click_action + " " + dataInfo);

        // The builder and the channel created below use the same channel id. On Android 8.0 and
        // later, a notification posted to a channel that does not exist is not shown.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8.0 and later, the channel's importance decides sound and priority, so the
        // sound, vibrate and priority settings on this builder only take effect on older versions.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.favicon_32x32)
                        .setContentTitle(title)//FCM payload - title
                        .setContentText(messageBody)//FCM payload - body
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so calling
            // this on every message keeps the importance from the first creation.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The cast keeps only the low 32 bits of the millisecond time. Each notification gets a
        // different id in practice, so a new one does not replace an earlier one.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }
}
