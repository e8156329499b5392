/*
 * Keeps the playback speed chosen for the class video screen, so the speed sheet can show the
 * current choice and it survives configuration changes. The speed starts at 1.0 (normal).
 */
package com.norvivel.edulive.viewmodel

import androidx.lifecycle.ViewModel

class VideoClassViewModel : ViewModel() {
    private var rate = 1.0

    val playbackRate: Double get() = rate

    fun setPlaybackRate(rate: Double) {
        this.rate = rate
    }
}
