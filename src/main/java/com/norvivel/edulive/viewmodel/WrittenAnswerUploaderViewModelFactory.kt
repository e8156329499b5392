/*
 * Lets ViewModelProvider construct WrittenAnswerUploaderViewModel with the exam and subscription
 * values it needs.
 */
package com.norvivel.edulive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WrittenAnswerUploaderViewModelFactory(
    private val examId: String,
    private val totalQuestion: Int,
    private val courseId: String,
    private val subscriptionId: String
): ViewModelProvider.Factory {
    /**
     * modelClass is ignored and the cast is unchecked, so use this factory only to request
     * WrittenAnswerUploaderViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WrittenAnswerUploaderViewModel(examId, totalQuestion, courseId, subscriptionId) as T
    }
}
