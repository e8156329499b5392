/*
 * Call-audio routing with SoundManager: focus and communication mode, speaker against a wired
 * headset, Bluetooth SCO with a Bluetooth headset, and the missing BLUETOOTH_CONNECT permission.
 */
package com.norvivel.edulive.sdk

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.jalvetor.android_permissions.AndroidPermissionsBuilder
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import landedex.audio.SoundManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

@Suppress("DEPRECATION") // the SDK routes with the speakerphone and SCO switches
@RunWith(RobolectricTestRunner::class)
class CallAudioTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var audio: AudioManager

    @Before
    fun setUp() {
        // Both singletons are reset, so getInstance builds a new SoundManager for this test's
        // activity instead of returning one from an earlier test.
        AndroidPermissionsBuilder.destroy()
        SoundManager.instance = null
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The assertions read mode, focus and routing from this AudioManager through its shadow.
        audio = activity.applicationContext.getSystemService(AudioManager::class.java)
    }

    @Test
    fun callTakesFocusAndUsesSpeakerUnlessWiredHeadsetIsIn() {
        SoundManager.getInstance(activity, null, 0)
        // idle runs the main-looper work that creating the instance posted.
        idle()
        // lastAudioFocusRequest holds the most recent focus request that the shadowed AudioManager
        // received.
        val focus = shadowOf(audio).lastAudioFocusRequest
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus.durationHint)
        assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION, focus.audioFocusRequest.audioAttributes.usage)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        assertTrue(audio.isSpeakerphoneOn)

        // A state of 1 reports a wired headset plugged in, which turns the speaker off. A state of
        // 0 turns it back on.
        activity.sendBroadcast(Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1))
        idle()
        assertFalse(audio.isSpeakerphoneOn)
        activity.sendBroadcast(Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0))
        idle()
        assertTrue(audio.isSpeakerphoneOn)
    }

    @Test
    fun bluetoothHeadsetCarriesTheCallOverSco() {
        // The permission is granted before getInstance so that the Bluetooth path can run.
        shadowOf(activity.application).grantPermissions(BLUETOOTH_CONNECT)
        SoundManager.getInstance(activity, null, 0)
        idle()

        // A connected headset moves the call to SCO and off the speaker, and disconnecting it
        // brings the speaker back.
        bluetoothConnection(BluetoothAdapter.STATE_CONNECTED)
        assertTrue(audio.isBluetoothScoOn)
        assertFalse(audio.isSpeakerphoneOn)
        bluetoothConnection(BluetoothAdapter.STATE_DISCONNECTED)
        assertFalse(audio.isBluetoothScoOn)
        assertTrue(audio.isSpeakerphoneOn)
    }

    @Test
    fun missingBluetoothConnectPermissionIsReported() {
        val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // A headset profile proxy is set so that the adapter has a headset profile to give while
        // the permission is missing.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset::class.java))
        val sound = SoundManager.getInstance(activity, null, 0)
        val reported = mutableListOf<Boolean>()
        // UNDISPATCHED starts collecting at once, before idle runs the looper, so no value emitted
        // then is missed.
        activity.lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
            sound.bluetoothConnectNotGrantedFlow.collect { reported += it }
        }
        idle()
        // Exactly one true is expected: the missing permission is reported once.
        assertEquals(listOf(true), reported)
    }

    private fun bluetoothConnection(state: Int) {
        // The broadcast carries only the new connection state, and idle then delivers it on the
        // main looper.
        activity.sendBroadcast(Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, state))
        idle()
    }

    /**
     * Runs every task queued on the main looper, including the broadcasts and the setup work that
     * SoundManager posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
