/*
 * Supplies the notification required by the ServiceNotificationBuilder contract. It shows a fixed
 * title and description on the channel named by NotificationChannelId.
 */
package com.norvivel.edulive.noitification

import android.content.Context
import android.graphics.Color
import androidx.core.app.NotificationCompat
import com.norvivel.edulive.R
import com.jalvetor.tmvaas.iUtils.implementable.ServiceNotificationBuilder

class NotificationBuilder(
    private val title: String,
    private val description: String
) : ServiceNotificationBuilder {

    /**
     * Creates a new builder on every call, stamped with the current time. Low priority plus
     * setOnlyAlertOnce keeps later updates to a notification that is already showing from alerting
     * again.
     */
    override fun getNotification(context: Context): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, NotificationChannelId)
            .setSmallIcon(R.drawable.favicon_32x32)
            .setColor(Color.argb(255, 0, 102, 204))
            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOnlyAlertOnce(true)
            .setContentTitle(title)
            .setContentText(description)
    }
}
