/*
 * Contract for handing a caller the identifier of a chosen feedback item.
 */
package com.norvivel.edulive.fragment.bottomsheet

interface ExamFeedbackListener {
    fun recordFeedback(feedbackID: String)
}
