/*
 * Keeps the tool options panel's live stream button in step with the streaming state and sends
 * taps on its three buttons to ToolOptionsController. One instance, created from the first binding
 * passed to initialize, is held in the companion object. The controller reaches it through
 * fetchInstance to repaint the button when streaming stops, so initialize must run before any such
 * call. destroy clears the instance so that a later initialize can bind a new layout.
 */
package com.jalvetor.tmvaas.plugins.toolOptions

import android.content.res.ColorStateList
import android.graphics.Color
import com.jalvetor.tmvaas.R
import com.jalvetor.tmvaas.databinding.BsOptionToolBinding
import com.jalvetor.tmvaas.utils.click
import com.jalvetor.tmvaas.utils.getString
import com.jalvetor.tmvaas.utils.whiteboard.getColor

class BSToolOptions {
    private val _bsToolOptionsBinding: BsOptionToolBinding

    constructor(_bsToolOptionsBinding: BsOptionToolBinding) {
        this._bsToolOptionsBinding = _bsToolOptionsBinding
    }

    /**
     * The icon tint, label color and label text all come from the one flag, so the icon and label
     * always show the same state: red with the stop text while streaming, white with the live
     * stream text otherwise.
     */
    fun updateStreamingStatus(isStreaming: Boolean) {
            val colorCode =
                if (isStreaming)
                    getColor(R.color.tmvaas_sdk_red)
                else getColor(R.color.white)
            // getColor returns a color string here, and parseColor turns it into the int used for
            // both the tint list and the text color.
            val updatedColor = Color.parseColor(colorCode)
            val updatedText =
                if (isStreaming)
                    getString(R.string.stop_stream)
                else getString(R.string.live_Stream)

            _bsToolOptionsBinding.liveStreamIcon.apply {
                imageTintList = ColorStateList.valueOf(updatedColor)
            }
            _bsToolOptionsBinding.liveStreamText.apply {
                setTextColor(updatedColor)
                text = updatedText
            }
    }

    fun initializeClickListeners() {
        _bsToolOptionsBinding.attendeesButton.click {
            ToolOptionsController.handleClick(ToolOptions.ATTENDEES)
        }

        _bsToolOptionsBinding.pollButton.click {
            ToolOptionsController.handleClick(ToolOptions.QUIZ_N_POLLS)
        }

        _bsToolOptionsBinding.liveStreamButton.click {
            ToolOptionsController.handleClick(ToolOptions.LIVE_STREAM)
        }
    }


    companion object {

        private var instance: BSToolOptions? = null

        /**
         * When an instance already exists, the new binding is ignored and the old one is returned,
         * so destroy must run first for a new layout to be used.
         */
        fun initialize(bsToolOptionsBinding: BsOptionToolBinding): BSToolOptions {
            if (instance == null) {
                instance = BSToolOptions(bsToolOptionsBinding)
            }
            return instance as BSToolOptions
        }

        fun fetchInstance(): BSToolOptions {
            // The cast throws if this runs before initialize or after destroy.
            return instance as BSToolOptions
        }

        fun isInitialized () = instance != null

        fun destroy() { instance = null }
    }
}
