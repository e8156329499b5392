/*
 * Shows the "More" bottom sheet, listing the VROption entries whose userType includes the current
 * user's type. getInstance reuses the room's cached bsMoreOptions when it is initialized;
 * otherwise it builds a new sheet and fills its adapter. The adapter exists from addRows onward,
 * but viewBinding exists only after onCreateDialog. The dialog is expanded, full-width and not
 * draggable, and both header icons dismiss it. updateMenuOptionState changes one row's state and
 * redraws only that row.
 */
package com.jalvetor.tmvaas.menu.moreOption

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvetor.tmvaas.R
import com.jalvetor.tmvaas.core.ui.gone
import com.jalvetor.tmvaas.core.ui.show
import com.jalvetor.tmvaas.data.OptionState
import com.jalvetor.tmvaas.data.VROption
import com.jalvetor.tmvaas.databinding.ComponentOptionsV2Binding
import com.jalvetor.tmvaas.ui.VideoRoom
import com.jalvetor.tmvaas.utils.click

class BSMoreOptions(val videoRoom: VideoRoom) : BottomSheetDialogFragment() {
    companion object {
        fun getInstance(videoRoom: VideoRoom): BSMoreOptions {
            // Example: if the user's uType is in an option's userType collection, that option is
            // kept; options for other user types are dropped.
            val options = VROption.values().filter { it.userType.contains(videoRoom.user.userType.uType) }
            // When the room already holds a sheet, that sheet is returned as is, and the freshly
            // filtered list is not applied to it.
            return if (videoRoom.isBSMoreOptionsInitialized) videoRoom.bsMoreOptions else BSMoreOptions(videoRoom).addRows(options)
        }
    }

    private val TAG = "SDK_BSMoreOption"
    lateinit var viewBinding: ComponentOptionsV2Binding
    private lateinit var menuOptionsAdapter: MenuOptionAdapterV2
    /**
     * The room's context is read at construction, so the room must already have a context when the
     * sheet is built.
     */
    private val vrContext = videoRoom.requireContext()
    /**
     * The same dialog object is created with the sheet and returned by every onCreateDialog call.
     */
    private val bottomSheetDialog = BottomSheetDialog(vrContext, R.style.TMVaaSBaseBSDialog)

    private fun addRows(optionsList: List<VROption>): BSMoreOptions {
        Log.d(TAG, "addRows: $optionsList")
        this.menuOptionsAdapter = MenuOptionAdapterV2(videoRoom, this)
        menuOptionsAdapter.setData(optionsList)
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        viewBinding = ComponentOptionsV2Binding.inflate(LayoutInflater.from(vrContext))
        bottomSheetDialog.setContentView(viewBinding.root)
        bottomSheetDialog.behavior.isDraggable = false
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        //full width, height wraps content
        bottomSheetDialog.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // menuOptionsAdapter is lateinit and set only by addRows, so a sheet built without addRows
        // throws here.
        viewBinding.rvOptions.adapter = menuOptionsAdapter

        with(viewBinding.header.ivTopLeft) { gone() }
        with(viewBinding.header.ivTopRight) { show() }
        viewBinding.header.tvTitle.text = viewBinding.root.context.getString(R.string.more)
        viewBinding.header.ivTopLeft.click { bottomSheetDialog.dismiss() }
        viewBinding.header.ivTopRight.click { bottomSheetDialog.dismiss() }
        return bottomSheetDialog
    }

    fun updateMenuOptionState(item: VROption, state: OptionState) {
        // Rows are matched by name. With no match, itemToUpdate is null, indexOf returns -1, and
        // nothing is changed.
        val itemToUpdate = menuOptionsAdapter.optionsMenuList.firstOrNull { it.name == item.name }
        menuOptionsAdapter.optionsMenuList.indexOf(itemToUpdate).let { index ->
            if (index != -1) {
                menuOptionsAdapter.optionsMenuList[index].state = state
                menuOptionsAdapter.notifyItemChanged(index)
            }
        }
    }
}
