/*
 * What a client of the video-room SDK implements to supply the notification that the SDK's
 * foreground service shows while a room is running.
 */
package com.jalvetor.tmvaas.iUtils.implementable

import android.content.Context
import androidx.core.app.NotificationCompat

interface ServiceNotificationBuilder {
    fun getNotification(context: Context): NotificationCompat.Builder
}
