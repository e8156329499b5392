/*
 * Runs the SDK video room as a bound foreground service that owns one LiveWebSocket. Each start
 * command creates the notification channel, builds the notification from the client-supplied
 * builder or the SDK default, attaches a tap intent to DummyActivity and promotes the service to
 * the foreground, then drops any existing socket. Bound clients reach the instance through
 * BoundServiceBinder and ask getWebSocketConnection for the shared socket, which is created on
 * first request and reused until reset.
 */
package com.jalvetor.tmvaas.service.sdkForegroundService

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalvetor.tmvaas.DummyActivity
import com.jalvetor.tmvaas.builder.TMVaaSBuilder
import com.jalvetor.tmvaas.connection.LiveWebSocket
import com.jalvetor.tmvaas.data.RoomConfiguration
import com.jalvetor.tmvaas.iUtils.LiveClassHandler
import com.jalvetor.tmvaas.iUtils.RetryClosable
import com.jalvetor.tmvaas.iUtils.implementable.ServiceNotificationBuilder
import com.jalvetor.tmvaas.ui.VideoRoom
import com.jalvetor.tmvaas.utils.VideoRoomContext

class SDKVideoRoomForegroundService : Service() {

    private val TAG = "SDK_BoundService"

    private val serviceBinder = BoundServiceBinder()

    override fun onBind(intent: Intent?): IBinder {
        return serviceBinder
    }

    private fun getPendingIntent(): PendingIntent {
        val intent = Intent(this, DummyActivity::class.java)
        // FLAG_IMMUTABLE satisfies Android 12+, where every PendingIntent must declare its
        // mutability.
        return PendingIntent.getActivity(this, 22222, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    private var webSocket: LiveWebSocket? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Serialises concurrent start commands so channel creation, foreground promotion and
        // socket reset do not interleave.
        synchronized(this) {
            createNotificationChannel()
            val serviceNotification: ServiceNotificationBuilder =
                TMVaaSBuilder.getClientForegroundServiceNotification() ?: SDKForegroundServiceNotificationBuilder()
            notification = serviceNotification.getNotification(this@SDKVideoRoomForegroundService)
            notification.setContentIntent(getPendingIntent())
            startForeground(22222, notification.build())
            // Each start discards any previous socket, so the next getWebSocketConnection call
            // opens a new one.
            resetWebSocket()
        }
        return START_STICKY
    }

    lateinit var notification: NotificationCompat.Builder

    inner class BoundServiceBinder : Binder() {
        // call getService() to get the current SDKVideoRoomForegroundService instance.
        fun getService(): SDKVideoRoomForegroundService = this@SDKVideoRoomForegroundService
    }

    internal fun getWebSocketConnection(roomConfig: RoomConfiguration, videoRoom: VideoRoom, videoRoomContext: VideoRoomContext): LiveWebSocket {
        if (webSocket == null) {
            synchronized(SDKVideoRoomForegroundService::class.java) {
                if (webSocket == null)
                    webSocket = LiveWebSocket(
                        "wss://${roomConfig.url}/${roomConfig.classId}",
                        videoRoom.clientConfig.userId, videoRoom.clientConfig.authKey,
                        (videoRoom as LifecycleOwner).lifecycleScope,
                        videoRoom as RetryClosable,
                        videoRoomContext as LiveClassHandler
                    )
            }
        }

        return webSocket as LiveWebSocket
    }

    fun resetWebSocket() {
        // Closes with reason "service" before clearing, so the old connection is shut down rather
        // than just forgotten.
        webSocket?.close("service")
        clearWebSocket()
    }

    fun clearWebSocket() {
        this.webSocket = null
    }

    fun onStopService() {
        TMVaaSBuilder.setServiceBound(false)
        stopSelf()
        // Calls onDestroy directly so the socket is closed and the foreground notification removed
        // right away.
        onDestroy()
    }

    override fun onDestroy() {
        resetWebSocket()
        stopForeground(true)
        super.onDestroy()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android 8.0; earlier versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NotificationManager::class.java)
            val notificationChannel: NotificationChannel
            val channelId = "TMVAAS_NOTIFICATION_ID"
            val channelName = "Foreground Service Channel"
            notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}
