/*
 * Callback interface that delivers a loaded exam's solution data as a JSON string.
 */
package com.norvivel.edulive.fragment

interface ExamLoadListener {
    fun onExamLoaded(solutionJSON: String)
}
