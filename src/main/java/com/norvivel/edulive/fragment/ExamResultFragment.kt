/*
 * Shows the score summary for one exam attempt and opens the solutions screen. newInstance packs
 * three JSON strings into the fragment arguments. onCreate decodes them with Gson into exam,
 * examResult and answers, and onViewCreated then reads those fields, so onCreate must run first.
 * When the solutions button is tapped, exam and answers are re-encoded and passed to
 * ExamSolutionFragment, which is pushed onto the back stack.
 */
package com.norvivel.edulive.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.gson.Gson
import com.norvivel.edulive.Model.Exam
import com.norvivel.edulive.Model.ExamResult
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.DateTimeUtils
import org.json.JSONArray
import timber.log.Timber

class ExamResultFragment: Fragment(R.layout.fragment_exam_result) {

    private lateinit var toolbar: Toolbar
    private lateinit var tvExamTitle: TextView
    private lateinit var tvExamInfo: TextView
    private lateinit var tvAttemptTime: TextView
    private lateinit var tvTotalMarks: TextView
    private lateinit var tvCorrectMarks: TextView
    private lateinit var tvWrongMarks: TextView
    private lateinit var tvUnansweredMarks: TextView
    private lateinit var btnSolutions: Button

    private lateinit var exam: Exam
    private lateinit var examResult: ExamResult
    /**
     * Starts empty so it always holds an array, even before the arguments are decoded.
     */
    private var answers: Array<Int> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gson = Gson()
        arguments?.let {
            exam = gson.fromJson(it.getString(ARG_EXAM_JSON), Exam::class.java)
            examResult = gson.fromJson(it.getString(ARG_RESULT_JSON), ExamResult::class.java)
            answers = gson.fromJson(it.getString(ARG_ANSWERS_JSON), Array<Int>::class.java)
        }
        Timber.tag(TAG).d("exam: $exam, result: $examResult, answers: $answers")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // attemptTime is parsed with DATE_FORMAT_YMDHMS, passed through convertUtcToBst and then
        // formatted for display.
        val attemptTime = DateTimeUtils.displayableDateTime(DateTimeUtils.convertUtcToBst(examResult.attemptTime, DATE_FORMAT_YMDHMS))
        // Total marks is totalQuestion times marksPerQuestion, and duration is divided by 60. For
        // example, 50 questions at 2 marks with duration 3600 gives "50 Questions, 100 Marks, 60
        // Minutes".
        val examInfo = "\u2022 ${exam.totalQuestion} Questions     \u2022 ${exam.totalQuestion * exam.marksPerQuestion} Marks     \u2022 ${exam.duration/60} Minutes"

        toolbar = view.findViewById(R.id.exam_result_toolbar)
        tvExamTitle = view.findViewById(R.id.exam_result_exam_title)
        tvExamInfo = view.findViewById(R.id.exam_result_exam_info)
        tvAttemptTime = view.findViewById(R.id.exam_result_exam_time)
        tvTotalMarks = view.findViewById(R.id.exam_result_obtained_marks)
        tvCorrectMarks = view.findViewById(R.id.exam_result_correct_marks)
        tvWrongMarks = view.findViewById(R.id.exam_result_wrong_marks)
        tvUnansweredMarks = view.findViewById(R.id.exam_result_unanswered_marks)
        btnSolutions = view.findViewById(R.id.exam_result_solution_button)

        tvExamTitle.text = exam.title
        tvAttemptTime.text = "Exam conducted on $attemptTime"
        tvExamInfo.text = examInfo
        tvTotalMarks.text = examResult.obtainedMarks.toString()
        // Marks earned by correct answers, e.g. 40 correct at 2 marks each gives 80.
        tvCorrectMarks.text = (examResult.correct * exam.marksPerQuestion).toString()
        // Wrong answers cost negativeMarksPerQuestion each, and the product is shown with a
        // leading minus as a deduction.
        tvWrongMarks.text = "-${examResult.wrong * exam.negativeMarksPerQuestion}"
        // Unanswered questions are counted at full marksPerQuestion, which shows the marks forgone
        // rather than deducted.
        tvUnansweredMarks.text = (examResult.notAnswered * exam.marksPerQuestion).toString()

        // Sends the toolbar's back arrow through the activity's dispatcher, so it acts like the
        // system back action.
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        btnSolutions.setOnClickListener {
            val transaction: FragmentTransaction = parentFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.addToBackStack(null)
            // Using add instead of replace keeps this fragment under the solution screen, and
            // addToBackStack lets back return here.
            transaction.add(
                R.id.fragment_container_view,
                ExamSolutionFragment.newInstance(Gson().toJson(exam), JSONArray(answers).toString())
            )
            transaction.commit()
        }
    }

    companion object {
        private const val TAG = "ExamResultFragment"
        private const val DATE_FORMAT_YMDHMS = "yyyy-MM-dd'T'HH:mm:ss"
        private const val ARG_EXAM_JSON = "EXAM_JSON"
        private const val ARG_RESULT_JSON = "RESULT_JSON"
        private const val ARG_ANSWERS_JSON = "ANSWERS_JSON"

        /**
         * The argument keys must match the ones onCreate reads.
         */
        fun newInstance(examJSON: String, resultJSON: String, answersJSON: String) = ExamResultFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_EXAM_JSON, examJSON)
                putString(ARG_RESULT_JSON, resultJSON)
                putString(ARG_ANSWERS_JSON, answersJSON)
            }
        }
    }

}
