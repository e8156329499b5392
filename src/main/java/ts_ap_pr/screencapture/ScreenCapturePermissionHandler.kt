/*
 * Asks the user for consent to capture the screen. mediaProjectionManager is the system's screen
 * projection service (null where the device has none). activityResultLauncherImpl opens the
 * consent screen from the Intent the manager creates and calls success with the result data the
 * capture needs, or failure when the user declines or there is no Intent. The handler is built
 * lazily, possibly after the activity has started, when registerForActivityResult would throw, so
 * the launcher registers on the activity's result registry at the time of asking and unregisters
 * once the screen has answered.
 */
package ts_ap_pr.screencapture

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

class ScreenCapturePermissionHandler(private val activity: ComponentActivity) {
    val mediaProjectionManager: MediaProjectionManager? =
        activity.getSystemService(MediaProjectionManager::class.java)

    val activityResultLauncherImpl = ResultLauncher()

    inner class ResultLauncher {
        fun getActivityResultLauncher(intent: Intent?, success: (Intent) -> Unit, failure: () -> Unit) {
            if (intent == null) {
                failure()
                return
            }
            var launcher: ActivityResultLauncher<Intent>? = null
            launcher = activity.activityResultRegistry.register(
                RESULT_KEY, ActivityResultContracts.StartActivityForResult()
            ) { result ->
                launcher?.unregister()
                val data = result.data
                if (result.resultCode == Activity.RESULT_OK && data != null) success(data) else failure()
            }
            launcher.launch(intent)
        }
    }

    private companion object {
        const val RESULT_KEY = "ts_ap_pr.screencapture.ScreenCapture"
    }
}
