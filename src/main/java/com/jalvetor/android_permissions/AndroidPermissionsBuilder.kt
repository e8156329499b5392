/*
 * Gives an activity one shared entry point for the overlay, screen-capture and runtime permission
 * flows. It does this by delegating to three handlers that are built lazily from the same
 * activity. The companion keeps a single instance: instantiate creates it once, fetchInstance
 * reads it, and destroy clears it so that a later instantiate can bind a new activity. Runtime
 * permission results come back in through registerRequestPermissionResultCallback. The
 * settings-page flow needs a launcher set through registerActivityResultLauncherImpl beforehand.
 */
package com.jalvetor.android_permissions

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import timber.log.Timber
import ts_ap_pr.screencapture.ScreenCapturePermissionHandler

class AndroidPermissionsBuilder(private val _activity: ComponentActivity) {
    /**
     * Each handler is built only on first use, so a permission flow that is never used never
     * constructs its handler.
     */
    private val _drawOverOtherAppPermissionInstance by lazy {
        OverlayPermissionHandler(_activity)
    }

    private val _screenCapturePermissionInstance by lazy {
        ScreenCapturePermissionHandler(_activity)
    }

    private val _androidPermissionInstance by lazy {
        AndroidPermissionHandler(_activity)
    }

    companion object {
        private var instance: AndroidPermissionsBuilder? = null

        /**
         * Later calls return the existing instance and ignore the activity passed in, so a caller
         * with a new activity must call destroy first.
         */
        fun instantiate(activity: ComponentActivity): AndroidPermissionsBuilder {
            if(instance == null) { instance = AndroidPermissionsBuilder(activity) }
            return instance as AndroidPermissionsBuilder
        }

        fun isInstantiated(): Boolean {
            return instance != null
        }

        /**
         * Precondition: instantiate has run and destroy has not run since; otherwise the cast
         * fails with an exception.
         */
        fun fetchInstance(): AndroidPermissionsBuilder {
            return instance as AndroidPermissionsBuilder
        }

        fun destroy() {
            instance = null
        }
    }

    fun checkDrawOverOtherAppPermission(
        onGranted: (() -> Unit)? = null,
        onDenied: (() -> Unit)? = null
    ) {
        _drawOverOtherAppPermissionInstance.let {
            // When overlays are already allowed, onGranted fires at once and the handler is never
            // asked to request anything.
            if (!Settings.canDrawOverlays(it.activity)) {
                Timber.tag("AndroidPermissionDrawOverOtherApp").d("Requesting DrawOverOtherApp Permission.")
                it.requestPermission(onGranted, onDenied)
            } else {
                Timber.tag("AndroidPermissionDrawOverOtherApp").d("DrawOverOtherApp Permission Granted.")
                onGranted?.invoke()
            }
        }
    }

    fun checkScreenShareCapturePermission(successCallback: (Intent) -> Unit, failureCallback: () -> Unit) {
        _screenCapturePermissionInstance.let {
            // With no projection manager the method simply returns, and neither successCallback
            // nor failureCallback is invoked.
            if (it.mediaProjectionManager == null) {
                return
            } else {
                Timber.tag("AndroidPermissionScreenCaptureTag").d("Requesting ScreenCapture Permission")
                it.activityResultLauncherImpl.getActivityResultLauncher(
                    it.mediaProjectionManager?.createScreenCaptureIntent(),
                    successCallback, failureCallback)
            }
        }
    }

    fun registerActivityResultLauncherImpl(activityResultLauncherInterface: ActivityResultLauncherInterface) {
        _androidPermissionInstance.activityResultLauncher = activityResultLauncherInterface
    }

    fun requestSystemSettingsPage(resultCallback: (Boolean) -> Unit) {
        _androidPermissionInstance.let {
            Timber.tag("AndroidPermissionDebug").d("requestSystemSettingsPage.")
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", it.activity.packageName, null)
            }
            // The safe call means nothing launches and resultCallback never runs unless
            // registerActivityResultLauncherImpl was called first.
            it.activityResultLauncher?.launchIntentForResult(intent, resultCallback)
        }
    }

    fun checkAndroidPermissions(permissions: Array<String>) = _androidPermissionInstance.checkPermissions(permissions)

    fun registerRequestPermissionResultCallback(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        _androidPermissionInstance.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun requestMediaPermissions(permission: Array<String>, permissionResultCallback: (Map<String, Int>) -> Unit) {
        _androidPermissionInstance.requestPermissions(permission, permissionResultCallback)
    }
}
