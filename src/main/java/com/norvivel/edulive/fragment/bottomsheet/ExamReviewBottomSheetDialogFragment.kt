/*
 * Bottom sheet that shows three exam tallies given through its constructor and lets the user
 * confirm submission. onCreateView inflates the layout. onViewCreated writes the counts into their
 * text views and wires the submit button. That button calls finishExam on the handler and then
 * dismisses the sheet.
 */
package com.norvivel.edulive.fragment.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvivel.edulive.R
import com.norvivel.edulive.ViewActivity.ExamReviewHandler

/**
 * Counts are shown exactly as passed, as decimal strings, with no check that they add up to any
 * total; a zero count shows as 0.
 */
class ExamReviewBottomSheetDialogFragment(
    private val answeredCount: Int,
    private val markedCount: Int,
    private val unansweredCount: Int,
    private val examReviewHandler: ExamReviewHandler
):BottomSheetDialogFragment() {

    private lateinit var tvAnswered: TextView
    private lateinit var tvMarked: TextView
    private lateinit var tvUnanswered: TextView
    private lateinit var btnSubmit: Button

    companion object{
        private const val TAG = "ExamReviewBottomSheet"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.bottom_sheet_exam_review, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvAnswered = view.findViewById(R.id.exam_review_modal_answered)
        tvMarked = view.findViewById(R.id.exam_review_modal_marked)
        tvUnanswered = view.findViewById(R.id.exam_review_modal_unanswered)
        btnSubmit = view.findViewById(R.id.exam_review_modal_submit_button)

        tvAnswered.text = answeredCount.toString()
        tvMarked.text = markedCount.toString()
        tvUnanswered.text = unansweredCount.toString()

        // finishExam runs before dismiss, so the handler is called while the sheet is still
        // attached.
        btnSubmit.setOnClickListener {
            examReviewHandler.finishExam()
            dismiss()
        }
    }

    /**
     * Overriding getTheme applies the rounded bottom sheet style to the dialog this fragment
     * creates.
     */
    override fun getTheme(): Int {
        return R.style.RoundedBottomSheetDialogTheme
    }
}
