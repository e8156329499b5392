/*
 * Asks for the draw-over-other-apps permission. requestPermission opens the system's overlay page
 * for this app and, when the user comes back, checks Settings.canDrawOverlays again: onGranted runs
 * when overlays are now allowed, onDenied otherwise (the page itself never returns RESULT_OK).
 * The handler is built lazily, possibly after the activity has started, so the page is registered
 * on the activity's result registry at the time of asking and unregistered once it has answered.
 */
package com.jalvetor.android_permissions

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

class OverlayPermissionHandler(val activity: ComponentActivity) {

    fun requestPermission(onGranted: (() -> Unit)?, onDenied: (() -> Unit)?) {
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            RESULT_KEY, ActivityResultContracts.StartActivityForResult()
        ) {
            launcher?.unregister()
            if (Settings.canDrawOverlays(activity)) onGranted?.invoke() else onDenied?.invoke()
        }
        launcher.launch(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", activity.packageName, null))
        )
    }

    private companion object {
        const val RESULT_KEY = "com.jalvetor.android_permissions.OverlayPermission"
    }
}
