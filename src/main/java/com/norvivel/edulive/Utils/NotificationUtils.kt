/*
 * Push notification helpers: creates the notification channel that push messages are posted to
 * (Android 8.0 and later), and registers this device's FCM token with the server for the
 * logged-in user (PUT .../android-app/me/fcm-token, form field "token", sent in the background;
 * the outcome is only logged).
 */
package com.norvivel.edulive.Utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.norvivel.edulive.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

class NotificationUtils {
    companion object {
        private const val TAG = "NotificationUtils"
        private const val FCM_TOKEN_URL = "https://api.learning-portal.example/android-app/me/fcm-token"

        /**
         * Uses the channel id the FCM service and the manifest's default channel use. Creating it
         * again is harmless: Android keeps the existing channel's importance.
         */
        fun createNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val channel = NotificationChannel(
                context.getString(R.string.default_notification_channel_id),
                "Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }

        /**
         * accessToken is the session's token for the x-auth-token header; it is sent as given,
         * even when empty, and the server's refusal is then only logged.
         */
        fun sendRegistrationToServer(token: String, accessToken: String) {
            val request = Request.Builder()
                .url(FCM_TOKEN_URL)
                .header("x-auth-token", accessToken)
                .put(FormBody.Builder().add("token", token).build())
                .build()
            OkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Timber.tag(TAG).w(e, "sendRegistrationToServer: request failed")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        if (it.isSuccessful) {
                            Timber.tag(TAG).d("sendRegistrationToServer: token registered")
                        } else {
                            Timber.tag(TAG).w("sendRegistrationToServer: response code %s", it.code)
                        }
                    }
                }
            })
        }
    }
}
