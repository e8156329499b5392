/*
 * Shows a bottom sheet of actions for one selected participant, reused as a single cached
 * instance. Callers fill the menu with updateMenuAdapter before the dialog is created, because
 * onCreateDialog attaches userOptionAdapter to the list. The menu always holds pin/unpin and adds
 * mute/unmute only in the case checked there. An isShowing flag is raised by callers through
 * viewAdded and lowered by the header buttons or a cancel.
 */
package com.jalvetor.tmvaas.menu.userOption

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvetor.tmvaas.R
import com.jalvetor.tmvaas.core.ui.show
import com.jalvetor.tmvaas.data.StatusFlag
import com.jalvetor.tmvaas.databinding.ComponentUserOptionsV2Binding
import com.jalvetor.tmvaas.participants.core.data.LiveUser
import com.jalvetor.tmvaas.plugins.bottomBar.MenuState
import com.jalvetor.tmvaas.utils.isTeacherLevelUser
import com.jalvetor.tmvaas.utils.click

class BSUserOptions: BottomSheetDialogFragment() {
    private var selectedUser:LiveUser? = null
    /**
     * Read on first use from the bundle that getInstance stores under LIVE_USER; the cast fails if
     * arguments are absent.
     */
    private val sessionUser by lazy { arguments?.getSerializable("LIVE_USER") as LiveUser }
    private lateinit var userOptionAdapter: UserOptionAdapter
    companion object{
        private var instance: BSUserOptions? = null

        /**
         * Returns the cached sheet while one exists, so a different sessionUser passed later is
         * ignored until destroy clears the cache.
         */
        fun getInstance(sessionUser:LiveUser): BSUserOptions {
            if (instance == null) {
                synchronized(BSUserOptions::class.java) {
                    val args = Bundle().apply {
                        putSerializable("LIVE_USER",sessionUser)
                    }
                    instance = BSUserOptions().apply {
                        arguments = args
                    }
                }
            }
            return instance!!
        }

        fun destroy(){
            instance = null
        }
    }

    fun updateMenuAdapter(userDetails: LiveUser){
        selectedUser = userDetails
        val menuOptions = mutableListOf<UserMenuOptions>(getUserPinUnpinMenuOption(userDetails)).apply {
            // Mute/unmute appears only when the viewer is teacher-level, is not looking at
            // themselves, and the target's AUDIO status bit is set.
            if (sessionUser.userType.uType.isTeacherLevelUser() && sessionUser.uid != userDetails.uid && userDetails.isUserSpeaking()){
                add(getMuteUnmutMenuOption(userDetails.name))
            }
        }
        // Reuse the adapter only while it is bound to the same user
        if (!this::userOptionAdapter.isInitialized || userOptionAdapter.userDetails.uid != userDetails.uid) userOptionAdapter = UserOptionAdapter(userDetails,this@BSUserOptions)
        userOptionAdapter.setUserOptions(menuOptions)
    }

    lateinit var viewBinding: ComponentUserOptionsV2Binding

    /**
     * Labels both states with the user's name; state is START for a pinned user and STOP
     * otherwise.
     */
    private fun getUserPinUnpinMenuOption(userDetails: LiveUser) = UserMenuOptions.PIN_UNPIN.apply {
        startLabel = userDetails.name
        stopLabel = userDetails.name
        state = if (userDetails.pinned) MenuState.START else MenuState.STOP
    }

    private fun getMuteUnmutMenuOption(userName: String) = UserMenuOptions.MUTE_UNMUTE.apply {
        startLabel = userName
    }

    /**
     * Masks the status bits with the AUDIO flag; any nonzero result means the flag is on.
     */
    private fun LiveUser.isUserSpeaking(): Boolean =  (this.status and StatusFlag.AUDIO.status) != 0L

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.TMVaaSBaseBSDialog).apply {
            viewBinding = ComponentUserOptionsV2Binding.inflate(LayoutInflater.from(this@BSUserOptions.requireContext()))
            setContentView(viewBinding.root)
            this.behavior.isDraggable = false
            this.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            this.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
            // Attached only once updateMenuAdapter has run, since the adapter is lateinit and
            // reading it unset throws.
            if (this@BSUserOptions::userOptionAdapter.isInitialized) viewBinding.rvUserOptions.adapter = userOptionAdapter
            // Stays empty when no user has been selected yet.
            viewBinding.header.tvTitle.text = selectedUser?.name
            viewBinding.header.ivTopRight.show()
            viewBinding.header.ivTopLeft.show()
            // Both header icons close the sheet, clearing isShowing first so callers see it as
            // gone.
            viewBinding.header.ivTopRight.click {
                viewDismissed()
                dismiss()
            }
            viewBinding.header.ivTopLeft.click {
                viewDismissed()
                dismiss()
            }
        }
    }

    private var isShowing = false

    fun isViewShowing(): Boolean = isShowing

    @Synchronized
    fun viewAdded() {
        isShowing = true
    }

    @Synchronized
    fun viewDismissed() {
        isShowing = false
    }

    @Synchronized
    override fun onCancel(dialog: DialogInterface) {
        viewDismissed()
        super.onCancel(dialog)
    }
}
