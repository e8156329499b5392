/*
 * The task, launched as a coroutine block, that turns Bluetooth headset connections into the
 * router's connected flow: true when a headset connects, false when it disconnects. It reads the
 * connection-state broadcasts that the router's connectionReceiver passes on, and what the profile
 * listener reports when the headset proxy comes up with a headset already connected (true) or the
 * profile service goes away (false).
 */
package bluetooth

import android.bluetooth.BluetoothAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class BluetoothConnectionTask(private val router: BluetoothAudioRouter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Subscribed at once, so a report the listener makes right after the proxy comes up is not missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            router.profileListener.connectedMutable.collect { router.connectedMutable.emit(it) }
        }
        router.connectionEvents.collect { intent ->
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_CONNECTED -> router.connectedMutable.emit(true)
                BluetoothAdapter.STATE_DISCONNECTED -> router.connectedMutable.emit(false)
            }
        }
    }
}
