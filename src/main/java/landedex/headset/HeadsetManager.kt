/*
 * Follows the wired headset for one activity. receiver turns the system's headset-plug broadcasts
 * into headsetFlow (true while a headset is plugged in, the latest state kept for a new collector);
 * HeadsetMonitorTask registers it on context, where the sticky broadcast gives the current state at
 * once. scope is the manager's own scope, made on first use, in which that task runs.
 */
package landedex.headset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class HeadsetManager(activity: ComponentActivity) {
    val context: Context = activity.applicationContext

    val scope: Lazy<CoroutineScope> = lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    private val headsetMutable =
        MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val headsetFlow: Flow<Boolean> = headsetMutable.asSharedFlow()

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_HEADSET_PLUG) {
                headsetMutable.tryEmit(intent.getIntExtra("state", 0) == 1)
            }
        }
    }
}
