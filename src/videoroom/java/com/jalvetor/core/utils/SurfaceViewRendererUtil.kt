/*
 * Tracks WebRTC SurfaceViewRenderer lifecycles and video-track attachments through extension
 * functions that all synchronize on this object. initRenderer initialises a renderer,
 * raises a global count of initialised renderers and records a SurfaceViewMeta snapshot for it;
 * releaseRenderer undoes all three. addSink and removeSink attach or detach a track and append
 * their meta tag to the recorded entry. As a result, an entry's meta string grows into a trail of
 * calls that the log lines print. reset drops the count and every entry without touching any
 * renderer.
 */
package com.jalvetor.core.utils

import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import timber.log.Timber

object SurfaceViewRendererUtil {
    const val TAG = "SurfaceViewRendererUtil"
    /**
     * Counts renderers initialised minus renderers released; it changes only when init or release
     * completes without throwing.
     */
    private var initializedContextCount = 0

    // Keyed by the renderer's toString()
    private var sinkMap: MutableMap<String, SurfaceViewMeta> = mutableMapOf()

    private fun getSurfaceViewMeta(
        meta: String,
        context: EglBase.Context,
        type : RendererCommon.ScalingType,
        track : VideoTrack?= null
    ): SurfaceViewMeta {
        // The count passed here has already been incremented by initRenderer. So the first
        // renderer records 1, and a second renderer initialised before any release records 2.
        val surfaceViewMeta = SurfaceViewMeta(
            context,
            type,
            meta,
            track,
            initializedContextCount
        )
        return surfaceViewMeta
    }

    fun SurfaceViewRenderer.addSink(meta : String ,participantName: String, track: VideoTrack?): Boolean {
        synchronized(SurfaceViewRendererUtil) {
            Timber.tag(TAG)
                .v("addSink :: $participantName, meta: $meta, SurfaceViewMeta: ${sinkMap[this.toString()]}, contextCount: $initializedContextCount ")
            // Returns true whenever a track is given, even if track.addSink threw. The entry is
            // updated only when the add succeeded and the renderer was initialised through
            // initRenderer.
            if (track != null) {
                try {
                    track.addSink(this)
                    val surfaceViewMeta = sinkMap[this.toString()]
                    surfaceViewMeta?.let {
                        it.meta += "::$meta"
                        it.track = track
                    }
                } catch (e: Exception) {
                    Timber.tag(TAG).e("addSink error :: meta: $meta, SurfaceViewMeta: contextCount: $initializedContextCount, Media Track Disposed")
                }
                return true
            }
            return false
        }
    }

    fun SurfaceViewRenderer.removeSink(meta : String, participantName: String, track: VideoTrack?): Boolean {
        synchronized(SurfaceViewRendererUtil) {
            Timber.tag(TAG)
                .v("removeSink :: $participantName, meta: $meta, SurfaceViewMeta: ${sinkMap[this.toString()]}, contextCount: $initializedContextCount")
            if (track != null) {
                // Unlike addSink, the entry is tagged before the detach, so it is updated even
                // when track.removeSink then throws.
                val surfaceViewMeta = sinkMap[this.toString()]
                surfaceViewMeta?.let {
                    it.meta += "::$meta"
                    it.track = track
                }

                try {
                    track.removeSink(this)
                }catch (e: Exception) {
                    Timber.tag(TAG).e("removeSink error :: meta: $meta, SurfaceViewMeta: ${sinkMap[this.toString()]}, contextCount: $initializedContextCount, Media Track Disposed")
                }
                return true
            }
        }
        return false
    }

    fun SurfaceViewRenderer.initRenderer(
        meta : String,
        eglBaseContext: EglBase.Context,
        scalingType: RendererCommon.ScalingType
    ) {
        synchronized(SurfaceViewRendererUtil) {
            try {
                this.init(eglBaseContext, null)
                this.setScalingType(scalingType)
                initializedContextCount += 1
                // The entry is written only after init and setScalingType succeed, so a failed
                // init leaves both the map and the count unchanged.
                sinkMap[this.toString()] = getSurfaceViewMeta(meta, eglBaseContext, scalingType)
                Timber.tag(TAG)
                    .i("initRenderer :: meta: $meta, SurfaceViewMeta: ${sinkMap[this.toString()]}")
            } catch (e: IllegalStateException) {
                Timber
                    .e("initRenderer :: meta: $meta, SurfaceViewMeta: ${sinkMap[this.toString()]}, contextCount: $initializedContextCount \n$e")
            }
        }
    }

    fun SurfaceViewRenderer.releaseRenderer(meta : String) {
        synchronized(SurfaceViewRendererUtil) {
            try {
                this.release()
                initializedContextCount -= 1
                // remove returns null for a renderer never initialised through initRenderer, and
                // the log then shows null for it.
                val surfaceViewMeta = sinkMap.remove(this.toString())
                Timber.tag(TAG)
                    .i("releaseRenderer :: meta: $meta SurfaceViewMeta: $surfaceViewMeta, contextCount: $initializedContextCount")
            } catch (e: IllegalStateException) {
                Timber.tag(TAG)
                    .e("releaseRenderer error :: meta: $meta SurfaceViewMeta: ${sinkMap[this.toString()]}, contextCount: $initializedContextCount $e")
            }
        }
    }

    fun reset() {
        // Only the bookkeeping is cleared and no renderer is released. A renderer initialised
        // before reset and released after it therefore takes the count from 0 to -1.
        synchronized(SurfaceViewRendererUtil) {
            initializedContextCount = 0
            sinkMap.clear()
        }
    }
}
