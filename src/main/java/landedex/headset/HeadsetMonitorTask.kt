/*
 * The task, launched as a coroutine block, that starts following the wired headset: it registers
 * the manager's receiver for the system's headset-plug broadcasts on the manager's context.
 */
package landedex.headset

import android.content.IntentFilter
import android.media.AudioManager
import kotlinx.coroutines.CoroutineScope

class HeadsetMonitorTask(private val headsetManager: HeadsetManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        headsetManager.context.registerReceiver(headsetManager.receiver, IntentFilter(AudioManager.ACTION_HEADSET_PLUG))
    }
}
