/*
 * What a client of the call-audio manager implements to hear that its audio-focus request was not
 * granted: audioFocusRequestStatus gets the AudioManager result code (AUDIOFOCUS_REQUEST_FAILED or
 * AUDIOFOCUS_REQUEST_DELAYED).
 */
package com.jalvetor.tmvaas_media.core

interface AudioManagerCallbackListener {
    fun audioFocusRequestStatus(status: Int)
}
