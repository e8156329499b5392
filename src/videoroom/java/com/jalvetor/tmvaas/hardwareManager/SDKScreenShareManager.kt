/*
 * Runs screen sharing and canvas capture through one ScreenPresenterLayer per manager, and logs
 * that layer's callback events for as long as the fragment's lifecycle scope lives.
 * initScreenShare asks the activity for capture permission and passes this manager as the
 * OnScreenResult. onSuccess hands the permission Intent to the layer inside the presenter access
 * check and sets the share mode to SCREEN. onFailure restores the camera flag and shows a toast.
 * Starting and adapting capture always read the orientation from the room state.
 */
package com.jalvetor.tmvaas.hardwareManager

import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.jalvetor.core.whiteboard.customViewOld.CanvasView
import com.jalvetor.tmvaas.R
import com.jalvetor.tmvaas.SDKActivity
import com.jalvetor.tmvaas.data.ShareMode
import com.jalvetor.tmvaas.iUtils.OnScreenResult
import com.jalvetor.tmvaas.newArchCompatibility.ScreenPresenterLayer
import com.jalvetor.tmvaas.utils.MainThreadHandler
import com.jalvetor.tmvaas.utils.VideoRoomContext
import com.jalvetor.tmvaas.utils.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class SDKScreenShareManager(
    val videoRoomContext: VideoRoomContext,
    val canvas: CanvasView,
    val fragment: Fragment
) : OnScreenResult {
    var drawOverApp = false

    private val _screenPresenterLayer = ScreenPresenterLayer.instantiate()

    private val TAG = "CanvasSource"

    init {
        setScreenPresentationEventsFlowListener()
    }

    private fun setScreenPresentationEventsFlowListener() {
        // collectLatest never ends on its own, so this collector lasts until
        // fragment.lifecycleScope is cancelled; the fragment must have a live lifecycle when the
        // manager is constructed.
        fragment.lifecycleScope.launch {
            _screenPresenterLayer.screenPresenterCallbackEventsFlow.collectLatest { event ->
                Log.d(TAG, "screenPresenterCallbackEvent: $event")
            }
        }
    }

    fun initCanvas() {
        // fragment.viewLifecycleOwner is read here, so this call needs the fragment's view to
        // exist.
        _screenPresenterLayer.requestCanvasCapturerInitialization(
            canvas,
            fragment.viewLifecycleOwner,
            fragment.lifecycleScope
        )
    }

    fun initScreenShare(drawOverApp: Boolean) {
        // The companion instance is set before permission is requested and is not cleared anywhere
        // in this class.
        instance = this
        this.drawOverApp = drawOverApp
        // If SDKActivity.activity is null, the safe call skips the request, and nothing here calls
        // onSuccess or onFailure.
        SDKActivity.activity?.requestScreenCapturePermission(this)
    }

    override fun onSuccess(data: Intent) {
        videoRoomContext.videoRoom.shareHelper.withPresenterAccessCheck {
            videoRoomContext.videoRoom.shareHelper.shareMode = ShareMode.SCREEN
            _screenPresenterLayer.screenCaptureSuccessCallback(data)
        }
    }

    fun startScreenCapture() {
        _screenPresenterLayer.startSharedScreenCapture(videoRoomContext.state.orientation)
    }

    fun adapt(mode: Int = Configuration.ORIENTATION_UNDEFINED) {
        _screenPresenterLayer.adaptSharedScreenResolution(videoRoomContext.state.orientation)
    }

    override fun onFailure() {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // If wasCameraOn was set, video is switched back on and the flag is cleared so a
            // second failure does not repeat it.
            if (videoRoomContext.videoRoom.shareHelper.wasCameraOn) {
                MainThreadHandler.updateLiveData(videoRoomContext.state.video, true)
                videoRoomContext.videoRoom.shareHelper.wasCameraOn = false
            }
            showToast(SDKActivity.activity!!.getString(R.string.screen_capture_permission_denied))
        }
    }

    /**
     * stopCallback goes through the share helper, while stop goes straight to the presenter layer.
     */
    fun stopCallback() {
        videoRoomContext.videoRoom.shareHelper.stopScreenShare()
    }

    fun stop() {
        _screenPresenterLayer.stopSharedScreenCapture()
    }

    companion object {
        var instance: SDKScreenShareManager?=null
    }
}
