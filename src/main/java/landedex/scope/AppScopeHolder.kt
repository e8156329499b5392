/*
 * Holds what the media helpers share for the whole process: one Handler on the main thread, on
 * which audio-focus changes are delivered. instance is made on first use.
 */
package landedex.scope

import android.os.Handler
import android.os.Looper

class AppScopeHolder private constructor() {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun handler(): Handler = mainHandler

    companion object {
        val instance: AppScopeHolder by lazy { AppScopeHolder() }
    }
}
