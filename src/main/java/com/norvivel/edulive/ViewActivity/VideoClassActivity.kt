/*
 * Plays a subject's recorded classes above the list of its chapters. onCreate inflates
 * activity_video_class, registers the YouTube player with the lifecycle and puts
 * LessonFragment.newInstance(courseId, subjectId) into lesson_container; the fragment reads the
 * rest of the launching Intent (subjectId, IS_PAID, subscriptionId, IS_CATALOG_COURSE) itself.
 * A class row then calls one of two methods. startYoutubeVideo takes a YouTube link, initialises
 * the player once, builds the custom YouTubeControlBar on it and loads the link's video id.
 * playVideoV2 takes a class id and loads the backend's player page for that class into the
 * video_segment WebView with the session token, showing the progress line until the page is in.
 * VideoClassViewModel, which the playback-rate sheet reaches through activityViewModels, keeps the
 * chosen speed, and that speed is applied again when the next YouTube video starts playing. The
 * control bar's full-screen button stretches the YouTube player; the page player's own video goes
 * full screen through the WebView's custom view; picture-in-picture hides everything but the video.
 */
package com.norvivel.edulive.ViewActivity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.norvivel.edulive.Utils.NetworkUtils
import com.norvivel.edulive.Utils.PopupTextManager
import com.norvivel.edulive.Utils.YoutubeUtils
import com.norvivel.edulive.YouTubeControlBar
import com.norvivel.edulive.databinding.ActivityVideoClassBinding
import com.norvivel.edulive.fragment.LessonFragment
import com.norvivel.edulive.viewmodel.VideoClassViewModel
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import timber.log.Timber

class VideoClassActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVideoClassBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var popupTextManager: PopupTextManager

    /**
     * The same instance the playback-rate sheet gets through activityViewModels, since both use
     * this activity's ViewModelStore and the default factory.
     */
    private val videoClassViewModel: VideoClassViewModel by viewModels()

    /**
     * Set once the player reports ready; until then a requested video waits in pendingVideoId.
     */
    private var youTubePlayer: YouTubePlayer? = null
    private var youTubeControlBar: YouTubeControlBar? = null
    private var isPlayerInitialized = false
    private var pendingVideoId: String? = null

    /**
     * The stored speed is applied on the first PLAYING state of each loaded video, because the
     * player resets its rate when a new video is loaded.
     */
    private var isRateAppliedToVideo = false

    /**
     * Full screen state of the page player: the black layer laid over the window and the action
     * that leaves full screen.
     */
    private var fullScreenContainer: FrameLayout? = null
    private var exitFullScreenAction: (() -> Unit)? = null

    /**
     * Enabled only while something is in full screen, so Back leaves full screen first and
     * otherwise closes the screen as usual.
     */
    private val fullScreenBackCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            exitFullScreenAction?.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoClassBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        sessionManager.checkLogin()
        popupTextManager = PopupTextManager(this)
        // checkLogin has already sent the user to log in or pick a goal.
        if (isFinishing) return

        // The video area acts as the header of this screen.
        supportActionBar?.hide()

        // The player follows this activity's lifecycle and releases itself on destroy.
        lifecycle.addObserver(binding.youtubePlayer)

        // Nothing plays until a class is picked from the list below.
        binding.youtubePlayer.visibility = View.GONE
        binding.youtubeControlBar.root.visibility = View.GONE
        binding.videoSegment.visibility = View.GONE
        binding.linerProgressIndicator.visibility = View.GONE

        setUpVideoSegment()
        onBackPressedDispatcher.addCallback(this, fullScreenBackCallback)

        // On recreation the fragment manager restores the lesson list by itself.
        if (savedInstanceState == null) {
            val courseId = intent.getStringExtra("courseId") ?: ""
            val subjectId = intent.getStringExtra("subjectId") ?: ""
            Timber.tag(TAG).d("onCreate: course: %s, subject: %s", courseId, subjectId)
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.lesson_container, LessonFragment.newInstance(courseId, subjectId))
                .commit()
        }
    }

    /**
     * Plays a YouTube class. The id is taken from the link with YoutubeUtils.getYoutubeId; the
     * page player is stopped and hidden, and the YouTube player with its control bar is shown.
     */
    fun startYoutubeVideo(videoUrl: String?) {
        if (videoUrl.isNullOrEmpty()) {
            popupTextManager.showToast("This class has no video yet")
            return
        }
        val videoId = YoutubeUtils.getYoutubeId(videoUrl)
        Timber.tag(TAG).d("startYoutubeVideo: video id: %s", videoId)

        stopPagePlayer()
        MiscellaneousUtils.showView(binding.youtubePlayer)
        MiscellaneousUtils.showView(binding.youtubeControlBar.root)

        isRateAppliedToVideo = false
        val player = youTubePlayer
        if (player != null) {
            player.loadVideo(videoId, 0f)
        } else {
            // The player is not ready yet: onReady loads the id kept here.
            pendingVideoId = videoId
            initializeYouTubePlayer()
        }
    }

    /**
     * Plays a class that is not on YouTube (or a YouTube class without a link): the backend
     * serves a player page for the class id, which is loaded with the session token.
     */
    fun playVideoV2(classId: String?) {
        if (classId.isNullOrEmpty()) {
            popupTextManager.showToast("This class is not available right now")
            return
        }
        if (!NetworkUtils.isInternetConnected(this)) {
            popupTextManager.showToast("You're offline")
            return
        }

        // Only one video plays at a time, and a YouTube video still waiting for the player is
        // dropped.
        pendingVideoId = null
        youTubePlayer?.pause()
        MiscellaneousUtils.hideView(binding.youtubePlayer, View.GONE)
        MiscellaneousUtils.hideView(binding.youtubeControlBar.root, View.GONE)

        val url = CLASS_VIDEO_URL.toHttpUrlOrNull()!!.newBuilder()
            .addPathSegment(classId)
            .build()
            .toString()
        val headers = HashMap<String, String>()
        headers["x-auth-token"] = sessionManager.accessToken
        Timber.tag(TAG).d("playVideoV2: url: %s", url)

        MiscellaneousUtils.showView(binding.videoSegment)
        MiscellaneousUtils.showView(binding.linerProgressIndicator)
        binding.videoSegment.loadUrl(url, headers)
    }

    /**
     * JavaScript and DOM storage are needed by the player page, and media may start without a
     * tap because the user already tapped the class row.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpVideoSegment() {
        binding.videoSegment.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            mediaPlaybackRequiresUserGesture = false
        }
        binding.videoSegment.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (url != BLANK_PAGE) MiscellaneousUtils.showView(binding.linerProgressIndicator)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                MiscellaneousUtils.hideView(binding.linerProgressIndicator, View.GONE)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // Errors of images or scripts inside the page are left to the page.
                if (request?.isForMainFrame != true) return
                val code = errorResponse?.statusCode ?: 0
                Timber.tag(TAG).d("onReceivedHttpError: class page status %s", code)
                MiscellaneousUtils.hideView(binding.linerProgressIndicator, View.GONE)
                if (code == 401 || code == 403) {
                    popupTextManager.showToast("Another device logged in")
                    sessionManager.logout()
                } else {
                    popupTextManager.showToast("Couldn't load this class. Please try again")
                }
            }
        }
        binding.videoSegment.webChromeClient = PageChromeClient()
    }

    /**
     * Stops whatever the page player is playing by loading a blank page, and hides it.
     */
    private fun stopPagePlayer() {
        if (binding.videoSegment.visibility == View.VISIBLE) {
            binding.videoSegment.loadUrl(BLANK_PAGE)
        }
        MiscellaneousUtils.hideView(binding.videoSegment, View.GONE)
        MiscellaneousUtils.hideView(binding.linerProgressIndicator, View.GONE)
    }

    /**
     * Runs once. With automatic initialisation switched off in the layout, the player is started
     * here without YouTube's own controls (the control bar replaces them); otherwise the view has
     * already started itself and only the listener is added.
     */
    private fun initializeYouTubePlayer() {
        if (isPlayerInitialized) return
        isPlayerInitialized = true

        val listener = object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                onPlayerReady(youTubePlayer)
            }

            override fun onStateChange(
                youTubePlayer: YouTubePlayer,
                state: PlayerConstants.PlayerState
            ) {
                youTubeControlBar?.setCurrentVideoStage(state.name)
                if (state == PlayerConstants.PlayerState.PLAYING && !isRateAppliedToVideo) {
                    isRateAppliedToVideo = true
                    applyStoredPlaybackRate(youTubePlayer)
                }
            }

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                youTubeControlBar?.onCurrentTime(second)
            }

            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                youTubeControlBar?.onVideoDuration(duration)
            }
        }

        val playerView = binding.youtubePlayer
        if (playerView.enableAutomaticInitialization) {
            playerView.addYouTubePlayerListener(listener)
            // The view may have become ready before the listener was added.
            playerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                    onPlayerReady(youTubePlayer)
                }
            })
        } else {
            val options = IFramePlayerOptions.Builder()
                .controls(0)
                .rel(0)
                .ivLoadPolicy(3)
                .build()
            playerView.initialize(listener, options)
        }
    }

    /**
     * Builds the control bar on the ready player and loads the waiting video. Guarded, because
     * both the listener and getYouTubePlayerWhenReady may report the same player.
     */
    private fun onPlayerReady(player: YouTubePlayer) {
        if (youTubePlayer != null) return
        youTubePlayer = player
        youTubeControlBar = YouTubeControlBar(
            binding.youtubePlayer,
            player,
            this,
            binding.youtubeControlBar.root
        )
        pendingVideoId?.let {
            isRateAppliedToVideo = false
            player.loadVideo(it, 0f)
        }
        pendingVideoId = null
    }

    /**
     * Gives the player the speed last picked in the playback-rate sheet; normal speed needs no
     * call.
     */
    private fun applyStoredPlaybackRate(player: YouTubePlayer) {
        val rate = when (videoClassViewModel.playbackRate) {
            0.25 -> PlayerConstants.PlaybackRate.RATE_0_25
            0.5 -> PlayerConstants.PlaybackRate.RATE_0_5
            0.75 -> PlayerConstants.PlaybackRate.RATE_0_75
            1.25 -> PlayerConstants.PlaybackRate.RATE_1_25
            1.5 -> PlayerConstants.PlaybackRate.RATE_1_5
            1.75 -> PlayerConstants.PlaybackRate.RATE_1_75
            2.0 -> PlayerConstants.PlaybackRate.RATE_2
            else -> null
        }
        rate?.let { player.setPlaybackRate(it) }
    }

    /**
     * Lays the given view over the whole window on a black background, hides the system bars and
     * turns to landscape. exitAction is what Back runs to leave full screen.
     */
    private fun showFullScreen(view: View, exitAction: () -> Unit) {
        if (fullScreenContainer != null) hideFullScreen()
        val decorView = window.decorView as FrameLayout
        val container = FrameLayout(this)
        container.setBackgroundColor(Color.BLACK)
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(
            view,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        decorView.addView(
            container,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        fullScreenContainer = container
        exitFullScreenAction = exitAction
        fullScreenBackCallback.isEnabled = true

        val insetsController = WindowCompat.getInsetsController(window, decorView)
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Undoes showFullScreen: removes the layer, shows the system bars and returns to portrait.
     */
    private fun hideFullScreen() {
        val container = fullScreenContainer ?: return
        container.removeAllViews()
        (window.decorView as FrameLayout).removeView(container)
        fullScreenContainer = null
        exitFullScreenAction = null
        fullScreenBackCallback.isEnabled = false

        WindowCompat.getInsetsController(window, window.decorView)
            .show(WindowInsetsCompat.Type.systemBars())
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Full screen for the page player's own video element.
     */
    private inner class PageChromeClient : WebChromeClient() {
        private var customViewCallback: CustomViewCallback? = null

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            if (view == null) return
            customViewCallback = callback
            showFullScreen(view) { onHideCustomView() }
        }

        override fun onHideCustomView() {
            hideFullScreen()
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
        }
    }

    /**
     * In picture-in-picture only the video stays: the lesson list and the control bar are hidden
     * and come back when the window is restored.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            binding.lessonContainer.visibility = View.GONE
            binding.youtubeControlBar.root.visibility = View.GONE
        } else {
            binding.lessonContainer.visibility = View.VISIBLE
            if (binding.youtubePlayer.visibility == View.VISIBLE) {
                binding.youtubeControlBar.root.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The control bar's full-screen button stretches the player and turns the screen to
     * landscape (the manifest keeps the activity alive through that); in landscape the lesson
     * list and the system bars make room for the video, and they come back in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (fullScreenContainer != null || isInPictureInPictureMode) return
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            binding.youtubePlayer.visibility == View.VISIBLE
        ) {
            binding.lessonContainer.visibility = View.GONE
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            binding.lessonContainer.visibility = View.VISIBLE
            insetsController.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    override fun onResume() {
        super.onResume()
        popupTextManager.enableToast()
        binding.videoSegment.onResume()
    }

    override fun onPause() {
        super.onPause()
        popupTextManager.disableToast()
        // In picture-in-picture the video keeps playing.
        if (!isInPictureInPictureMode) binding.videoSegment.onPause()
    }

    override fun onDestroy() {
        hideFullScreen()
        binding.videoSegment.destroy()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "VideoClassActivity"
        private const val BLANK_PAGE = "about:blank"

        /**
         * Player page of one recorded class; the class id is added as the last path segment.
         * Same host and path family as the subject details and quizzes LessonFragment loads.
         */
        private const val CLASS_VIDEO_URL =
            "https://api.course-portal.example/android-app/my-courses/class-video/"
    }
}
