/*
 * Receives Bluetooth profile proxy callbacks, keeps the HEADSET and A2DP proxies, and reports
 * events through shared flows emitted on the shared media scope. On Android 12 and above, a
 * connected callback first checks BLUETOOTH_CONNECT; when it is not granted, true goes to the
 * public flow and the proxy is dropped. Otherwise the proxy is stored by profile type, and true
 * goes to connectedMutable when the proxy already has connected devices. A disconnection emits false
 * to that same flow.
 */
package bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothProfile
import android.os.Build

import com.jalvetor.android_permissions.AndroidPermissionsBuilder
import com.jalvetor.android_permissions.PermissionsStatus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import timber.log.Timber

import landedex.scope.MediaScope
import landedex.scope.MediaScopeBuilder

@SuppressLint("MissingPermission")
class BluetoothProfileListener(private val permissionsBuilder: AndroidPermissionsBuilder) :
    BluetoothProfile.ServiceListener {
    val scope: MediaScope by lazy {
        // the scope builder is shared and created on first use
        if (MediaScopeBuilder.instance == null) {
            MediaScopeBuilder.instance = MediaScopeBuilder()
        }
        (MediaScopeBuilder.instance as MediaScopeBuilder).build()
    }
    /**
     * Created with no replay, so values emitted while nothing is collecting are dropped.
     */
    val connectedMutable = MutableSharedFlow<Boolean>()
    private val bluetoothConnectNotGrantedMutable = MutableSharedFlow<Boolean>()
    private val bluetoothConnectNotGranted = bluetoothConnectNotGrantedMutable.asSharedFlow()

    var headset: BluetoothProfile? = null
    var a2dp: BluetoothProfile? = null
    override fun onServiceDisconnected(profile: Int) {
        Timber.tag("AudioManager").d("Bluetooth profile disconnected -> $profile")
        // Launched in a coroutine because emit suspends and this callback is not a suspend
        // function.
        scope.launch { connectedMutable.emit(false) }
    }

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val perm = permissionsBuilder.checkAndroidPermissions(
                arrayOf(Manifest.permission.BLUETOOTH_CONNECT),
            )[Manifest.permission.BLUETOOTH_CONNECT]
            // A missing map entry yields null, which also counts as not granted.
            val permOk = perm == PermissionsStatus.GRANTED.id
            if (!permOk) {
                // signal that the connect permission is missing
                scope.launch {
                    bluetoothConnectNotGrantedMutable.emit(true)
                }
                return
            }
        }

        // Any other profile value falls through without storing the proxy.
        when (profile) {
            BluetoothProfile.HEADSET -> {
                this.headset = proxy
            }
            BluetoothProfile.A2DP -> {
                this.a2dp = proxy
            }
        }

        Timber.tag("AudioManager").d("Bluetooth profile connected -> $profile")
        // Emits only when this proxy already lists at least one connected device; a proxy with
        // none, or another profile type, leaves the flow silent.
        if (listOf(BluetoothProfile.HEADSET, BluetoothProfile.A2DP).contains(profile) && proxy.connectedDevices.size > 0) {
            scope.launch { connectedMutable.emit(true) }
        }
    }

    fun getBluetoothConnectNotGranted(): SharedFlow<Boolean> {
        return bluetoothConnectNotGranted
    }

}
