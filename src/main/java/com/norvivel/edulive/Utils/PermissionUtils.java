/*
 * Runtime permission check: whether every one of the given permissions is already granted.
 */
package com.norvivel.edulive.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /**
     * True when no permissions are given.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
