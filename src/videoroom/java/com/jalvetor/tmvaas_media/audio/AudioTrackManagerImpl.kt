/*
 * Builds and owns the local WebRTC microphone track and handles audio teardown. The first read of
 * localAudioTrack creates an audio source and a track from the shared peer connection factory.
 * setLocalMicroPhoneStatus then toggles muting on both the shared device module and that track.
 * release disposes the track and source, unmutes the module, and unwinds the SoundManager's audio
 * mode, focus, Bluetooth and wired-headset state. One instance is kept in the companion:
 * instantiate returns it and destroy releases and drops it.
 */
package com.jalvetor.tmvaas_media.audio

import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.activity.ComponentActivity
import com.jalvetor.core.JavaAudioDeviceModuleImpl
import com.jalvetor.core.PeerConnectionFactoryImpl
import com.jalvetor.tmvaas_media.core.AudioTrackManager
import kotlinx.coroutines.flow.SharedFlow
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.MediaConstraints
import timber.log.Timber
import landedex.audio.SoundManager

class AudioTrackManagerImpl(private val activity: ComponentActivity): AudioTrackManager {

    private val _applicationContext: Context = activity.applicationContext
    private var _audioSource: AudioSource? = null
    private var _localAudioTrack: AudioTrack? = null
    private var _micEnabled: Boolean = true
    private val _soundManagerImpl = SoundManager.getInstance(activity)
    private val _audioDeviceModule = JavaAudioDeviceModuleImpl.instantiate(_applicationContext)

    /**
     * Re-exposes the SoundManager's connection-state flow as is, so collectors receive exactly
     * what SoundManager emits.
     */
    val bluetoothConnectNotGrantedStatus: SharedFlow<Boolean> = _soundManagerImpl.bluetoothConnectNotGrantedFlow

    override fun release() {

        Timber.tag("AudioManager").d("Release")

        try {
            // The device module is a shared instance, so clearing its mute here leaves it unmuted
            // for any track built later.
            _audioDeviceModule.setMicMuteStatus(false)
            _micEnabled = true
            _localAudioTrack?.setEnabled(false)
            // The track is disposed before the source it was created from.
            _localAudioTrack?.dispose()
            _audioSource?.dispose()

            // Dropping the reference makes the next localAudioTrack read build a fresh source and
            // track instead of returning the disposed one.
            clear()

            // Tear down the current sound manager: audio mode, focus, SCO, bluetooth proxies and receivers
            SoundManager.instance?.let { soundManager ->
                try {
                    soundManager.audioManager.mode = AudioManager.MODE_NORMAL
                    // abandonAudioFocusRequest only exists from API 26, so older devices skip
                    // focus release here.
                    if (soundManager.audioFocusRequest != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        soundManager.audioManager.abandonAudioFocusRequest(soundManager.audioFocusRequest as AudioFocusRequest)
                    }
                    if (soundManager.audioManager.isBluetoothScoOn) {
                        soundManager.audioManager.stopBluetoothSco()
                    }
                    val bluetoothManager = soundManager.bluetoothManager
                    bluetoothManager.bluetoothAdapter?.closeProfileProxy(BluetoothProfile.A2DP, bluetoothManager.profileListener.a2dpProxy)
                    bluetoothManager.bluetoothAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothManager.profileListener.headsetProxy)
                    bluetoothManager.context.unregisterReceiver(bluetoothManager.bluetoothReceiver)
                    val wiredHeadsetManager = soundManager.wiredHeadsetManager
                    wiredHeadsetManager.context.unregisterReceiver(wiredHeadsetManager.receiver)
                } catch (_: Exception){}
            }
            // This clears only the static reference; this manager's own _soundManagerImpl field
            // still holds the old object.
            SoundManager.instance = null
        } catch (_: Exception){}
     }
    override fun resume() {
        Timber.tag("AudioManager").d("Resume")
        // Re-applies speaker routing on the SoundManager captured at construction, not on
        // SoundManager.instance.
        _soundManagerImpl.applySpeakerphone()
    }

    fun clear() {
        _localAudioTrack = null
    }

    override suspend fun setLocalMicroPhoneStatus(toState: Boolean) {
        Timber.tag("AudioManager").d("Local audio state requested. newState -> $toState")
        // The mute flag is the inverse of the requested state: toState true gives
        // setMicMuteStatus(false), so the mic is live.
        _micEnabled = toState
        _audioDeviceModule.setMicMuteStatus(!toState)
        // If no track has been created yet, only the device-module mute changes.
        _localAudioTrack?.setEnabled(toState)
    }

    /**
     * True from the first localAudioTrack read until release or clear.
     */
    fun isLocalAudioTrackInitialized() = _localAudioTrack != null


    override val localAudioTrack: AudioTrack
        get() {
            // The track is built lazily on first access, and later reads return the same track
            // until clear runs.
            if (_localAudioTrack == null) {
                val peerConnectionFactory = PeerConnectionFactoryImpl.instantiate(_applicationContext).peerConnectionFactory

                _audioSource = peerConnectionFactory.createAudioSource(MediaConstraints())
                _localAudioTrack =
                    peerConnectionFactory.createAudioTrack("LocalAudio", _audioSource)
                // A newly built track starts with the microphone state last requested.
                _audioDeviceModule.setMicMuteStatus(!_micEnabled)
                _localAudioTrack?.setEnabled(_micEnabled)
            }
            Timber.tag("AudioManager").d("LocalAudioTrack -> $_localAudioTrack")
            // The branch above guarantees a non-null value here.
            return _localAudioTrack!!
        }

    companion object {

        /**
         * The activity from the first call is kept, and later calls ignore their argument until
         * destroy runs.
         */
        fun instantiate(activity: ComponentActivity): AudioTrackManagerImpl {

            if (instance == null) instance = AudioTrackManagerImpl(activity)
            return instance!!
        }

        private var instance: AudioTrackManagerImpl? = null

        /**
         * The next instantiate after this builds a new manager.
         */
        fun destroy() {
            instance?.release()
            instance = null
        }
    }
}
