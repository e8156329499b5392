/*
 * Shows an exam's graded solutions in a WebView that runs a bundled HTML page. The exam and the
 * user's answers arrive as JSON fragment arguments. When the page finishes loading, the web client
 * passes it the token, the questions endpoint and the answers, and the page calls back through the
 * "Android" bridge with the correct options. The fragment then grades each answer, builds filtered
 * lists of question positions, and drives the page through javascript: calls to setTarget and
 * navigate. The content stays hidden until that callback arrives.
 */
package com.norvivel.edulive.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.norvivel.edulive.Data.Data
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.Exam
import com.norvivel.edulive.R
import com.norvivel.edulive.fragment.bottomsheet.ListSelectorDialogFragment
import org.json.JSONArray
import timber.log.Timber

/**
 * Bundle keys that newInstance writes and onCreate reads back.
 */
private const val ARG_ANSWERS_JSON = "ANSWERS_JSON"
private const val ARG_EXAM_JSON = "EXAM_JSON"

class ExamSolutionFragment : Fragment(R.layout.fragment_exam_solution),
    ExamLoadListener {

    private lateinit var exam: Exam
    private var answersJSON: String? = null

    /**
     * One entry per question holding the chosen option, where 0 means unanswered (see
     * onExamLoaded); solutions has the same layout and is filled only by onExamLoaded.
     */
    private var answers: Array<Int> = arrayOf()
    private var solutions: Array<Int> = arrayOf()
    /**
     * Per-question grade: 1 correct, -1 incorrect, 0 unanswered; empty until onExamLoaded runs.
     */
    private var status: List<Int> = listOf()
    /**
     * Current filter name, passed to the filter sheet as its current choice and to the page's
     * setTarget.
     */
    private var target: String = ""
    /**
     * index is a position within targetList, not a question number; targetList holds the question
     * positions that match the current filter.
     */
    private var index: Int = 0
    private var targetList: List<Int> = listOf()

    private lateinit var toolbar: Toolbar
    private lateinit var progressView: LottieAnimationView
    private lateinit var contentView: View
    private lateinit var navigationView: View
    private lateinit var webView: WebView
    private lateinit var btnPrev: Button
    private lateinit var btnNext: Button
    private lateinit var btnFilter: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gson = Gson()
        arguments?.let {
            exam = gson.fromJson(it.getString(ARG_EXAM_JSON), Exam::class.java)
            answersJSON = it.getString(ARG_ANSWERS_JSON)
        }
        Timber.tag("ExamSolutionFragment").d("exam: $exam, answersJSON ${answersJSON}")
        answers = gson.fromJson(answersJSON, Array<Int>::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.exam_solution_toolbar)
        progressView = view.findViewById(R.id.exam_solution_loading_view)
        contentView = view.findViewById(R.id.exam_solution_contentView)
        navigationView = view.findViewById(R.id.exam_solution_navigation)
        webView = view.findViewById(R.id.exam_solution_webView)
        btnPrev = view.findViewById(R.id.exam_solution_previous_button)
        btnNext = view.findViewById(R.id.exam_solution_next_button)
        btnFilter = view.findViewById(R.id.exam_solution_filter_button)

        // show progressbar for questions loading
        contentView.visibility = View.GONE

        toolbar.setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        btnPrev.setOnClickListener {
            setAndLoadIndex(index - 1)
        }
        btnNext.setOnClickListener {
            setAndLoadIndex(index + 1)
        }
        btnFilter.setOnClickListener {
            showFilterBottomSheet()
        }

        val accessToken: String = SessionManager(requireContext()).accessToken
        webView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
        }

        val apiUrl =
            "https://api.learning-portal.example/android-app/my-courses/questions?examId=${exam.id}"
        webView.webViewClient =
            ExamSolutionWebViewClient(accessToken, apiUrl, answersJSON.toString())
        // The page calls the bridge by this name, and its solution callback ends up in
        // onExamLoaded below.
        webView.addJavascriptInterface(ExamSolutionInterface(this), "Android")

        // The bundled page is loaded with a base URL so that it runs under that origin instead of
        // a blank one.
        val html = requireContext().assets.open("solution.html").bufferedReader().use { it.readText() }
        webView.loadDataWithBaseURL("https://learning-portal.example", html, "text/html", "utf-8", "")
    }

    /**
     * Restarts at the first item and maps the filter to question positions: status [1,-1,0,1]
     * gives [0,3] for "CORRECT" and [1] for "INCORRECT", and any other name lists every question.
     * Navigation is hidden for lists of zero or one item, and the list is sent to the page as a
     * JSON array string.
     */
    private fun setAndLoadTarget(newTarget: String) {
        index = 0
        target = newTarget
        targetList = when (newTarget) {
            "CORRECT" -> status.mapIndexedNotNull { index, i -> if (i == 1) index else null }
            "INCORRECT" -> status.mapIndexedNotNull { index, i -> if (i == -1) index else null }
            "UNANSWERED" -> status.mapIndexedNotNull { index, i -> if (i == 0) index else null }
            else -> answers.indices.toList()
        }
        Timber.tag("ExamSolutionFragment").d("targetList: $targetList")
        btnPrev.visibility = View.GONE
        btnNext.visibility = View.VISIBLE
        navigationView.visibility = if (targetList.size <= 1) View.GONE else View.VISIBLE
        webView.loadUrl(
            "javascript:setTarget('$target', '${JSONArray(targetList)}')"
        )
    }

    /**
     * Shows or hides the buttons by position: with three items, index 1 shows both and index 2
     * hides Next. The page receives the position within targetList, not the question number.
     */
    private fun setAndLoadIndex(newIndex: Int) {
        if (index < 0 || index > targetList.size - 1) return
        index = newIndex
        if (index == 0) {
            btnPrev.visibility = View.GONE
            btnNext.visibility = View.VISIBLE
        } else if (index == targetList.size - 1) {
            btnPrev.visibility = View.VISIBLE
            btnNext.visibility = View.GONE
        } else {
            btnPrev.visibility = View.VISIBLE
            btnNext.visibility = View.VISIBLE
        }
        webView.loadUrl("javascript:navigate('${index}')")
    }

    /**
     * The sheet opens with the current target preselected, and a selection re-filters and returns
     * to the first item.
     */
    private fun showFilterBottomSheet() {
        val fragment = ListSelectorDialogFragment.newInstance(
            "Filter Solutions",
            target,
            Data.getExamSolutionFilterOptions()
        ).apply {
            setOnItemSelectedListener {
                Timber.tag("ExamSolutionFragment").d("Selected option: $it")
                setAndLoadTarget(it)
            }
        }
        fragment.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Bridge methods run off the UI thread, so the view changes are posted to it. For example,
     * answers [2,0,3] and solutions [2,1,1] give status [1,0,-1].
     */
    override fun onExamLoaded(solutionJSON: String) {
        Timber.tag("ExamSolutionFragment").d(solutionJSON)
        solutions = Gson().fromJson(solutionJSON, Array<Int>::class.java)
        status = answers.mapIndexed { index, answer ->
            when (answer) {
                // 0 is matched first, so an unanswered question is never graded correct.
                0 -> 0
                solutions[index] -> 1
                else -> -1
            }
        }
        requireActivity().runOnUiThread {
            // "ALL" falls to the else branch, which lists every question.
            setAndLoadTarget("ALL")
            progressView.visibility = View.GONE
            contentView.visibility = View.VISIBLE
        }
    }

    /**
     * Both JSON strings are stored as arguments, so they are restored when the fragment is
     * recreated.
     */
    companion object {
        fun newInstance(examJSON: String, answersJSON: String) =
            ExamSolutionFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_EXAM_JSON, examJSON)
                    putString(ARG_ANSWERS_JSON, answersJSON)
                }
            }
    }
}
