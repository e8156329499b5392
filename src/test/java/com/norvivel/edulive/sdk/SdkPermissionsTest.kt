/*
 * The video-room SDK's permission requests through AndroidPermissionsBuilder from an activity:
 * runtime permissions and their answers, the overlay permission and the screen-capture consent.
 */
package com.norvivel.edulive.sdk

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.jalvetor.android_permissions.AndroidPermissionsBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * Tests the SDK's permission builder against a host activity built by Robolectric, in three flows.
 * First, a runtime-permission check, then a request whose answer reaches the builder only through
 * the activity's onRequestPermissionsResult. Second, the overlay settings page, where the setting
 * is checked again on return. Third, the screen-capture consent, whose result Intent is passed to
 * the caller. Each test gets a fresh activity and a builder made for it in setUp, after the
 * previous shared instance is destroyed. Robolectric shadows play the system: they grant
 * permissions, record requests and started activities, and deliver results back.
 */
@RunWith(RobolectricTestRunner::class)
class SdkPermissionsTest {
    /** A host activity as the SDK expects one: it hands runtime-permission answers to the builder. */
    class HostActivity : AppCompatActivity() {
        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // Without this hand-off the builder never sees the system's answer, so the callback
            // given to requestMediaPermissions would never run.
            AndroidPermissionsBuilder.fetchInstance()
                .registerRequestPermissionResultCallback(requestCode, permissions, grantResults)
        }
    }

    private lateinit var activity: HostActivity
    private lateinit var permissions: AndroidPermissionsBuilder

    @Before
    fun setUp() {
        // Clears the shared instance that HostActivity fetches, so each test works with one made
        // for its own activity.
        AndroidPermissionsBuilder.destroy()
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        permissions = AndroidPermissionsBuilder.instantiate(activity)
    }

    @Suppress("DEPRECATION")
    @Test
    fun runtimePermissionsAreCheckedRequestedAndAnswered() {
        shadowOf(activity.application).grantPermissions(CAMERA)
        // Only CAMERA was granted above, so the check is expected to report RECORD_AUDIO as
        // denied.
        assertEquals(mapOf(CAMERA to PERMISSION_GRANTED, RECORD_AUDIO to PERMISSION_DENIED),
            permissions.checkAndroidPermissions(arrayOf(CAMERA, RECORD_AUDIO)))

        var answer: Map<String, Int>? = null
        permissions.requestMediaPermissions(arrayOf(RECORD_AUDIO)) { answer = it }
        // The shadow records the request the builder made, including the request code that the
        // simulated answer below must carry back.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(RECORD_AUDIO), request.requestedPermissions.toList())
        // The system answers the activity, which hands the answer on.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(RECORD_AUDIO), intArrayOf(PERMISSION_GRANTED))
        // The callback receives the permission-to-result map built from the answer passed to the
        // activity.
        assertEquals(mapOf(RECORD_AUDIO to PERMISSION_GRANTED), answer)
    }

    @Test
    fun overlayPermissionOpensItsPageAndRechecksOnReturn() {
        ShadowSettings.setCanDrawOverlays(false)
        var granted = false
        permissions.checkDrawOverOtherAppPermission(onGranted = { granted = true }, onDenied = { fail("denied") })
        // The builder is expected to open the system page for this app's overlay permission with a
        // result request.
        val page = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.action)
        assertEquals("package:" + activity.packageName, page.dataString)

        ShadowSettings.setCanDrawOverlays(true) // the user allows it on that page and comes back
        // RESULT_CANCELED still leads to onGranted, because the outcome follows the setting, now
        // true, rather than the page's result code.
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null)
        assertTrue(granted)
    }

    @Test
    fun screenCaptureConsentHandsOverTheResultData() {
        var granted: Intent? = null
        permissions.checkScreenShareCapturePermission({ granted = it }, { fail("declined") })
        val consent = shadowOf(activity).peekNextStartedActivityForResult().intent

        // The extra 7 is read back from the Intent given to the success callback, which shows the
        // consent result data is passed on.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, Intent().putExtra("projection", 7))
        assertEquals(7, granted!!.getIntExtra("projection", 0))
    }
}
