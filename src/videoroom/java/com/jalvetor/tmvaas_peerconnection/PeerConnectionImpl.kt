/*
 * Keeps one process-wide PeerConnection in the companion and offers helpers to create it, wait for
 * it to connect and attach tracks. startPeerConnection builds the connection with a single TURN
 * server and suspends until the state is CONNECTED before running the callback. The add methods
 * check the same state and re-post themselves on the main looper every second until it holds, and
 * stop once the connection has failed or been closed. A
 * successful video add emits true on sharedConnectedFlow. closePeerConnection clears the static so
 * a later start can build a new one.
 */
package com.jalvetor.tmvaas_peerconnection

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.jalvetor.core.PeerConnectionFactoryImpl
import com.jalvetor.tmvaas_media.MediaTrackManagerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import timber.log.Timber

class PeerConnectionImpl(private val context: Context) {

    companion object {

        /**
         * This is shared static state, also read by SdpObserverImpl, and is null before
         * startPeerConnection and after closePeerConnection.
         */
        var peerConnection: PeerConnection? = null

        private var instance: PeerConnectionImpl? = null

        /**
         * The first context passed in is the one kept.
         */
        fun instantiate(context: Context): PeerConnectionImpl {

            if (instance == null) {
                synchronized(PeerConnectionImpl::class) {
                    instance = PeerConnectionImpl(context)
                }
            }

            return instance!!
        }
    }

    private val peerConnectionObserver = PeerConnectionObserver.instantiate(MediaTrackManagerImpl.instantiate())

    private val peerConnectionFactory = PeerConnectionFactoryImpl.instantiate(context)

    /**
     * This flow has no replay, so only collectors active at emit time see a value.
     */
    private val connectedFlow = MutableSharedFlow<Boolean>()
    val sharedConnectedFlow: SharedFlow<Boolean> = connectedFlow

    private val mainHandler by lazy {  Handler(Looper.getMainLooper()) }

    private fun isFailedOrClosed(): Boolean {
        val state = peerConnection?.connectionState()
        return state == PeerConnection.PeerConnectionState.FAILED || state == PeerConnection.PeerConnectionState.CLOSED
    }

    fun addAudioTrack(mediaStreamTrack: MediaStreamTrack, streamIds: List<String>) {
        Timber.tag("AudioIssueDebug").d("Adding Media Track. track -> $mediaStreamTrack")
        Timber.tag("AudioIssueDebug").d("peerConnection: ${peerConnection} | state:${peerConnection?.connectionState()} ")

        // A failed or closed connection will not connect again, so stop retrying.
        if (isFailedOrClosed()) return

        // If the peer connection is not connected yet, try adding audio again after 1000 ms
        if (peerConnection?.connectionState() != PeerConnection.PeerConnectionState.CONNECTED) {
            // The retry always runs on the main looper, whatever thread made the first call.
            mainHandler.postDelayed({ addAudioTrack(mediaStreamTrack, streamIds) }, 1000)
            return
        }

        try {
            // A failed native add surfaces as IllegalStateException and is ignored.
            peerConnection?.addTrack(mediaStreamTrack, streamIds)
        } catch (_: IllegalStateException){}
    }

    fun addVideoTrack(mediaStreamTrack: MediaStreamTrack, scope: CoroutineScope) {
        Timber.tag("VideoTrackDebug").d("Adding MediaTrack -> track: $mediaStreamTrack | peerState ${peerConnection?.connectionState()}")

        // A failed or closed connection will not connect again, so stop retrying.
        if (isFailedOrClosed()) return

        // If the peer connection is not connected yet, try adding video again after 1000 ms
        if (peerConnection?.connectionState() !in listOf(PeerConnection.PeerConnectionState.CONNECTED)) {
            mainHandler.postDelayed({ addVideoTrack(mediaStreamTrack, scope) }, 1000)
            return
        }

        try {

            // The video track is added without stream ids, unlike the audio path.
            val rtpSender = peerConnection?.addTrack(mediaStreamTrack)
            Timber.tag("VideoTrackDebug").d("Rtp Sender -> $rtpSender | ${rtpSender?.track()}")

            // Emits only after addTrack returns without throwing, in the caller-supplied scope.
            scope.launch { connectedFlow.emit(true) }
        } catch (_: IllegalStateException){}
    }

    suspend fun startPeerConnection(function: () -> Unit){

        Timber.tag("PeerConnectionDebug").d("Starting peer connection")

        // When a connection already exists, the callback is not run.
        if (peerConnection != null) return

        val turnServer = PeerConnection.IceServer.builder("turns:turn1.media.example:443?transport=tcp")
            .setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE)
            .setUsername("TURN_USERNAME")
            .setPassword("TURN_PASSWORD").createIceServer()

        val rtcConfig = PeerConnection.RTCConfiguration(mutableListOf(turnServer))

        // MAXCOMPAT gathers ICE candidates for each media type in use.
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT
        // Unified Plan matches the addTrack calls used to attach tracks.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN

        peerConnection = peerConnectionFactory.peerConnectionFactory.createPeerConnection(rtcConfig, peerConnectionObserver)

        // Suspends until the connection is CONNECTED, failed or closed, so the log below appears
        // only after one of those.
        runWhenConnected(function)

        Timber.tag("PeerConnectionDebug").d("PeerConnection instance created -> peerConnection :${PeerConnectionImpl.peerConnection}")
    }

    suspend fun runWhenConnected(function: () -> Unit){

        // Polls every 500 ms, and the caller stays suspended for as long as the state is not
        // CONNECTED and the connection is neither failed nor closed.
        while (true) {
            if(peerConnection?.connectionState() == PeerConnection.PeerConnectionState.CONNECTED) {
              function.invoke()
                return
            }
            else if (peerConnection == null || isFailedOrClosed()) return
            else delay(500)
        }
    }

    fun closePeerConnection() {
        Timber.tag("PeerConnectionDebug").d("closePeerConnection. PrevPeerConnection: $peerConnection")
        // Closing before nulling lets startPeerConnection build a fresh connection next time.
        peerConnection?.close()
         peerConnection = null
        mainHandler.removeCallbacksAndMessages(null)
    }

}
