/*
 * Joins a live class's Zoom meeting straight from a push notification. getIntent puts the
 * meeting number and password into the Intent. onCreate shows the progress bar of
 * activity_live_class, initialises the Zoom SDK when no other screen has done so yet (with the
 * same parameters as the live class list), and joins as soon as the SDK is ready: with the
 * options and the "NAME ID" display name the live class list uses, or, when a meeting is already
 * running, by returning to it. The screen then closes and leaves the meeting to the SDK. Missing
 * extras, a failed initialisation or a missing meeting service end it with a toast.
 */
package com.norvivel.edulive.ViewActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.databinding.ActivityLiveClassBinding
import timber.log.Timber
import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingService
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKInitParams
import us.zoom.sdk.ZoomSDKInitializeListener

class LiveClassActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLiveClassBinding
    private lateinit var sessionManager: SessionManager
    private var meetingId: String? = null
    private var meetingPass: String? = null

    companion object {
        private const val TAG = "LiveClassActivity"
        private const val KEY_MEETING_ID = "MEETING_ID"
        private const val KEY_MEETING_PASS = "MEETING_PASS"

        /**
         * The extra keys match the data keys of the live class notification.
         */
        fun getIntent(context: Context, meetingId: String, meetingPass: String): Intent {
            return Intent(context, LiveClassActivity::class.java)
                .putExtra(KEY_MEETING_ID, meetingId)
                .putExtra(KEY_MEETING_PASS, meetingPass)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is a <merge>, so it is inflated straight into the content frame.
        binding = ActivityLiveClassBinding.inflate(
            layoutInflater,
            findViewById<ViewGroup>(android.R.id.content)
        )
        supportActionBar?.hide()

        sessionManager = SessionManager(this)
        sessionManager.checkLogin()
        // checkLogin has already sent the user to log in or pick a goal.
        if (isFinishing) return

        meetingId = intent.getStringExtra(KEY_MEETING_ID)
        meetingPass = intent.getStringExtra(KEY_MEETING_PASS)
        if (meetingId.isNullOrEmpty()) {
            Toast.makeText(this, "This live class has no meeting to join", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        val zoomSDK = ZoomSDK.getInstance()
        if (zoomSDK.isInitialized()) {
            joinLiveClass()
        } else {
            initializeZoomSDK(zoomSDK)
        }
    }

    /**
     * Same parameters as the live class list. The join waits for the result, which may arrive
     * on another thread.
     */
    private fun initializeZoomSDK(zoomSDK: ZoomSDK) {
        val initParams = ZoomSDKInitParams()
        initParams.appKey = "YOUR_ZOOM_APP_KEY"
        initParams.appSecret = "YOUR_ZOOM_APP_SECRET"
        initParams.domain = "zoom.us"
        initParams.enableLog = true
        val listener = object : ZoomSDKInitializeListener {
            override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
                Timber.tag(TAG).d("Zoom SDK initialization result: %s (%s)", errorCode, internalErrorCode)
                runOnUiThread {
                    if (isFinishing || isDestroyed) return@runOnUiThread
                    // 0 is the SDK's success code.
                    if (errorCode == 0) {
                        joinLiveClass()
                    } else {
                        Toast.makeText(
                            this@LiveClassActivity,
                            "Couldn't start the live class. Please try again",
                            Toast.LENGTH_LONG
                        ).show()
                        finish()
                    }
                }
            }

            override fun onZoomAuthIdentityExpired() {

            }
        }
        zoomSDK.initialize(this, listener, initParams)
    }

    /**
     * Joins with most in-meeting features turned off, as the live class list does, or returns to
     * the meeting that is already running; then hands over to the SDK and closes.
     */
    private fun joinLiveClass() {
        val sdk = ZoomSDK.getInstance()
        val meetingService: MeetingService? = sdk.getMeetingService()
        sdk.getMeetingSettingsHelper().disableCopyMeetingUrl(true)
        if (meetingService == null) {
            Toast.makeText(this, "Couldn't start the live class. Please try again", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        if (meetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_IDLE) {
            val opts = JoinMeetingOptions()
            opts.no_driving_mode = true
            opts.no_invite = true
            opts.no_meeting_end_message = true
            opts.no_dial_in_via_phone = true
            opts.no_dial_out_to_phone = true
            opts.no_disconnect_audio = true
            opts.no_share = true
            opts.no_video = true
            opts.no_audio = true
            opts.invite_options = 0
            opts.meeting_views_options = 117
            opts.no_meeting_error_message = true

            val userDetail = sessionManager.userDetail
            val params = JoinMeetingParams()
            params.displayName = userDetail["NAME"] + " " + userDetail["ID"]
            params.meetingNo = meetingId
            params.password = meetingPass ?: ""
            val joinResponse = meetingService.joinMeetingWithParams(this, params, opts)
            Timber.tag(TAG).d("Zoom SDK join meeting response: %s", joinResponse)
        } else {
            meetingService.returnToMeeting(this)
        }
        binding.progressBar.visibility = View.GONE
        finish()
        overridePendingTransition(0, 0)
    }
}
