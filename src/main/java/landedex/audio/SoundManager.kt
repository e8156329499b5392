/*
 * Manages call audio for a voice-communication session. On construction it requests audio focus,
 * puts the audio manager into communication mode, and picks speaker or earpiece output depending
 * on whether a wired or USB audio output is present. It then launches three coroutines on the
 * shared media scope, driven by focus events, Bluetooth headset connection and wired headset
 * changes. Each of them writes the single speakerphoneOn flag and calls applySpeakerphone, so the
 * most recent event decides the route. A Bluetooth connection change also turns SCO on or off, and
 * the companion keeps one shared instance.
 */
package landedex.audio

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler

import androidx.activity.ComponentActivity

import com.jalvetor.tmvaas_media.core.AudioManagerCallbackListener

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow

import timber.log.Timber

import bluetooth.BluetoothAudioRouter
import bluetooth.BluetoothConnectionTask
import bluetooth.BluetoothScoTask

import landedex.headset.HeadsetManager
import landedex.headset.HeadsetMonitorTask
import landedex.scope.AppScopeHolder
import landedex.scope.MediaScope
import landedex.scope.MediaScopeBuilder

class SoundManager(
    val activity: ComponentActivity,
    val listener: AudioManagerCallbackListener?
) {
    // The handler on which the audio focus changes are delivered.
    val handler: Handler by lazy { AppScopeHolder.instance.handler() }

    // The application media scope to launch all the tasks that we have.
    val mediaScope: MediaScope by lazy {
        // The builder is created on first use and kept in its own companion, and every
        // SoundManager calls build on that same builder.
        if (MediaScopeBuilder.instance == null) {
            MediaScopeBuilder.instance = MediaScopeBuilder()
        }
        (MediaScopeBuilder.instance as MediaScopeBuilder).build()
    }

    // The application context of the activity.
    val applicationContext by lazy { activity.applicationContext }

    // The system audio service.
    val audioManager: AudioManager by lazy {
        applicationContext.getSystemService(AudioManager::class.java)
    }

    // The listener for the audio focus changes.
    val audioFocusListener: AudioFocusListener by lazy { AudioFocusListener() }

    // Sets the USAGE and CONTENT type of the AudioFocusRequest.
    val audioAttributes: AudioAttributes by lazy {
        AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
    }

    // Tracks wired headset connections.
    val headsetManager: HeadsetManager by lazy { HeadsetManager(activity) }

    // A Bluetooth proxy for the audio profile and also the connection state of that profile.
    val bluetoothManager: BluetoothAudioRouter = BluetoothAudioRouter.create(activity)
    val bluetoothConnectNotGrantedFlow: SharedFlow<Boolean> = bluetoothManager.getBluetoothConnectNotGranted()

    // Whether the speakerphone should be on.
    var speakerphoneOn = false
    /**
     * This is assigned only on API 26 and newer, where requestAudioFocus stores the request it
     * builds; on older versions it stays null.
     */
    var audioFocusRequest: AudioFocusRequest? = null

    /**
     * Order matters here: speakerphoneOn is computed from the current outputs before
     * applySpeakerphone pushes it, and only then do the observers start, so their later emissions
     * override this initial choice.
     */
    init {
        requestAudioFocus()
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

        // Track if the device has a wired headset connected or not.
        speakerphoneOn = !hasWiredHeadset()

        // Start observing and set the subscribers for the required tasks.
        applySpeakerphone()
        observeSpeakerphone()
        observeBluetoothConnection()
        observeHeadset()
    }


    companion object {
        var instance: landedex.audio.SoundManager? = null
        /**
         * Once an instance exists, later calls return it unchanged, so only the activity passed on
         * the first call is ever used.
         */
        fun getInstance(
            activity: ComponentActivity,
            listener: AudioManagerCallbackListener?,
            step: Int
        ): landedex.audio.SoundManager {
            if (landedex.audio.SoundManager.instance == null) {
                // The instance is created with the given callback listener.
                landedex.audio.SoundManager.instance =
                    landedex.audio.SoundManager(activity, listener)
            }
            return landedex.audio.SoundManager.instance as landedex.audio.SoundManager
        }
    }

    /**
     * Requests audio focus and reports a failed request to the [listener].
     */
    fun requestAudioFocus() {
        val result: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).apply {
                setOnAudioFocusChangeListener(audioFocusListener, handler)
                setAcceptsDelayedFocusGain(true)
                setAudioAttributes(audioAttributes)
            }.build()
            // If the request were null the result falls back to -1, which is not
            // AUDIOFOCUS_REQUEST_GRANTED and is therefore reported as a failure below.
            result = audioFocusRequest?.let { audioManager.requestAudioFocus(it) }
                ?: -1
        } else {
            result = audioManager.requestAudioFocus(
                audioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN
            )
        }
        // Any result other than granted reaches the listener, including
        // AUDIOFOCUS_REQUEST_DELAYED, which is possible because delayed gain is accepted above.
        // With no listener, the result is only logged.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Timber.tag("AudioManager").e("Unable to gain focus.")
            listener?.audioFocusRequestStatus(result)
        }
    }

    /**
     * Returns whether a wired headset or USB audio device is connected or not. This does not include Bluetooth.
     */
    fun hasWiredHeadset(): Boolean {
        // Only output devices are checked, and Bluetooth types never match, so a phone with just a
        // Bluetooth headset returns false and starts on speaker.
        val audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        return audioDevices.any {
            it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_USB_DEVICE ||
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_USB_HEADSET
        }
    }

    /**
     * Subscribes to the audio focus changes.
     */
    fun observeSpeakerphone() {
        mediaScope.launch {
            // Only true emissions act, and they reapply the current flag rather than forcing the
            // speaker on, which restores whatever route the other observers last chose.
            audioFocusListener.speakerphoneFlow.collect {
                if (it) {
                    applySpeakerphone()
                }
            }
        }
    }

    /**
     * For observing Bluetooth connection changes in the SCO profile using the [bluetoothManager].
     * It uses the [BluetoothConnectionTask] and [BluetoothScoTask] to launch the required task.
     */
    fun observeBluetoothConnection() {
        mediaScope.launch {
            // Start the tasks to keep track of Bluetooth state.
            bluetoothManager.activity.registerReceiver(
                bluetoothManager.connectionReceiver,
                IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            )
            // The receiver, the connection task, the profile proxy and the SCO task are all set up
            // inside this coroutine before collection begins. When bluetoothAdapter is null, the
            // safe call skips getProfileProxy, but both tasks still launch.
            bluetoothManager.scope.value.launch(block = BluetoothConnectionTask(bluetoothManager))
            bluetoothManager.bluetoothAdapter?.getProfileProxy(
                bluetoothManager.activity.applicationContext,
                bluetoothManager.profileListener,
                BluetoothProfile.HEADSET
            )
            bluetoothManager.scope.value.launch(block = BluetoothScoTask(bluetoothManager))

            // On true, the speaker is turned off and SCO is started. On false, the speaker is
            // turned on only when no wired headset is plugged in, and SCO is stopped.
            bluetoothManager.connected.collect {
                if (it) {
                    speakerphoneOn = false
                    applySpeakerphone()

                    // Turn on Bluetooth audio.
                    startBluetooth()

                } else {
                    speakerphoneOn = !hasWiredHeadset()
                    applySpeakerphone()

                    // Turn off Bluetooth audio.
                    stopBluetooth()
                }
            }
        }
    }

    /**
     * Starts the Bluetooth headset usage.
     */
    fun startBluetooth() {
        // SCO is started first, and then isBluetoothScoOn marks SCO as the active route for voice
        // audio.
        audioManager.startBluetoothSco()
        audioManager.isBluetoothScoOn = true
    }

    /**
     * Stops the Bluetooth headset usage.
     */
    fun stopBluetooth() {
        audioManager.stopBluetoothSco()
        audioManager.isBluetoothScoOn = false
    }

    /**
     * Observes the headset connection to switch the audio between speaker and headset play back.
     * It uses the [HeadsetMonitorTask] to get the headset state.
     */
    fun observeHeadset() {
        mediaScope.launch {
            // The monitor task runs in the headset manager's own scope, while the collection below
            // runs in the media scope. A true value (headset present) turns the speaker off.
            headsetManager.scope.value.launch(block = HeadsetMonitorTask(headsetManager))

            headsetManager.headsetFlow.collect {
                speakerphoneOn = !it
                applySpeakerphone()
            }
        }
    }

    /**
     * Changes the speakerphone mode to new.
     */
    fun applySpeakerphone() {
        // This is the only place the route is written, so each caller sets speakerphoneOn first
        // and this copies it to the audio manager.
        audioManager.isSpeakerphoneOn = speakerphoneOn
    }
}
