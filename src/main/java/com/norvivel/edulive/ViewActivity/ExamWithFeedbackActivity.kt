/*
 * Runs one MCQ exam and then shows its result. getIntent carries the exam as the Gson JSON of
 * Model.Exam and the catalog flag. onCreate shows the loading animation and, once the network
 * helper reports a connection, loadQuestions fetches the exam's questions. Each question is drawn
 * in exam_web_view from HTML built here; the page reports the picked option, the mark-for-review
 * switch and the "report a problem" link through the "Android" bridge. Previous and Next step
 * through the questions, the header's question count opens the explorer (a grid of every question
 * coloured answered, marked or unanswered, where a tap jumps to that question), and a countdown of
 * the exam's duration runs in the header. Submit opens the review sheet with the three counts;
 * confirming it, or the countdown reaching zero, calls finishExam, which posts the answers. The
 * graded attempt replaces the exam with ExamResultFragment in activity_fragment_container, from
 * where the solutions open. The report link opens a sheet of problem kinds; the ticked kinds are
 * sent for the question on screen. Answers are kept as option numbers from 1, with 0 for
 * unanswered, in the order of the questions, which is the order ExamResultFragment and
 * ExamSolutionFragment expect.
 */
package com.norvivel.edulive.ViewActivity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.norvivel.edulive.Adapter.ExamFeedbackBottomSheetAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.Exam
import com.norvivel.edulive.Model.ExamFeedback
import com.norvivel.edulive.Model.ExamResult
import com.norvivel.edulive.Model.ExamSection
import com.norvivel.edulive.Model.Question
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.DateTimeUtils
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.norvivel.edulive.Utils.NetworkUtils
import com.norvivel.edulive.Utils.PopupTextManager
import com.norvivel.edulive.databinding.ActivityExamWithFeedbackBinding
import com.norvivel.edulive.databinding.ActivityFragmentContainerBinding
import com.norvivel.edulive.databinding.BottomSheetExamFeedbackBinding
import com.norvivel.edulive.fragment.ExamResultFragment
import com.norvivel.edulive.fragment.bottomsheet.ExamFeedbackListener
import com.norvivel.edulive.fragment.bottomsheet.ExamReviewBottomSheetDialogFragment
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class ExamWithFeedbackActivity : AppCompatActivity(), ExamReviewHandler, ExamFeedbackListener {

    private lateinit var binding: ActivityExamWithFeedbackBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var popupTextManager: PopupTextManager

    private lateinit var exam: Exam
    private var examJson: String = ""
    private var isCatalogCourse = false

    /**
     * The raw reply of the questions request, kept so the exam survives recreation.
     */
    private var questionsJson: String? = null
    private var questions: List<Question> = emptyList()

    /**
     * One entry per question: the chosen option from 1, or 0 when unanswered.
     */
    private var answers = IntArray(0)
    private var markedForReview = BooleanArray(0)
    private var currentIndex = 0

    private var countDownTimer: CountDownTimer? = null
    /**
     * Time left in milliseconds; -1 means the exam has no time limit.
     */
    private var remainingMillis: Long = -1L

    private var isLoadingQuestions = false
    private var isSubmitting = false
    /**
     * Set once the graded attempt arrived; from then on the screen shows the result fragment.
     */
    private var resultJson: String? = null

    private var reviewSheet: ExamReviewBottomSheetDialogFragment? = null
    private var feedbackDialog: BottomSheetDialog? = null
    /**
     * Problem kinds ticked in the open report sheet. The adapter reports every tap, so a second
     * tap on the same kind removes it again.
     */
    private val selectedFeedback = LinkedHashSet<String>()

    /**
     * Enabled only while the exam runs: Back then closes the explorer, or asks before leaving.
     */
    private val examBackCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (MiscellaneousUtils.isViewVisible(binding.examQuestionExplorer.root)) {
                hideQuestionExplorer()
            } else {
                confirmLeavingExam()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which restores fragments: a review sheet that was open
        // comes back through this factory.
        supportFragmentManager.fragmentFactory = ExamFragmentFactory(savedInstanceState)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        sessionManager = SessionManager(this)
        sessionManager.checkLogin()
        // checkLogin has already sent the user to log in or pick a goal.
        if (isFinishing) return
        popupTextManager = PopupTextManager(this)

        examJson = intent.getStringExtra(KEY_EXAM_JSON) ?: ""
        isCatalogCourse = intent.getBooleanExtra(KEY_IS_CATALOG_COURSE, false)
        val parsedExam = try {
            Gson().fromJson(examJson, Exam::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        if (parsedExam == null) {
            popupTextManager.showToast("This exam could not be opened")
            finish()
            return
        }
        exam = parsedExam

        // After submitting, recreation shows the result again; the fragment manager has already
        // restored the result fragment and only needs its container.
        val savedResult = savedInstanceState?.getString(STATE_RESULT_JSON)
        if (savedResult != null) {
            resultJson = savedResult
            setContentView(ActivityFragmentContainerBinding.inflate(layoutInflater).root)
            return
        }

        binding = ActivityExamWithFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this, examBackCallback)

        setUpExamViews()
        showLoading(true)

        // A recreated exam continues where it was, with the time that was left.
        val savedQuestions = savedInstanceState?.getString(STATE_QUESTIONS_JSON)
        if (savedQuestions != null && readQuestions(savedQuestions)) {
            savedInstanceState.getIntArray(STATE_ANSWERS)?.let {
                if (it.size == answers.size) answers = it
            }
            savedInstanceState.getBooleanArray(STATE_MARKED)?.let {
                if (it.size == markedForReview.size) markedForReview = it
            }
            currentIndex = savedInstanceState.getInt(STATE_CURRENT_INDEX, 0)
            // The screen before recreation had already posted the answers, and its reply is lost
            // with it; posting again would store a second attempt, reopening would rerun the exam.
            if (savedInstanceState.getBoolean(STATE_SUBMITTING, false)) {
                popupTextManager.showToast("Your answers have been submitted")
                finish()
                return
            }
            startExam(savedInstanceState.getLong(STATE_REMAINING_MILLIS, -1L))
            return
        }

        // The questions are requested when the helper reports a connection, and again after a
        // reconnect while they are still missing.
        NetworkUtils.designateNetworkChangeBehaviour(
            this,
            null,
            object : NetworkUtils.NetworkConnectionBehaviour {
                override fun onConnected() {
                    if (questions.isEmpty() && !isLoadingQuestions) loadQuestions()
                }

                override fun onDisconnected() {

                }
            }
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpExamViews() {
        val examView = binding.examContentView
        examView.examWebView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        examView.examWebView.addJavascriptInterface(ExamPageInterface(), "Android")

        val explorerWebView = binding.examQuestionExplorer.questionExplorerWebView
        explorerWebView.settings.javaScriptEnabled = true
        explorerWebView.addJavascriptInterface(ExamPageInterface(), "Android")

        examView.examAllQuestions.setOnClickListener { showQuestionExplorer() }
        // The scrim beside the grid closes the explorer.
        binding.examQuestionExplorer.questionExplorerEmpty.setOnClickListener { hideQuestionExplorer() }
        binding.examQuestionExplorer.root.visibility = View.GONE

        examView.examPreviousButton.setOnClickListener { showQuestion(currentIndex - 1) }
        examView.examNextButton.setOnClickListener { showQuestion(currentIndex + 1) }
        examView.examSubmitButton.setOnClickListener { showReviewSheet() }
    }

    private fun showLoading(loading: Boolean) {
        if (loading) {
            MiscellaneousUtils.showView(binding.examLoadingView)
            MiscellaneousUtils.hideView(binding.examContentView.root, View.GONE)
        } else {
            MiscellaneousUtils.hideView(binding.examLoadingView, View.GONE)
            MiscellaneousUtils.showView(binding.examContentView.root)
        }
    }

    /**
     * Fetches the questions of the exam. The reply is a JSON array (see readQuestions); 401/403
     * log the user out, and an empty array closes the screen.
     */
    private fun loadQuestions() {
        isLoadingQuestions = true
        val client = OkHttpClient()
        val url = QUESTIONS_URL.toHttpUrlOrNull()!!.newBuilder()
            .addQueryParameter("examId", exam.id)
            .build()
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header("x-auth-token", sessionManager.accessToken)
            .build()
        Timber.tag(TAG).d("loadQuestions: url: %s", url)

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    isLoadingQuestions = false
                    popupTextManager.showToast("Server is not responding. Please try again")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                val body = response.body!!.string()
                Timber.tag(TAG).d("loadQuestions: status %s", code)
                runOnUiThread {
                    isLoadingQuestions = false
                    if (isFinishing || isDestroyed || resultJson != null) return@runOnUiThread
                    when {
                        code == 401 || code == 403 -> {
                            popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN)
                            sessionManager.logout()
                        }
                        code >= 500 -> {
                            popupTextManager.showToast(PopupTextManager.PopupMessage.INTERNAL_SERVER_ERROR)
                        }
                        !response.isSuccessful -> {
                            popupTextManager.showToast("This exam is not available right now")
                            finish()
                        }
                        !readQuestions(body) -> {
                            popupTextManager.showToast("This exam has no questions yet")
                            finish()
                        }
                        else -> startExam(exam.duration * 1000L)
                    }
                }
            }
        })
    }

    /**
     * Reads the questions reply: a JSON array of {_id, examId, question, optionA, optionB,
     * optionC, optionD, order}, where the texts are HTML; answer and explanation may be present
     * and are not used here. Questions are put in order of `order` (ties keep the reply's order),
     * which solution.html does too, so answer positions match. Returns false for an unreadable or
     * empty list.
     */
    private fun readQuestions(json: String): Boolean {
        val list = ArrayList<Question>()
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                list.add(
                    Question(
                        item.optString("_id", ""),
                        item.optString("examId", exam.id),
                        item.optString("question", ""),
                        item.optString("optionA", ""),
                        item.optString("optionB", ""),
                        item.optString("optionC", ""),
                        item.optString("optionD", ""),
                        item.optInt("order", i + 1)
                    )
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }
        if (list.isEmpty()) return false
        questionsJson = json
        questions = list.sortedBy { it.order }
        answers = IntArray(questions.size)
        markedForReview = BooleanArray(questions.size)
        return true
    }

    /**
     * Shows the current question and starts the countdown with the given time; zero or less
     * means the exam has no limit and the timer is hidden.
     */
    private fun startExam(millis: Long) {
        showLoading(false)
        examBackCallback.isEnabled = true
        currentIndex = currentIndex.coerceIn(0, questions.size - 1)
        showQuestion(currentIndex)
        if (millis > 0) {
            startTimer(millis)
        } else {
            remainingMillis = -1L
            binding.examContentView.examTimer.visibility = View.GONE
        }
    }

    /**
     * Ticks once a second; the text turns red for the last minute. At zero the answers are
     * submitted without asking.
     */
    private fun startTimer(millis: Long) {
        countDownTimer?.cancel()
        remainingMillis = millis
        binding.examContentView.examTimer.visibility = View.VISIBLE
        updateTimerText(millis)
        countDownTimer = object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                remainingMillis = millisUntilFinished
                updateTimerText(millisUntilFinished)
            }

            override fun onFinish() {
                remainingMillis = 0L
                updateTimerText(0L)
                if (reviewSheet?.isAdded == true) reviewSheet?.dismissAllowingStateLoss()
                feedbackDialog?.dismiss()
                popupTextManager.showToast("Time is up. Submitting your answers")
                finishExam()
            }
        }.start()
    }

    private fun updateTimerText(millis: Long) {
        val seconds = ((millis + 999L) / 1000L).toFloat()
        val timerText = binding.examContentView.examTimerText
        timerText.text = DateTimeUtils.getFormattedTimeInHMS(seconds)
        if (millis < 60_000L) timerText.setTextColor(Color.RED)
    }

    /**
     * Draws question `index` and sets the navigation buttons: Previous is hidden on the first
     * question and Next on the last.
     */
    private fun showQuestion(index: Int) {
        if (index < 0 || index >= questions.size) return
        currentIndex = index
        val examView = binding.examContentView
        examView.examPreviousButton.visibility = if (index > 0) View.VISIBLE else View.INVISIBLE
        examView.examNextButton.visibility =
            if (index < questions.size - 1) View.VISIBLE else View.INVISIBLE
        examView.examAllQuestions.text = "Question ${index + 1} of ${questions.size}  \u25BE"
        examView.examWebView.loadDataWithBaseURL(
            PAGE_BASE_URL,
            buildQuestionPage(index),
            "text/html",
            "utf-8",
            null
        )
    }

    private fun sectionOf(index: Int): ExamSection? {
        // Section bounds are question numbers from 1, both ends included. Gson leaves the list
        // null when the exam JSON has no sections.
        val sections: List<ExamSection>? = exam.sections
        return sections?.firstOrNull { index + 1 >= it.start && index + 1 <= it.end }
    }

    /**
     * One question page: number, section, the question's HTML, the options as tappable rows
     * (tapping the chosen one again clears it), the mark-for-review switch and the report link.
     * Options with no text are left out.
     */
    private fun buildQuestionPage(index: Int): String {
        val question = questions[index]
        val options = listOf(question.optionA, question.optionB, question.optionC, question.optionD)
        val section = sectionOf(index)
        val page = StringBuilder()
        page.append(PAGE_HEAD)
        page.append("<div class=\"meta\">Question ${index + 1} of ${questions.size}")
        if (section != null) page.append(" &middot; ").append(TextUtils.htmlEncode(section.title))
        page.append("</div>")
        page.append("<div class=\"question\">").append(question.question).append("</div>")
        page.append("<div class=\"options\">")
        options.forEachIndexed { i, text ->
            if (text.isNullOrEmpty()) return@forEachIndexed
            val option = i + 1
            val selected = if (answers[index] == option) " selected" else ""
            page.append("<div class=\"option$selected\" id=\"option$option\" onclick=\"choose($option)\">")
                .append("<span class=\"label\">").append('A' + i).append("</span>")
                .append("<div class=\"text\">").append(text).append("</div></div>")
        }
        page.append("</div>")
        val checked = if (markedForReview[index]) " checked" else ""
        page.append("<label class=\"review\"><input type=\"checkbox\" id=\"review\"$checked ")
            .append("onchange=\"Android.markForReview($index, this.checked)\"> Mark for review</label>")
        page.append("<a class=\"report\" href=\"#\" onclick=\"Android.reportQuestion($index); return false;\">")
            .append("Report a problem with this question</a>")
        page.append("<script>var selected = ${answers[index]};")
            .append("function choose(n){selected = (selected === n) ? 0 : n;")
            .append("var rows = document.querySelectorAll('.option');")
            .append("for (var i = 0; i < rows.length; i++) {rows[i].className = (rows[i].id === 'option' + selected) ? 'option selected' : 'option';}")
            .append("Android.selectOption($index, selected);}</script>")
        page.append("</body></html>")
        return page.toString()
    }

    /**
     * Grid of all questions, grouped by section when the exam has sections. Green is answered,
     * orange is marked for review (a dot when it is also answered), grey is unanswered; the
     * current question has a dark outline.
     */
    private fun buildExplorerPage(): String {
        val page = StringBuilder()
        page.append(PAGE_HEAD)
        page.append("<div class=\"legend\"><span class=\"cell answered\"></span>Answered ${answeredCount()}")
            .append("<span class=\"cell marked\"></span>Marked ${markedCount()}")
            .append("<span class=\"cell\"></span>Not answered ${unansweredCount()}</div>")
        var lastSection: ExamSection? = null
        var isGridOpen = false
        for (i in questions.indices) {
            val section = sectionOf(i)
            if (section != null && section != lastSection) {
                if (isGridOpen) page.append("</div>")
                page.append("<div class=\"section\">").append(TextUtils.htmlEncode(section.title))
                    .append("</div><div class=\"grid\">")
                isGridOpen = true
                lastSection = section
            } else if (!isGridOpen) {
                page.append("<div class=\"grid\">")
                isGridOpen = true
            }
            val classes = StringBuilder("cell")
            if (markedForReview[i]) classes.append(" marked")
            else if (answers[i] != 0) classes.append(" answered")
            if (markedForReview[i] && answers[i] != 0) classes.append(" both")
            if (i == currentIndex) classes.append(" current")
            page.append("<button class=\"$classes\" onclick=\"Android.openQuestion($i)\">${i + 1}</button>")
        }
        if (isGridOpen) page.append("</div>")
        page.append("</body></html>")
        return page.toString()
    }

    private fun showQuestionExplorer() {
        if (questions.isEmpty()) return
        binding.examQuestionExplorer.questionExplorerWebView.loadDataWithBaseURL(
            PAGE_BASE_URL,
            buildExplorerPage(),
            "text/html",
            "utf-8",
            null
        )
        MiscellaneousUtils.showView(binding.examQuestionExplorer.root)
    }

    private fun hideQuestionExplorer() {
        MiscellaneousUtils.hideView(binding.examQuestionExplorer.root, View.GONE)
    }

    private fun answeredCount() = answers.count { it != 0 }
    private fun markedCount() = markedForReview.count { it }
    private fun unansweredCount() = answers.count { it == 0 }

    private fun showReviewSheet() {
        if (questions.isEmpty() || isSubmitting) return
        if (reviewSheet?.isAdded == true) return
        val sheet = ExamReviewBottomSheetDialogFragment(
            answeredCount(),
            markedCount(),
            unansweredCount(),
            this
        )
        reviewSheet = sheet
        sheet.show(supportFragmentManager, "ExamReview")
    }

    /**
     * Called by the review sheet's Submit and by the countdown at zero. Stops the clock and posts
     * the answers once.
     */
    override fun finishExam() {
        if (isSubmitting || resultJson != null || questions.isEmpty()) return
        isSubmitting = true
        countDownTimer?.cancel()
        hideQuestionExplorer()
        showLoading(true)
        submitAnswers()
    }

    /**
     * Posts {examId, courseId, isCatalogCourse, questionIds, answers, spentTimeInSec}; the reply
     * is the graded attempt in the shape of Model.ExamResult.
     */
    private fun submitAnswers() {
        val spentTimeInSec = if (remainingMillis >= 0) {
            (exam.duration - (remainingMillis / 1000L).toInt()).coerceAtLeast(0)
        } else 0
        val questionIds = JSONArray()
        questions.forEach { questionIds.put(it.id) }
        val answerArray = JSONArray()
        answers.forEach { answerArray.put(it) }

        val jsonObject = JSONObject()
        try {
            jsonObject.put("examId", exam.id)
            jsonObject.put("courseId", exam.courseId)
            jsonObject.put("isCatalogCourse", isCatalogCourse)
            jsonObject.put("questionIds", questionIds)
            jsonObject.put("answers", answerArray)
            jsonObject.put("spentTimeInSec", spentTimeInSec)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val request = Request.Builder()
            .url(SUBMIT_URL)
            .post(jsonObject.toString().toRequestBody(contentType))
            .header("Accept", "application/json")
            .header("x-auth-token", sessionManager.accessToken)
            .build()
        Timber.tag(TAG).d("submitAnswers: %s", jsonObject)

        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread { onSubmitFailed("Couldn't submit your answers. Please check your connection and try again") }
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                val body = response.body!!.string()
                Timber.tag(TAG).d("submitAnswers: status %s, body %s", code, body)
                runOnUiThread {
                    if (isFinishing || isDestroyed) return@runOnUiThread
                    if (code == 401 || code == 403) {
                        popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN)
                        sessionManager.logout()
                        return@runOnUiThread
                    }
                    if (!response.isSuccessful) {
                        onSubmitFailed("Couldn't submit your answers. Please try again")
                        return@runOnUiThread
                    }
                    val result = try {
                        Gson().fromJson(body, ExamResult::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                    if (result == null) {
                        onSubmitFailed("Couldn't read the result. Please try again")
                    } else {
                        showResult(body)
                    }
                }
            }
        })
    }

    /**
     * Back to the exam with the clock running again for the time that was left, so the user can
     * submit once more.
     */
    private fun onSubmitFailed(message: String) {
        if (isFinishing || isDestroyed) return
        isSubmitting = false
        popupTextManager.showToast(message)
        showLoading(false)
        if (remainingMillis > 0) startTimer(remainingMillis)
    }

    /**
     * Replaces the exam with the result screen; its Solutions button adds ExamSolutionFragment to
     * the same container.
     */
    private fun showResult(result: String) {
        resultJson = result
        examBackCallback.isEnabled = false
        if (reviewSheet?.isAdded == true) reviewSheet?.dismissAllowingStateLoss()
        feedbackDialog?.dismiss()
        val answersJson = Gson().toJson(answers)
        setContentView(ActivityFragmentContainerBinding.inflate(layoutInflater).root)
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(
                R.id.fragment_container_view,
                ExamResultFragment.newInstance(examJson, result, answersJson)
            )
            .commit()
    }

    private fun confirmLeavingExam() {
        AlertDialog.Builder(this)
            .setTitle("Leave the exam?")
            .setMessage("Your answers will not be submitted if you leave now.")
            .setPositiveButton("Leave") { _, _ -> finish() }
            .setNegativeButton("Stay", null)
            .show()
    }

    /**
     * Report sheet for one question: the fixed problem kinds, of which at least one must be
     * ticked before Report sends them.
     */
    private fun showFeedbackSheet(index: Int) {
        if (index < 0 || index >= questions.size) return
        feedbackDialog?.dismiss()
        selectedFeedback.clear()

        val sheetBinding = BottomSheetExamFeedbackBinding.inflate(layoutInflater)
        val dialog = BottomSheetDialog(this, R.style.RoundedBottomSheetDialogTheme)
        sheetBinding.examFeedbackModalTitle.text = "Report a problem with question ${index + 1}"
        sheetBinding.examFeedbackOptionsList.layoutManager = LinearLayoutManager(this)
        sheetBinding.examFeedbackOptionsList.adapter =
            ExamFeedbackBottomSheetAdapter(this, this, FEEDBACK_OPTIONS)
        sheetBinding.examFeedbackModalReportButton.setOnClickListener {
            if (selectedFeedback.isEmpty()) {
                popupTextManager.showToast("Please choose what is wrong with this question")
                return@setOnClickListener
            }
            sendFeedback(questions[index].id, ArrayList(selectedFeedback))
            dialog.dismiss()
        }
        dialog.setContentView(sheetBinding.root)
        dialog.setOnDismissListener { if (feedbackDialog === dialog) feedbackDialog = null }
        feedbackDialog = dialog
        dialog.show()
    }

    override fun recordFeedback(feedbackID: String) {
        if (!selectedFeedback.remove(feedbackID)) selectedFeedback.add(feedbackID)
    }

    /**
     * Posts {examId, questionId, feedback: [ids]}; any 2xx counts as received.
     */
    private fun sendFeedback(questionId: String, feedbackIds: List<String>) {
        val feedbackArray = JSONArray()
        feedbackIds.forEach { feedbackArray.put(it) }
        val jsonObject = JSONObject()
        try {
            jsonObject.put("examId", exam.id)
            jsonObject.put("questionId", questionId)
            jsonObject.put("feedback", feedbackArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val request = Request.Builder()
            .url(FEEDBACK_URL)
            .post(jsonObject.toString().toRequestBody(contentType))
            .header("Accept", "application/json")
            .header("x-auth-token", sessionManager.accessToken)
            .build()
        Timber.tag(TAG).d("sendFeedback: %s", jsonObject)

        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread { popupTextManager.showToast("Couldn't send your report. Please try again") }
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                response.close()
                runOnUiThread {
                    when {
                        code == 401 || code == 403 -> {
                            popupTextManager.showToast(PopupTextManager.PopupMessage.ANOTHER_USER_LOGGED_IN)
                            sessionManager.logout()
                        }
                        code in 200..299 -> popupTextManager.showToast("Thank you. Your report has been sent")
                        else -> popupTextManager.showToast("Couldn't send your report. Please try again")
                    }
                }
            }
        })
    }

    /**
     * The review sheet takes its counts and this screen in its constructor, which the fragment
     * manager cannot call when it restores the sheet after recreation; here it gets the counts
     * of the saved answers.
     */
    private inner class ExamFragmentFactory(private val savedState: Bundle?) : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
            if (className == ExamReviewBottomSheetDialogFragment::class.java.name) {
                val savedAnswers = savedState?.getIntArray(STATE_ANSWERS) ?: answers
                val savedMarks = savedState?.getBooleanArray(STATE_MARKED) ?: markedForReview
                val sheet = ExamReviewBottomSheetDialogFragment(
                    savedAnswers.count { it != 0 },
                    savedMarks.count { it },
                    savedAnswers.count { it == 0 },
                    this@ExamWithFeedbackActivity
                )
                reviewSheet = sheet
                return sheet
            }
            return super.instantiate(classLoader, className)
        }
    }

    /**
     * Bridge of the question page and of the explorer. Calls arrive on the WebView's own thread,
     * so each one is handed to the UI thread.
     */
    inner class ExamPageInterface {
        @JavascriptInterface
        fun selectOption(questionIndex: Int, option: Int) {
            runOnUiThread {
                if (questionIndex in answers.indices && option in 0..4 && !isSubmitting) {
                    answers[questionIndex] = option
                }
            }
        }

        @JavascriptInterface
        fun markForReview(questionIndex: Int, marked: Boolean) {
            runOnUiThread {
                if (questionIndex in markedForReview.indices) markedForReview[questionIndex] = marked
            }
        }

        @JavascriptInterface
        fun reportQuestion(questionIndex: Int) {
            runOnUiThread { showFeedbackSheet(questionIndex) }
        }

        @JavascriptInterface
        fun openQuestion(questionIndex: Int) {
            runOnUiThread {
                hideQuestionExplorer()
                showQuestion(questionIndex)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val result = resultJson
        if (result != null) {
            outState.putString(STATE_RESULT_JSON, result)
            return
        }
        questionsJson?.let {
            outState.putString(STATE_QUESTIONS_JSON, it)
            outState.putIntArray(STATE_ANSWERS, answers)
            outState.putBooleanArray(STATE_MARKED, markedForReview)
            outState.putInt(STATE_CURRENT_INDEX, currentIndex)
            outState.putLong(STATE_REMAINING_MILLIS, remainingMillis)
            outState.putBoolean(STATE_SUBMITTING, isSubmitting)
        }
    }

    override fun onResume() {
        super.onResume()
        popupTextManager.enableToast()
    }

    override fun onPause() {
        super.onPause()
        popupTextManager.disableToast()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        feedbackDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "ExamWithFeedback"

        private const val KEY_EXAM_JSON = "EXAM_JSON_STRING"
        private const val KEY_IS_CATALOG_COURSE = "IS_CATALOG_COURSE"

        private const val STATE_QUESTIONS_JSON = "STATE_QUESTIONS_JSON"
        private const val STATE_ANSWERS = "STATE_ANSWERS"
        private const val STATE_MARKED = "STATE_MARKED"
        private const val STATE_CURRENT_INDEX = "STATE_CURRENT_INDEX"
        private const val STATE_REMAINING_MILLIS = "STATE_REMAINING_MILLIS"
        private const val STATE_RESULT_JSON = "STATE_RESULT_JSON"
        private const val STATE_SUBMITTING = "STATE_SUBMITTING"

        /**
         * Questions of one exam, with examId as query parameter. The same address serves
         * ExamSolutionFragment's solution page (with answers and explanations).
         */
        private const val QUESTIONS_URL =
            "https://api.learning-portal.example/android-app/my-courses/questions"

        /**
         * Grades and stores one attempt; next to the leaderboard's mcq-exam-results/view-rank.
         */
        private const val SUBMIT_URL =
            "https://api.learning-portal.example/android-app/mcq-exam-results"

        /**
         * Stores a report about one question.
         */
        private const val FEEDBACK_URL =
            "https://api.learning-portal.example/android-app/question-feedback"

        /**
         * Relative images in question texts resolve against the course media host.
         */
        private const val PAGE_BASE_URL = "https://cdn.courses.example/"

        /**
         * The problem kinds offered by the report sheet; the ids are what the server stores.
         */
        private val FEEDBACK_OPTIONS = listOf(
            ExamFeedback("WRONG_QUESTION", "The question is wrong or unclear"),
            ExamFeedback("WRONG_OPTIONS", "The options are wrong"),
            ExamFeedback("NO_CORRECT_OPTION", "None of the options is correct"),
            ExamFeedback("TYPING_MISTAKE", "Spelling or typing mistake"),
            ExamFeedback("MISSING_CONTENT", "An image or formula does not show"),
            ExamFeedback("OTHER", "Something else")
        )

        private const val PAGE_HEAD = "<!DOCTYPE html><html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>" +
                "body{font-family:sans-serif;margin:12px;color:#212121;line-height:1.45}" +
                "img{max-width:100%;height:auto}" +
                ".meta{color:#616161;font-size:13px;margin-bottom:8px}" +
                ".question{font-size:17px;margin-bottom:14px}" +
                ".option{display:flex;align-items:flex-start;border:1px solid #BDBDBD;border-radius:8px;" +
                "padding:10px;margin-bottom:10px;background:#FFFFFF}" +
                ".option.selected{border-color:#1565C0;background:#E3F2FD}" +
                ".label{display:inline-block;min-width:26px;height:26px;line-height:26px;text-align:center;" +
                "border-radius:13px;background:#E0E0E0;margin-right:10px;font-weight:bold}" +
                ".option.selected .label{background:#1565C0;color:#FFFFFF}" +
                ".text{flex:1}" +
                ".review{display:block;margin:16px 0 10px 0;font-size:15px}" +
                ".report{color:#C62828;font-size:14px}" +
                ".legend{font-size:13px;margin-bottom:12px}" +
                ".legend .cell{width:14px;height:14px;margin:0 4px 0 12px;vertical-align:middle}" +
                ".section{font-weight:bold;margin:12px 0 6px 0}" +
                ".grid{display:flex;flex-wrap:wrap}" +
                ".cell{display:inline-block;width:44px;height:44px;margin:4px;border:2px solid #BDBDBD;" +
                "border-radius:8px;background:#EEEEEE;color:#212121;font-size:15px;position:relative}" +
                ".cell.answered{background:#2E7D32;border-color:#2E7D32;color:#FFFFFF}" +
                ".cell.marked{background:#EF6C00;border-color:#EF6C00;color:#FFFFFF}" +
                ".cell.both::after{content:'';position:absolute;top:3px;right:3px;width:8px;height:8px;" +
                "border-radius:4px;background:#FFFFFF}" +
                ".cell.current{border-color:#212121;border-width:3px}" +
                "</style></head><body>"

        fun getIntent(context: Context, isCatalogCourse: Boolean, examJson: String?): Intent {
            return Intent(context, ExamWithFeedbackActivity::class.java)
                .putExtra(KEY_IS_CATALOG_COURSE, isCatalogCourse)
                .putExtra(KEY_EXAM_JSON, examJson)
        }
    }
}
