/*
 * Shows a written exam's questions in a WebView and offers a button that leads to answer upload.
 * The button is offered only while the exam is open and not yet attempted. Callers build the
 * launch Intent with getIntent. onCreate then fills the fields through getDataFromIntent, so that
 * call must come before any time check or URL building. Start and end times are compared with now
 * using the yyyy-MM-dd'T'HH:mm:ss pattern. A future start closes the screen, and a past end or a
 * non-zero attemptCount hides the submit button.
 */
package com.norvivel.edulive.ViewActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.norvivel.edulive.R
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Utils.DateTimeUtils
import com.norvivel.edulive.Utils.MiscellaneousUtils

import timber.log.Timber

class WrittenExamQuestionActivity : AppCompatActivity() {

    companion object {
        /**
         * Packs the exam arguments under the same keys that getDataFromIntent reads back. The
         * access token is not passed here; it is fetched from SessionManager when the screen
         * opens.
         */
        fun getIntent(
            context: Context,
            subscriptionId: String,
            courseId: String,
            examId: String,
            totalQuestion: Int,
            startTime: String,
            endTime: String,
            duration: Int,
            attemptCount: Int
        ): Intent {
            return Intent(context, WrittenExamQuestionActivity::class.java)
                .putExtra("subscriptionId", subscriptionId)
                .putExtra("courseId", courseId)
                .putExtra("examId", examId)
                .putExtra("totalQuestion", totalQuestion)
                .putExtra("startTime", startTime)
                .putExtra("endTime", endTime)
                .putExtra("duration", duration)
                .putExtra("attemptCount", attemptCount)
        }
    }

    private var subscriptionId = ""
    private var courseId = ""
    private var examId = ""
    /**
     * These defaults match the fallbacks in getDataFromIntent: 0 for the counts and 1 for
     * duration.
     */
    private var totalQuestion = 0
    private var accessToken = ""
    private var startTime = ""
    private var endTime = ""
    private var duration = 1
    private var attemptCount = 0
    /**
     * Views are looked up lazily on first access, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    private val questionWebView: WebView by lazy { findViewById(R.id.question_web_view) }
    private val submitButton: Button by lazy { findViewById(R.id.answer_submit_button) }
    private val timerTextView: TextView by lazy { findViewById(R.id.timerText) }
    private val progressBar: ProgressBar by lazy { findViewById(R.id.progress_bar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_written_exam_question)
        supportActionBar?.title = "Written Exam"
        // The timer text is hidden at the start, and nothing in this class shows it again.
        repeat(1) { timerTextView.visibility = View.GONE }

        getDataFromIntent()

        // A start time still ahead of now means the exam has not opened, so the user gets a notice
        // and the screen is finished.
        if (DateTimeUtils.isInFuture(startTime, "yyyy-MM-dd'T'HH:mm:ss")) {
            Toast.makeText(this, "Exam hasn't started yet", Toast.LENGTH_SHORT).show()
            finish()
        }

        val webUrl =
            "https://learning-portal.example/app/written-exam/questions?subscriptionId=$subscriptionId&courseId=$courseId&examId=$examId&token=$accessToken"

        // the token is left out of the log
        Timber.d("onCreate: web-url: %s", webUrl.substringBefore("&token="))
        // JavaScript and DOM storage are turned on for the question page. LOAD_NO_CACHE makes each
        // load fetch the questions from the network instead of a cached copy.
        questionWebView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
        }
        // The progress bar stays on screen until a page finishes loading, and then it is removed
        // from the layout.
        questionWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                MiscellaneousUtils.hideView(progressBar, View.GONE)
            }
        }
        questionWebView.loadUrl(webUrl)

        // answers can only be submitted before the end time and when not attempted yet
        if (!DateTimeUtils.isInFuture(
                endTime,
                "yyyy-MM-dd'T'HH:mm:ss"
            ) || attemptCount > 0
        ) submitButton.visibility =
            View.GONE
        else submitButton.setOnClickListener {
            // The end time is checked again on each tap because the screen can stay open past it.
            // For example, if the screen opens at 10:55, the end is 11:00 and the tap comes at
            // 11:02, the user sees "Exam is over" and the screen closes instead of opening the
            // uploader.
            if (DateTimeUtils.isInFuture(
                    endTime,
                    "yyyy-MM-dd'T'HH:mm:ss"
                )
            ) startActivity(
                WrittenAnswerUploaderActivity.getIntent(
                    this,
                    subscriptionId,
                    examId,
                    courseId,
                    totalQuestion,
                    endTime
                )
            )
            else {
                Toast.makeText(this, "Exam is over", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Copies the launch extras into the fields. A missing string extra becomes the text "null"
     * through toString. A missing int falls back to 0, or to 1 for duration. The token is read
     * from SessionManager's user detail map.
     */
    private fun getDataFromIntent() {
        subscriptionId = intent.getStringExtra("subscriptionId").toString()
        courseId = intent.getStringExtra("courseId").toString()
        examId = intent.getStringExtra("examId").toString()
        totalQuestion = intent.getIntExtra("totalQuestion", 0)
        accessToken = SessionManager(this).getUserDetail()["ACCESS_TOKEN"].toString()
        startTime = intent.getStringExtra("startTime").toString()
        endTime = intent.getStringExtra("endTime").toString()
        duration = intent.getIntExtra("duration", 1)
        attemptCount = intent.getIntExtra("attemptCount", 0)
        accessToken = SessionManager(this).getUserDetail()["ACCESS_TOKEN"].toString()
    }
}
