/*
 * Checks and requests runtime permissions for one activity. checkPermissions maps each permission
 * to its PermissionsStatus id. requestPermissions asks the system under a request code of its own
 * and keeps the callback under that code; the activity hands the system's answer back through
 * onRequestPermissionsResult (AndroidPermissionsBuilder.registerRequestPermissionResultCallback),
 * which calls that callback once with every permission asked mapped to its id. A permission the
 * answer leaves out (an interrupted request) counts as denied; answers to other codes are ignored.
 * activityResultLauncher is the activity's launcher for pages opened for a result.
 */
package com.jalvetor.android_permissions

import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class AndroidPermissionHandler(val activity: ComponentActivity) {
    var activityResultLauncher: ActivityResultLauncherInterface? = null

    private val pendingRequests = HashMap<Int, Pair<Array<String>, (Map<String, Int>) -> Unit>>()
    private var nextRequestCode = FIRST_REQUEST_CODE

    fun checkPermissions(permissions: Array<String>): Map<String, Int> =
        permissions.associateWith {
            if (ContextCompat.checkSelfPermission(activity, it) == PermissionsStatus.GRANTED.id) {
                PermissionsStatus.GRANTED.id
            } else {
                PermissionsStatus.DENIED.id
            }
        }

    fun requestPermissions(permissions: Array<String>, resultCallback: (Map<String, Int>) -> Unit) {
        val requestCode = nextRequestCode++
        pendingRequests[requestCode] = permissions to resultCallback
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val (asked, resultCallback) = pendingRequests.remove(requestCode) ?: return
        val answered = permissions.zip(grantResults.toTypedArray()).toMap()
        resultCallback(asked.associateWith { answered[it] ?: PermissionsStatus.DENIED.id })
    }

    private companion object {
        // Request codes must fit in 16 bits for a FragmentActivity.
        const val FIRST_REQUEST_CODE = 0x4A00
    }
}
