/*
 * Implemented by the exam screen so the review sheet can ask it to end the exam and submit the
 * answers.
 */
package com.norvivel.edulive.ViewActivity

interface ExamReviewHandler {
    fun finishExam()
}
