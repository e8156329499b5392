/*
 * Shows a bottom-sheet dialog where a host picks a poll duration and a correct answer letter, then
 * launches an instant poll. Opening the sheet sets a shared poll-creation flag in VideoRoomContext
 * and publishes it. Closing, cancelling or launching clears that flag again. A successful launch
 * saves the answer index, creates the poll, broadcasts chat and audio blocks, and records click
 * analytics. A single instance is cached in the companion object until destroy() clears it.
 */
package com.jalvetor.tmvaas.polls

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.jalvetor.tmvaas.R
import com.jalvetor.tmvaas.core.ui.click
import com.jalvetor.tmvaas.core.ui.show
import com.jalvetor.tmvaas.databinding.ComponentCreateInstantPollV2Binding
import com.jalvetor.tmvaas.events.ClickEvents
import com.jalvetor.tmvaas.handler.pollHandler.VRPollHandler
import com.jalvetor.tmvaas.handler.vcControlsHandler.VRControlsHandler
import com.jalvetor.tmvaas.ui.VideoRoom
import com.jalvetor.tmvaas.utils.VideoRoomContext

class BSInstantPoll(val videoRoom: VideoRoom) : BottomSheetDialogFragment() {

    lateinit var viewBinding: ComponentCreateInstantPollV2Binding
    /**
     * Both this context and the dialog below are built at construction, so videoRoom must already
     * be attached to a context when instantiate() is called.
     */
    private val vrContext = videoRoom.requireContext()
    val bottomSheetDialog = BottomSheetDialog(vrContext, R.style.TMVaaSBaseBSDialog)
    private val videoRoomContext:VideoRoomContext = videoRoom.videoRoomContext

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is inflated anew on each onCreateDialog call and set into the same
        // BottomSheetDialog that was created once with the fragment.
        viewBinding = ComponentCreateInstantPollV2Binding.inflate(LayoutInflater.from(vrContext))
        bottomSheetDialog.apply {
            setContentView(viewBinding.root)
            // With dragging off, the sheet closes only through the close icon, a cancel, or a
            // successful launch.
            behavior.isDraggable = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The flag stays true until one of the three exit paths resets it through
        // updatePollCreationStatus(false).
        updatePollCreationStatus(true)
        viewBinding.header.ivTopRight.show()
        viewBinding.header.ivTopLeft.show()
        viewBinding.header.ivTopLeft.setImageResource(R.drawable.sdk_ic_quiz_poll)
        viewBinding.header.tvTitle.text = viewBinding.root.context.getString(R.string.polls)
        viewBinding.header.ivTopRight.click {
            updatePollCreationStatus(false)
            bottomSheetDialog.dismiss()
        }
        defineClickListeners()
        return bottomSheetDialog
    }

    /**
     * Covers back-press or outside-tap cancels, which bypass the close icon's own reset.
     */
    override fun onCancel(dialog: DialogInterface) {
        updatePollCreationStatus(false)
        super.onCancel(dialog)
    }

    private fun defineClickListeners() {
        viewBinding.launchPollButton.click {
            // checkedChipId gives View.NO_ID when no chip in the group is checked.
            val selectedDurationChipId:Int = viewBinding.pollDurationChipgraoup.checkedChipId
            val selectedAnswerChipId:Int = viewBinding.optionsChipgroup.checkedChipId
            // Duration is validated first; if it is missing, the answer error view is left as it
            // was and the handler returns early.
            if(selectedDurationChipId == View.NO_ID) {
                viewBinding.durationNotSelectedError.visibility = View.VISIBLE
                return@click
            } else {
                viewBinding.durationNotSelectedError.visibility = View.GONE
            }
            if(selectedAnswerChipId == View.NO_ID) {
                viewBinding.correctAnswerNotSelectedError.visibility = View.VISIBLE
                return@click
            } else {
                viewBinding.correctAnswerNotSelectedError.visibility = View.GONE
            }
            // The chip label is parsed as the duration number, e.g. a chip showing "30" gives 30.
            val selectedDuration:Int = viewBinding.pollDurationChipgraoup.findViewById<Chip>(selectedDurationChipId).text.toString().toInt()
            val selectedOption:CharSequence = viewBinding.optionsChipgroup.findViewById<Chip>(selectedAnswerChipId).text
            // Map the option letter to its answer index
            var selectedAnswerIndex = -1
            // For example, a checked chip labelled "C" yields 2; any label other than A to D
            // leaves the index at -1.
            if(selectedOption == "A") {
                selectedAnswerIndex = 0
            } else if (selectedOption == "B") {
                selectedAnswerIndex = 1
            } else if (selectedOption == "C") {
                selectedAnswerIndex = 2
            } else if (selectedOption == "D") {
                selectedAnswerIndex = 3
            }
            // Calling dismiss() directly does not go through onCancel, so the flag is cleared
            // explicitly on the next line.
            bottomSheetDialog.dismiss()
            updatePollCreationStatus(false)
            VRPollHandler.getInstance(videoRoom,videoRoomContext).apply {
                // The answer is saved before createPoll runs, which is passed the "instant" type,
                // the chosen duration and 4 options.
                savePollAnswer(selectedAnswerIndex)
                createPoll("instant", selectedDuration, 4)
            }

            // While the poll is launched, chat and audio block controls are broadcast to the room.
            VRControlsHandler.getInstance(videoRoom,videoRoomContext).apply {
                broadcastControl("block_chat")
                broadcastControl("block_audio")
            }
            videoRoom.liveClassEventManager.clickEventAggregator.updateClickEventCount(ClickEvents.LAUNCH_INSTANT_POLL)
            // The second event records the chosen duration value along with the count.
            videoRoom.liveClassEventManager.clickEventAggregator.updateClickEventCount(ClickEvents.LAUNCH_INSTANT_POLL_DURATION, selectedDuration)
        }
    }

    /**
     * Writes the shared state flag and then pushes the host's status so the change is published.
     */
    private fun updatePollCreationStatus(status: Boolean){
        videoRoomContext.state.pollCreation = status
        videoRoomContext.myStatusUpdate()
    }

    companion object {
        private var instance: BSInstantPoll? = null
        /**
         * Once an instance exists, later calls return it and ignore the passed videoRoom until
         * destroy() resets the cache.
         */
        fun instantiate(videoRoom: VideoRoom): BSInstantPoll {
            if (instance == null) {
                instance = BSInstantPoll(videoRoom)
            }
            return instance ?: throw NullPointerException("null cannot be cast to non-null type com.jalvetor.tmvaas.polls.BSInstantPoll")
        }

        fun destroy() {
            instance = null
        }
    }
}
