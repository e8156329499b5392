/*
 * Switches the video room between a paginated participant grid and a spotlight view built around
 * the main user's video surface, based on room state events. Each switch is posted to
 * videoRoom.handler, so all view changes run on that handler's thread. Each switch tears down the
 * adapter of the view being left and toggles the surface, grid, page indicator and participant
 * count. It then posts ForceSubscribe(true) to the room view model. Event types other than
 * SwitchToGrid and SwitchToSpotlight are ignored.
 */
package com.jalvetor.tmvaas.ui

import android.util.Log
import android.view.View
import com.jalvetor.core.utils.SurfaceViewRendererUtil
import com.jalvetor.tmvaas.core.ui.gone
import com.jalvetor.tmvaas.core.ui.show
import com.jalvetor.tmvaas.dynamicgrid.widget.DynamicGridLayoutManager
import com.jalvetor.tmvaas.handler.pollHandler.VRPollHandler
import com.jalvetor.tmvaas.participants.core.domain.extendables.ParticipantsAction
import com.jalvetor.tmvaas.roomState.RoomStateEvent
import com.jalvetor.tmvaas.utils.showParticipantCount
import kotlinx.coroutines.flow.FlowCollector
import org.webrtc.SurfaceViewRenderer

internal class RoomParticipantsCollector (private val videoRoom: VideoRoom) : FlowCollector<RoomStateEvent>{
    override suspend fun emit(value: RoomStateEvent) {

        if (value is RoomStateEvent.SwitchToGrid) {
            videoRoom.handler.post {

                // The spotlight adapter is destroyed before the grid appears; the spotlight branch
                // mirrors this by destroying the grid adapter.
                videoRoom.videoRoomContext.roomParticipantsAdapter.destroy()

                videoRoom.binding.surfaceLayout.gone()
                (videoRoom.binding.roomParticipantsGridRv.layoutManager as DynamicGridLayoutManager).resetPageCount()
                videoRoom.binding.participantLayout.onlineParticipantsCount.gone()
                videoRoom.binding.pageIndicatorGrid.show()

                try {
                    // The flag stops the sink from being removed and the renderer released twice.
                    // It is cleared before the release calls, so a later switch skips this block
                    // even if those calls throw.
                    if (videoRoom.isSurfaceInitialized) {
                        videoRoom.isSurfaceInitialized = false
                        SurfaceViewRendererUtil.removeSink(videoRoom.binding.surface.pview as SurfaceViewRenderer, videoRoom.TAG + "-SwitchToGrid", videoRoom.mainUser?.name ?:"", videoRoom.mainUser?.track)
                        SurfaceViewRendererUtil.releaseRenderer(videoRoom.binding.surface.pview as SurfaceViewRenderer, videoRoom.TAG + "-SwitchToGrid")
                    }

                } catch (e: IllegalStateException) {
                    // A disposed media track raises IllegalStateException here. It is only logged,
                    // so surface reset and the rest of the grid setup still run.
                    Log.e("MainUser", "Media Track Disposed")
                }
                videoRoom.binding.surface.reset()

                // Cancels any pending bar runnable and forces the bars visible at full alpha, so
                // the top and bottom bars stay shown in grid mode.
                videoRoom.handler.removeCallbacks(videoRoom.topBottomBarRunnable)
                videoRoom.topBottomBarVisibility.postValue(true)
                videoRoom.binding.vrBottomBar.root.show()
                videoRoom.binding.vrBottomBar.root.alpha = 1f
                videoRoom.binding.vrTopBar.root.animateIn(videoRoom.requireContext())
                videoRoom.setParticipantsLayoutVisibility()

                videoRoom.binding.roomParticipantsGridRv.show()
                videoRoom.participantsGridAdapter.notifyDataSetChanged()

                videoRoom.roomVM.postParticipantsStateAction(ParticipantsAction.ForceSubscribe(true))

                // The pin button is always hidden in grid mode; the spotlight branch shows it
                // again only when mainUser is pinned.
                videoRoom.binding.pinUnpinBtn.gone()
                videoRoom.handleExpandShrinkArrowVisibility()
            }
        } else if (value is RoomStateEvent.SwitchToSpotlight) {
            videoRoom.handler.post {
                videoRoom.showBottom(videoRoom.topBottomBarRunnable)
                videoRoom.participantsGridAdapter.destroy()
                videoRoom.setParticipantsLayoutVisibility()
                videoRoom.binding.surfaceLayout.visibility = View.VISIBLE

                try {
                    videoRoom.setSurfaceView()
                    // Attaches the main user's track to the same renderer that the grid switch
                    // detaches. An empty name and a null track are passed when mainUser is null.
                    SurfaceViewRendererUtil.addSink(videoRoom.binding.surface.pview as SurfaceViewRenderer, videoRoom.TAG + "-SwitchToSpotlight", videoRoom.mainUser?.name ?:"", videoRoom.mainUser?.track)
                } catch (e: IllegalStateException) {
                    Log.e("MainUser", "Media Track Disposed")
                }


                // The count label's state is derived from the current view mode, the poll
                // handler's poll object and the share mode.
                videoRoom.binding.participantLayout.onlineParticipantsCount.showParticipantCount(videoRoom.roomVM.roomState.value.currViewMode,VRPollHandler.getInstance(videoRoom, videoRoom.videoRoomContext).pollObject, videoRoom.shareHelper.getShareMode())
                videoRoom.binding.roomParticipantsGridRv.gone()

                videoRoom.binding.pageIndicatorGrid.gone()
                videoRoom.videoRoomContext.roomParticipantsAdapter.notifyDataSetChanged()

                videoRoom.roomVM.postParticipantsStateAction(ParticipantsAction.ForceSubscribe(true))

                videoRoom.handleExpandShrinkArrowVisibility()
                if (videoRoom.mainUser?.pinned == true) {
                    videoRoom.binding.pinUnpinBtn.show()
                }
            }
        }
    }
}
