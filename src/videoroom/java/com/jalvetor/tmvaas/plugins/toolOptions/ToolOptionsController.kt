/*
 * Carries out the action for each tool option tapped in the video room. initialize must run before
 * handleClick, because both lateinit fields are read there. Every handled option first hides the
 * tools layout and resets the tools menu in the bottom bar. Attendees opens the participants
 * sheet, and picking a participant there opens a user options sheet. Live stream either stops the
 * current stream or opens the streaming sheet. Polls either shows a toast or opens the instant
 * poll sheet.
 */
package com.jalvetor.tmvaas.plugins.toolOptions

import com.jalvetor.tmvaas.events.ClickEvents
import com.jalvetor.tmvaas.handler.stateHandler.VRStateHandler
import com.jalvetor.tmvaas.handler.toastHandler.VRToast
import com.jalvetor.tmvaas.handler.toastHandler.VRToastHandler
import com.jalvetor.tmvaas.menu.streaming.BSYoutubeStreaming
import com.jalvetor.tmvaas.menu.userOption.BSUserOptions
import com.jalvetor.tmvaas.participants.core.presentation.participantsBottomSheet.ParticipantsBottomSheet
import com.jalvetor.tmvaas.plugins.bottomBar.BottomBarOptions
import com.jalvetor.tmvaas.plugins.bottomBar.MenuState
import com.jalvetor.tmvaas.polls.BSInstantPoll
import com.jalvetor.tmvaas.ui.VideoRoom
import com.jalvetor.tmvaas.ui.animateOut
import com.jalvetor.tmvaas.utils.VideoRoomContext

import timber.log.Timber

object ToolOptionsController {

    /**
     * Reading either field before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var _videoRoom: VideoRoom
    private lateinit var _videoRoomContext: VideoRoomContext

    fun initialize(videoRoom: VideoRoom) {
        _videoRoom = videoRoom
        _videoRoomContext = _videoRoom.videoRoomContext
    }

    fun handleClick(toolOption: ToolOptions) {
        when(toolOption) {
            ToolOptions.ATTENDEES -> {
                dimissToolsLayout()
                /* Program to display Users option */
                val participantsBottomSheet = ParticipantsBottomSheet.getInstance()
                participantsBottomSheet.users = _videoRoomContext.roomParticipantsList
                participantsBottomSheet.initData(_videoRoom.user)
                // The selection goes to the user options sheet. If showing it throws
                // IllegalStateException, the error is logged and that sheet instance is dismissed
                // instead of crashing.
                participantsBottomSheet.onSelect = {
                    try {
                        BSUserOptions.getInstance(userRole = _videoRoom.user).apply {
                            updateMenuAdapter(it)
                            show(_videoRoom.parentFragmentManager, "User Options")
                        }
                    } catch(e: IllegalStateException) {
                        Timber.tag("BSUserOptions").d("Couldn't show Bottom Sheet. Exception -> $e")
                        BSUserOptions.getInstance(userRole = _videoRoom.user).dismiss()
                    }
                }
                participantsBottomSheet.show(_videoRoom.parentFragmentManager, "ParticipantsBottomSheet")
            }
            ToolOptions.LIVE_STREAM -> {
                dimissToolsLayout()
                // When a stream is already running, the tap stops it. The stream is stopped, the
                // room state is set to false, and then the button is repainted. The repaint calls
                // BSToolOptions.fetchInstance, which requires BSToolOptions to be initialized.
                if (_videoRoomContext.roomState.youtubeStreaming) {
                    _videoRoomContext.stopStreaming()
                    VRStateHandler.updateStreaming(_videoRoomContext, false)
                    BSToolOptions.fetchInstance().updateStreamingStatus(false)
                } else {
                /* Streaming bottom sheet! */
                    val youtubeStreamingBottomSheet = BSYoutubeStreaming(_videoRoom)
                    // showNow adds the sheet at once, not in a later transaction.
                    youtubeStreamingBottomSheet.showNow(_videoRoom.parentFragmentManager, "Youtube Streaming")
                }
            }
            ToolOptions.QUIZ_N_POLLS -> {
                dimissToolsLayout()
                // While a poll is live, a toast is shown and no new poll sheet opens.
                if(_videoRoomContext.state.poll) {
                    VRToastHandler.getInstance().displayToast(VRToast.POLL_IS_LIVE)
                } else {
                    // The click is counted only when the poll sheet actually opens.
                    _videoRoom.liveClassEventManager.clickEventAggregator.updateClickEventCount(ClickEvents.LIVE_POLLS)

                    val instantPollBottomSheet = BSInstantPoll.instantiate(_videoRoom)
                    instantPollBottomSheet.showNow(_videoRoom.parentFragmentManager, "Instant Poll")
                }
            }
            else -> {}
        }
    }

    /**
     * Animates the tools panel out and sets the tools menu back to MenuState.START, so the bottom
     * bar no longer shows it as open.
     */
    private fun dimissToolsLayout() {
        val toolsLayout = _videoRoom.binding.optionTool.root
        animateOut(toolsLayout)
        // If the bottom bar controller is null, the menu update is skipped while the panel still
        // animates out.
        _videoRoom.bottomBarUIController?.updateBottomBarMenu(
            BottomBarOptions.TOOLS_OPTIONS.name,
            MenuState.START)
    }
}
