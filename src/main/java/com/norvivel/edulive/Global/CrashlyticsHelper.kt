/*
 * Exposes Firebase Crashlytics calls as static methods, so Java callers can set a user id, add log
 * lines or turn off collection.
 */
package com.norvivel.edulive.Global

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsHelper {
    @JvmStatic
    fun setUserIdentifier(id: String) {
        FirebaseCrashlytics.getInstance().setUserId(id)
    }

     @JvmStatic
    fun addCustomLog(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    @JvmStatic
    fun disableCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
    }
}
