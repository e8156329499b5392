/*
 * Runs a custom overlay of playback controls for an embedded YouTube player. Listeners on the
 * overlay's views turn taps and seek-bar drags into player commands. Player callbacks reach the
 * overlay through setCurrentVideoStage, onCurrentTime and onVideoDuration, which update the icons,
 * time labels and seek bar. Visibility of the option row goes through fade, which animates the row
 * in or out and, while video plays, posts a delayed auto-hide Runnable on the row's handler. The
 * flags canFade, isPlaying and isVisible, set mostly by stage changes, decide whether fade acts at
 * all and whether the auto-hide is rescheduled.
 */
package com.norvivel.edulive

import android.animation.Animator
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.norvivel.edulive.Utils.DateTimeUtils
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.norvivel.edulive.ViewActivity.VideoClassActivity

import timber.log.Timber

/**
 * The hosting activity must be a VideoClassActivity for the playback-rate button to work.
 * Full-screen toggling also changes orientation only for that activity.
 */
class YouTubeControlBar(
    private val youTubePlayerView: YouTubePlayerView,
    private val youTubePlayer: YouTubePlayer,
    private val parentActivity: Activity,
    private val controllerLayoutContainer: ViewGroup
) {
    /**
     * Each view is looked up lazily, but init attaches a listener to every one of them, so all
     * lookups run during construction.
     */
    private val playPauseRestartButton: ImageView by lazy { controllerLayoutContainer.findViewById(R.id.play_pause_refresh_icon) }
    private val playbackRateButton: ImageView by lazy { controllerLayoutContainer.findViewById(R.id.playback_rate_icon) }
    private val backward10sButton: ImageView by lazy { controllerLayoutContainer.findViewById(R.id.backward_10s_icon) }
    private val forward10sButton: ImageView by lazy { controllerLayoutContainer.findViewById(R.id.forward_10s_icon) }
    private val fullScreenButton: ImageView by lazy { controllerLayoutContainer.findViewById(R.id.full_screen_icon) }
    private val tvCurrentTime: TextView by lazy { controllerLayoutContainer.findViewById(R.id.current_time_text) }
    private val pictureInPictureButton: ImageView by lazy { controllerLayoutContainer.findViewById(R.id.pip_mode_icon) }
    private val tvTotalTime: TextView by lazy { controllerLayoutContainer.findViewById(R.id.total_duration_text) }
    private val videoSeekBar: SeekBar by lazy { controllerLayoutContainer.findViewById(R.id.player_seekbar) }

    /**
     * Holds the last stage string from the player, compared case-insensitively with names such as
     * PLAYING, PAUSED and ENDED.
     */
    private var currentVideoStage: String = ""
    /**
     * Last position reported by onCurrentTime, in seconds. The 10-second buttons step from this
     * value and write back to it.
     */
    private var currentSecond: Float = 0.0f
    private var isPlaying = false
    private var isVisible = true
    private var isFullScreen = false
    /**
     * Starts false, so fade does nothing until a PLAYING stage enables it. Taps on the overlay are
     * ignored before that.
     */
    private var canFade = false
    /**
     * One shared instance, so that removeCallbacks cancels exactly the hide that postDelayed
     * queued.
     */
    private var fadeOut: Runnable = Runnable { fade(0.0f) }

    /**
     * The inner option row that fades. Tapping it hides it, while tapping the surrounding
     * container toggles it.
     */
    private val controllerLayout: ViewGroup =
        controllerLayoutContainer.findViewById(R.id.option_container)
    private val logoContainer: ViewGroup = controllerLayoutContainer.findViewById(R.id.roots_icon)

    private var animationDuration: Long = DEFAULT_ANIMATION_DURATION
    private var fadeOutDelay: Long = DEFAULT_FADE_OUT_DELAY

    private val fadeInAnimation: Animation =
        AnimationUtils.loadAnimation(
            parentActivity.applicationContext,
            R.anim.fade_in
        )
    private val fadeOutAnimation: Animation =
        AnimationUtils.loadAnimation(
            parentActivity.applicationContext,
            R.anim.fade_out
        )

    private var context: Context = controllerLayoutContainer.context

    /**
     * A single sheet instance is reused. The isAdded check below keeps it from being shown twice.
     */
    private val playbackRateFragment =
        YouTubePlaybackRateBottomSheetFragment(youTubePlayer)

    init {
        playPauseRestartButton.setOnClickListener {
            // After ENDED the same button acts as restart: it seeks to zero and then plays. A
            // cued or unstarted video plays as a paused one does; any other stage pauses.
            if (currentVideoStage.equals("PAUSED", ignoreCase = true) ||
                currentVideoStage.equals("VIDEO_CUED", ignoreCase = true) ||
                currentVideoStage.equals("UNSTARTED", ignoreCase = true)) {
                youTubePlayer.play()
            } else if (currentVideoStage.equals("ENDED", ignoreCase = true)) {
                youTubePlayer.seekTo(0.0f)
                youTubePlayer.play()
            } else {
                youTubePlayer.pause()
            }
        }

        forward10sButton.setOnClickListener {
            // Cancels the pending hide and posts it again after the seek, so the bar stays up for
            // the full delay after each tap.
            controllerLayout.handler?.removeCallbacks(fadeOut)
            // Example: at 42.7 s a tap seeks to 52.7 and sets progress 52. The seek bar keeps its
            // progress within its own range.
            currentSecond += 10
            youTubePlayer.seekTo(currentSecond)
            videoSeekBar.progress = currentSecond.toInt()
            controllerLayout.handler?.postDelayed(fadeOut, fadeOutDelay)
        }

        backward10sButton.setOnClickListener {
            controllerLayout.handler?.removeCallbacks(fadeOut)
            // Example: at 4.0 s this gives -6.0. The seek bar shows that as 0.
            currentSecond -= 10
            youTubePlayer.seekTo(currentSecond)
            videoSeekBar.progress = currentSecond.toInt()
            controllerLayout.handler?.postDelayed(fadeOut, fadeOutDelay)
        }

        pictureInPictureButton.setOnClickListener {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and above the window opens at a 16:9 ratio. Older versions use the
                    // call without parameters.
                    parentActivity.enterPictureInPictureMode(
                        PictureInPictureParams.Builder()
                            .setAspectRatio(Rational(16, 9))
                            .build()
                    )
                } else {
                    @Suppress("DEPRECATION")
                    parentActivity.enterPictureInPictureMode() // deprecated call
                }
            } catch (e: IllegalStateException) {
                Toast.makeText(
                    parentActivity,
                    "Picture in picture mode not supported in this device",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        fullScreenButton.setOnClickListener {
            // The icon is switched to match the new state, so the button always shows the action
            // it will perform next.
            isFullScreen = !isFullScreen
            if (!isFullScreen) {
                youTubePlayerView.wrapContent()
                if (parentActivity is VideoClassActivity) {
                    parentActivity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                showFullScreenIcon()
            } else {
                youTubePlayerView.matchParent()
                if (parentActivity is VideoClassActivity) {
                    parentActivity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                showExitFullScreenIcon()
            }
        }

        videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for user drags and also for progress set from code, such as in onCurrentTime,
            // so the label follows both.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                tvCurrentTime.setText(
                    DateTimeUtils.getFormattedTimeInHMS(progress.toFloat())
                )

            // Blocks fading while the finger is down so the bar stays visible, and pauses playback
            // during the drag.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                canFade = false
                youTubePlayer.pause()
            }

            // Seeks to the whole-second position where the drag ended, resumes playback and allows
            // fading again.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                canFade = true
                youTubePlayer.seekTo(seekBar.progress.toFloat())
                youTubePlayer.play()
            }
        })

        playbackRateButton.setOnClickListener {
            if (!playbackRateFragment.isAdded)
                playbackRateFragment.show(
                    (parentActivity as VideoClassActivity).supportFragmentManager,
                    "VideoPlaybackRate"
                )
        }

        controllerLayout.setOnClickListener {
            Timber.tag(TAG).d("youtubeController: controlBar clicked")
            fade(0.0f)
        }

        // Chooses the direction from the row's actual visibility, not from isVisible. Both calls
        // still depend on canFade.
        controllerLayoutContainer.setOnClickListener {
            Timber.tag(TAG).d("youtubeController: controlBarContainerClicked")
            if (controllerLayout.visibility == View.VISIBLE) fade(0.0f)
            else fade(1.0f)
        }
    }

    /**
     * Maps a player stage name to overlay state. PLAYING schedules the auto-hide and hides the
     * logo. PAUSED keeps the bar shown and restores the logo. ENDED rewinds and shows the restart
     * icon. Other stages mainly show the bar or block fading. An unmatched name changes only
     * currentVideoStage.
     */
    fun setCurrentVideoStage(currentVideoStage: String) {
        this.currentVideoStage = currentVideoStage
        if (currentVideoStage.equals("PLAYING", ignoreCase = true)) {
            isPlaying = true
            canFade = true
            controllerLayout.handler?.postDelayed(fadeOut, fadeOutDelay)
            playPauseRestartButton.setImageResource(R.drawable.ic_round_pause_24)
            MiscellaneousUtils.hideView(logoContainer, View.GONE)
        } else if (currentVideoStage.equals("PAUSED", ignoreCase = true)) {
            isPlaying = false
            controllerLayout.handler?.removeCallbacks(fadeOut)
            // toggleVisibility goes by isVisible, so it shows the bar only when isVisible is also
            // false.
            if (controllerLayout.visibility != View.VISIBLE) toggleVisibility()
            playPauseRestartButton.setImageResource(R.drawable.ic_round_play_arrow_24)
            MiscellaneousUtils.showView(logoContainer)
        } else if (currentVideoStage.equals("VIDEO_CUED", ignoreCase = true))
            controllerLayout.handler?.removeCallbacks(fadeOut)
        else if (currentVideoStage.equals("ENDED", ignoreCase = true)) {
            isPlaying = false
            // fade comes before the pause, while isPlaying is already false, so no auto-hide is
            // posted for the ending bar.
            fade(1.0f)
            youTubePlayer.seekTo(0.0f)
            videoSeekBar.progress = 0
            youTubePlayer.pause()
            playPauseRestartButton.setImageResource(R.drawable.ic_refresh_black_24dp)
        } else if (currentVideoStage.equals("UNKNOWN", ignoreCase = true))
            fade(1.0f)
        else if (currentVideoStage.equals("BUFFERING", ignoreCase = true)) {
            // The fade is requested first and fading is blocked afterwards, so the bar cannot hide
            // while buffering goes on.
            if (controllerLayout.visibility != View.VISIBLE) fade(1.0f)
            canFade = false
        } else if (currentVideoStage.equals("UNSTARTED", ignoreCase = true)) {
            fade(1.0f)
            canFade = false
        }
    }

    /**
     * Updates the label and the seek bar from each position report. Progress drops the fraction,
     * so 61.8 s gives 61.
     */
    fun onCurrentTime(second: Float) {
        currentSecond = second
        tvCurrentTime.setText(DateTimeUtils.getFormattedTimeInHMS(second))
        videoSeekBar.progress = second.toInt()
    }

    /**
     * Example: a duration of 125.9 s sets the seek bar max to 125 and shows the label for 125.9.
     */
    fun onVideoDuration(duration: Float) {
        tvTotalTime.setText(DateTimeUtils.getFormattedTimeInHMS(duration))
        videoSeekBar.max = duration.toInt()
    }

    /**
     * Animates the option row to fully shown (1) or hidden (0). The row's visibility is switched
     * in the listener: shown at animation start, gone at animation end.
     */
    private fun fade(finalAlpha: Float) {
        if (!canFade) return

        // Any nonzero target counts as visible. toggleVisibility reads this flag to choose the
        // next direction.
        isVisible = finalAlpha != 0f

        // Showing while playing queues the auto-hide after fadeOutDelay. Hiding, or showing while
        // not playing, cancels it. A null handler means the view is detached, and then both calls
        // are skipped.
        if (finalAlpha == 1f && isPlaying) controllerLayout.handler?.postDelayed(
            fadeOut,
            fadeOutDelay
        )
        else controllerLayout.handler?.removeCallbacks(fadeOut)

        controllerLayout.animate()
            .setDuration(animationDuration)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    Timber.tag(TAG).d("onAnimationStart: animation started: %s", finalAlpha)
                    // The row has to be made visible before the fade-in animation runs, or the
                    // animation would have nothing to show.
                    if (finalAlpha == 1f) {
                        MiscellaneousUtils.showView(controllerLayout)
                        controllerLayout.startAnimation(fadeInAnimation)
                    } else controllerLayout.startAnimation(fadeOutAnimation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    Timber.tag(TAG).d("onAnimationEnd: animation ended: %s", finalAlpha)
                    // The row is set to GONE only at the end, so the fade-out stays visible while
                    // it plays.
                    if (finalAlpha == 0f) MiscellaneousUtils.hideView(controllerLayout, View.GONE)
                    else Timber.tag(TAG).d("onAnimationEnd: else animation ended")
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    /**
     * Reverses the last requested state. Like fade, it has no effect while canFade is false.
     */
    private fun toggleVisibility() = fade(if (isVisible) 0f else 1f)

    /**
     * Shows the enter-full-screen icon. The full-screen button's listener calls this after leaving
     * full screen.
     */
    fun showFullScreenIcon() =
        fullScreenButton.setImageDrawable(
            AppCompatResources.getDrawable(
                context,
                R.drawable.ic_baseline_fullscreen_24
            )
        )

    fun showExitFullScreenIcon() =
        fullScreenButton.setImageDrawable(
            AppCompatResources.getDrawable(
                context,
                R.drawable.ic_baseline_fullscreen_exit_24
            )
        )

    companion object {
        // Auto-hide waits 2700 ms after the bar is shown. Each fade animation runs for 300 ms.
        private const val DEFAULT_FADE_OUT_DELAY = 2700L
        private const val DEFAULT_ANIMATION_DURATION = 300L
        private const val TAG = "YouTubeControlBar"
    }
}
