/*
 * Wraps an activity's Bluetooth access. The system BluetoothManager, its adapter and an
 * AudioRoutingHelper are created lazily on first access. A BluetoothProfileListener is built at
 * construction, and its permission-signal flow is passed straight out through
 * getBluetoothConnectNotGranted.
 */
package bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity

import com.jalvetor.android_permissions.AndroidPermissionsBuilder

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

import landedex.scope.MediaScopeBuilder

class BluetoothAudioRouter(val activity: ComponentActivity) {
    val scope = lazy {
        // the scope builder is shared and created on first use
        if (MediaScopeBuilder.instance == null) {
            MediaScopeBuilder.instance = MediaScopeBuilder()
        }
        (MediaScopeBuilder.instance as MediaScopeBuilder).build()
    }
    private val bluetoothManager by lazy {
        activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }
    /**
     * Nullable because a BluetoothManager reports no adapter on devices without Bluetooth.
     */
    val bluetoothAdapter: BluetoothAdapter? by lazy { bluetoothManager.adapter }
    val helper: AudioRoutingHelper by lazy { AudioRoutingHelper() }
    /**
     * Reuses the shared permissions builder when one already exists, otherwise instantiates it
     * against this activity; this runs eagerly when the router is constructed, not on first use.
     */
    val profileListener = BluetoothProfileListener(
        if (AndroidPermissionsBuilder.isInstantiated()) AndroidPermissionsBuilder.fetchInstance()
        else AndroidPermissionsBuilder.instantiate(activity)
    )
    val connectedMutable = MutableSharedFlow<Boolean>()
    val connected = connectedMutable as SharedFlow<Boolean>
    // Connection-state broadcasts, passed on to BluetoothConnectionTask.
    val connectionEvents = MutableSharedFlow<Intent>(extraBufferCapacity = 16)
    val connectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { connectionEvents.tryEmit(intent) }
    }
    private val bluetoothConnectNotGranted = profileListener.getBluetoothConnectNotGranted()


    /**
     * The listener fills this flow only with true, emitted when BLUETOOTH_CONNECT is found not
     * granted on Android 12 and above, so collectors see a missing-permission signal rather than
     * device connection state.
     */
    fun getBluetoothConnectNotGranted(): SharedFlow<Boolean> {
        return bluetoothConnectNotGranted
    }

    companion object Factory {
        fun create(activity: ComponentActivity): BluetoothAudioRouter {
            return BluetoothAudioRouter(activity)
        }
    }
}
