/*
 * Decides what one exit press does in a video room, following a priority order. An open chat panel
 * is closed first. Otherwise an active screen state is handled by share mode and user level. Only
 * after that is leaving the class offered or performed. Teacher-level users get a dialog before a
 * whiteboard or class ends, while other users stop sharing or leave directly.
 */
package com.jalvetor.tmvaas.handler

import com.jalvetor.tmvaas.builder.TMVaaSBuilder
import com.jalvetor.tmvaas.data.ShareMode
import com.jalvetor.tmvaas.data.ViewMode
import com.jalvetor.tmvaas.plugins.chat.ChatState
import com.jalvetor.tmvaas.roomState.RoomState
import com.jalvetor.tmvaas.ui.ExitClass
import com.jalvetor.tmvaas.ui.VideoRoom
import com.jalvetor.tmvaas.utils.gone
import com.jalvetor.tmvaas.utils.hideKeyboard
import com.jalvetor.tmvaas.utils.show
import com.jalvetor.tmvaas.utils.isTeacherLevelUser
import com.jalvetor.tmvaas.utils.showExitWhiteBoardDialog
import com.jalvetor.tmvaas.utils.VideoRoomContext
import com.jalvetor.tmvaas.utils.whiteboard.isCanvasShared

class LeaveRoomHandler(
    val videoRoom: VideoRoom,
) {

    /**
     * This is read once at construction, so onExitClicked does not see later configuration
     * changes.
     */
    val userType: Int? = videoRoom.roomConfiguration.userType
    internal val videoRoomContext: VideoRoomContext = videoRoom.videoRoomContext

    fun onExitClicked() {
        val binding = videoRoom.binding
        val mode = videoRoom.shareHelper.shareMode
        // With chat open, the press only closes it, so exiting takes a second press.
        if (videoRoom.chatState != ChatState.HIDDEN) {
            binding.chatLayout.root.gone()
            hideKeyboard(
                videoRoom.requireContext(),
                binding.root,
            )
            // When no canvas is shared, the participant list is brought back at full opacity in
            // spotlight mode. When a canvas is shared, the share view is unlocked instead.
            if (!isCanvasShared(mode)) {
                if ((videoRoom.roomVM.roomState.value as RoomState).currViewMode == ViewMode.SPOTLIGHT) {
                    binding.participantLayout.roomParticipantsRv.show()
                    binding.participantLayout.roomParticipantsRv.alpha = 1f
                }
            } else {
                videoRoom.shareHelper.shareView?.let {
                    it.shareViewHelper?.unlockShareView()
                }
            }
            videoRoom.chatState = ChatState.HIDDEN
        } else {
            if (videoRoomContext.state.screen) {
                // The screen share keeps running here, because the task only moves to the
                // background.
                if (mode == ShareMode.SCREEN) {
                    videoRoom.requireActivity().moveTaskToBack(true)
                } else {
                    if (isTeacherLevelUser(userType)) {
                        showExitWhiteBoardDialog(
                            videoRoomContext.videoRoom.requireContext(),
                            videoRoomContext.videoRoom.parentFragmentManager,
                            videoRoomContext.videoRoom,
                            true,
                        )
                    } else {
                        videoRoom.shareHelper.shareView?.stopSharingandClearView(false)
                    }
                }
            } else {
                if (isTeacherLevelUser(userType)) {
                    ExitClass(videoRoom).show(videoRoom.parentFragmentManager, "Exit Class")
                } else {
                    // Other users leave without a dialog: the bound service stops, then the
                    // activity finishes.
                    TMVaaSBuilder.boundServiceInstance.onStopService()
                    videoRoom.requireActivity().finish()
                }
            }
        }
    }
}
