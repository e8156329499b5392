/*
 * Handles SDP callbacks for the shared peer connection. A created description is applied as the
 * local description. After a description is set with videoEnabled true, it creates an answer with
 * frame-rate constraints, using a new observer with videoEnabled false. That answer's own set
 * success does not trigger another answer. Failures are only logged.
 */
package com.jalvetor.tmvaas_peerconnection

import android.content.Context
import org.webrtc.MediaConstraints
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import timber.log.Timber

class SdpObserverImpl(private val context: Context, private val videoEnabled: Boolean): SdpObserver {

    init { Timber.tag("PeerConnectionTag").d("SDP Observer Initialized.") }

    /**
     * Both values are lazy, so the peer connection is read on the first callback and kept even if
     * the static is replaced later.
     */
    private val manager by lazy { PeerConnectionImpl.instantiate(context) }

    // The manager is created first so the shared peer connection is set up
    private val peerConnection by lazy { manager.run { PeerConnectionImpl.peerConnection } }

    override fun onCreateSuccess(sdp: SessionDescription) {

        Timber.tag("PeerConnectionTag").d("Sdp create successful.")

        peerConnection?.setLocalDescription(this,sdp)
    }

    override fun onSetSuccess() {

        Timber.tag("PeerConnectionTag").d("Sdp set successful.")

        if(videoEnabled){

            val sdpMediaConstraints = MediaConstraints().apply {
                // Frame-rate limits of 5 to 20 are passed as strings, as MediaConstraints
                // requires.
                this.mandatory.add(MediaConstraints.KeyValuePair("maxFrameRate", 20.toString()))
                this.mandatory.add(MediaConstraints.KeyValuePair("minFrameRate", 5.toString()))
            }

            // Passing false stops this answer's onSetSuccess from creating yet another answer.
            peerConnection?.createAnswer(SdpObserverImpl(context, false), sdpMediaConstraints)
        }
    }

    override fun onCreateFailure(e: String?) {
        Timber.tag("PeerConnectionTag").e("Sdp create failure. e-> $e")

    }

    override fun onSetFailure(e: String?) {
        Timber.tag("PeerConnectionTag").e("Sdp set failure. e -> $e")
    }
}
