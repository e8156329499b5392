/*
 * Hears the call's audio-focus changes and passes them on as speakerphoneFlow: true when focus is
 * gained (again), false when it is lost for a while or for good. SoundManager re-applies its chosen
 * speaker route on each true. A few changes are kept while the collector is busy, newest last.
 */
package landedex.audio

import android.media.AudioManager
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import timber.log.Timber

class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    private val speakerphoneMutable =
        MutableSharedFlow<Boolean>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val speakerphoneFlow: Flow<Boolean> = speakerphoneMutable.asSharedFlow()

    override fun onAudioFocusChange(focusChange: Int) {
        Timber.tag("AudioManager").d("Audio focus changed -> $focusChange")
        speakerphoneMutable.tryEmit(focusChange == AudioManager.AUDIOFOCUS_GAIN)
    }
}
