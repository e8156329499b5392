/*
 * The answer a runtime permission check or request gives for one permission. id is the platform's
 * own code (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED), so a result map from the
 * permission handlers can be compared with PermissionsStatus.GRANTED.id.
 */
package com.jalvetor.android_permissions

import android.content.pm.PackageManager

enum class PermissionsStatus(val id: Int) {
    GRANTED(PackageManager.PERMISSION_GRANTED),
    DENIED(PackageManager.PERMISSION_DENIED)
}
