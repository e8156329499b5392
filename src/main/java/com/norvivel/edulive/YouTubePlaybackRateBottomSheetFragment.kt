/*
 * Shows a bottom sheet listing eight playback speeds for a YouTube player and marks the speed
 * currently held in the activity-scoped VideoClassViewModel. onViewCreated binds one row per
 * speed, tints the row that matches the stored rate, and wires each row to do three things: save
 * its rate in the view model, apply the matching constant to the player passed into the
 * constructor, and close the sheet. onStart runs after that and forces the sheet fully open. A
 * sheet restored without a player closes at once.
 */
package com.norvivel.edulive

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.norvivel.edulive.viewmodel.VideoClassViewModel

class YouTubePlaybackRateBottomSheetFragment(
    private val youTubePlayer: YouTubePlayer? = null
) :
    BottomSheetDialogFragment() {

    /**
     * One row per speed, assigned in onViewCreated, so touching these before that point throws.
     */
    private lateinit var optionSpeed025: TextView
    private lateinit var optionSpeed050: TextView
    private lateinit var optionSpeed075: TextView
    private lateinit var optionSpeed100: TextView
    private lateinit var optionSpeed125: TextView
    private lateinit var optionSpeed150: TextView
    private lateinit var optionSpeed175: TextView
    private lateinit var optionSpeed200: TextView

    /**
     * The fragment manager restores an open sheet through the no-argument constructor, after the
     * screen is recreated. That sheet has no player to set, so it closes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (youTubePlayer == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_you_tube_playback_rate_bottom_sheet, container,
            false)
    }

    override fun onStart() {
        super.onStart()
        // The fragment's view sits inside the dialog's bottom sheet container, and
        // BottomSheetBehavior.from needs that container. It throws if the view it receives has no
        // BottomSheetBehavior.
        val parent = requireView().parent as View

        val behaviour = BottomSheetBehavior.from(parent)
        // Opening fully keeps all eight rows visible without the user dragging the sheet up.
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        optionSpeed025 = view.findViewById(R.id.speed_0_25)
        optionSpeed050 = view.findViewById(R.id.speed_0_5)
        optionSpeed075 = view.findViewById(R.id.speed_0_75)
        optionSpeed100 = view.findViewById(R.id.speed_1)
        optionSpeed125 = view.findViewById(R.id.speed_1_25)
        optionSpeed150 = view.findViewById(R.id.speed_1_5)
        optionSpeed175 = view.findViewById(R.id.speed_1_75)
        optionSpeed200 = view.findViewById(R.id.speed_2)

        // Scoped to the hosting activity, so the sheet reads and writes the same view model
        // instance the activity uses.
        val videoViewModel: VideoClassViewModel by activityViewModels()

        val playbackRate = videoViewModel.playbackRate

        // Matches by exact Double equality. A stored 1.0 marks optionSpeed100, while a rate
        // outside these eight values, such as 0.9, marks no row.
        when(playbackRate) {
            0.25 -> {
                showCheckSign(optionSpeed025)
            }
            0.50 -> {
                showCheckSign(optionSpeed050)
            }
            0.75 -> {
                showCheckSign(optionSpeed075)
            }
            1.0 -> {
                showCheckSign(optionSpeed100)
            }
            1.25 -> {
                showCheckSign(optionSpeed125)
            }
            1.5 -> {
                showCheckSign(optionSpeed150)
            }
            1.75 -> {
                showCheckSign(optionSpeed175)
            }
            2.0 -> {
                showCheckSign(optionSpeed200)
            }
        }

        // Each row sets the same speed twice: as a Double in the view model and as the library's
        // PlaybackRate constant on the player. Each pair must name the same speed, and it must
        // also match the values in the when above.
        optionSpeed025.setOnClickListener {
            videoViewModel.setPlaybackRate(0.25)
            youTubePlayer?.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_0_25)
            dismiss()
        }

        optionSpeed050.setOnClickListener {
            videoViewModel.setPlaybackRate(0.5)
            youTubePlayer?.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_0_5)
            dismiss()
        }

        optionSpeed075.setOnClickListener {
            videoViewModel.setPlaybackRate(0.75)
            youTubePlayer?.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_0_75)
            dismiss()
        }

        optionSpeed100.setOnClickListener {
            videoViewModel.setPlaybackRate(1.0)
            youTubePlayer?.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1)
            dismiss()
        }

        optionSpeed125.setOnClickListener {
            videoViewModel.setPlaybackRate(1.25)
            youTubePlayer?.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1_25)
            dismiss()
        }

        optionSpeed150.setOnClickListener {
            videoViewModel.setPlaybackRate(1.5)
            youTubePlayer?.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1_5)
            dismiss()
        }

        optionSpeed175.setOnClickListener {
            videoViewModel.setPlaybackRate(1.75)
            youTubePlayer?.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_1_75)
            dismiss()
        }

        optionSpeed200.setOnClickListener {
            videoViewModel.setPlaybackRate(2.0)
            youTubePlayer?.setPlaybackRate(PlayerConstants.PlaybackRate.RATE_2)
            dismiss()
        }
    }

    private fun showCheckSign(textView: TextView) {
        // Index 0 of compoundDrawablesRelative is the start drawable. It is null when the row has
        // none, and the safe calls below then skip it.
        val mCheckSignImage = textView.compoundDrawablesRelative[0]
        // mutate() keeps the colour change on this row's drawable only, so other views sharing the
        // same resource are not recoloured. SRC_IN paints every non-transparent pixel black.
        mCheckSignImage?.mutate()?.colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
    }
}
