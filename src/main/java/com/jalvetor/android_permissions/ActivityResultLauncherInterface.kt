/*
 * What the activity hands to AndroidPermissionsBuilder (registerActivityResultLauncherImpl) so that
 * the builder can open a page for a result, such as the app's system settings page. The activity
 * launches the Intent with its own result launcher and calls resultCallback once the page is closed,
 * with true when it came back with RESULT_OK.
 */
package com.jalvetor.android_permissions

import android.content.Intent

interface ActivityResultLauncherInterface {
    fun launchIntentForResult(intent: Intent, resultCallback: (Boolean) -> Unit)
}
