/*
 * The task, launched as a coroutine block, that tracks the Bluetooth SCO audio link while the
 * router is in use: it listens to the system's SCO audio-state broadcasts for as long as it runs and
 * logs each state (connecting, connected, disconnected, error), so a link that fails or drops shows.
 */
package bluetooth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import timber.log.Timber

class BluetoothScoTask(private val router: BluetoothAudioRouter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = router.activity.applicationContext
        callbackFlow {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    trySend(intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR))
                }
            }
            context.registerReceiver(receiver, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
            awaitClose { context.unregisterReceiver(receiver) }
        }.collect { Timber.tag("AudioManager").d("Bluetooth SCO audio state -> $it") }
    }
}
