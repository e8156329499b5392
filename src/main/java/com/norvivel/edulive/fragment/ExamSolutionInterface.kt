/*
 * Exposed to JavaScript; forwards the page's solution JSON to the listener.
 */
package com.norvivel.edulive.fragment

import android.webkit.JavascriptInterface

class ExamSolutionInterface(private val listener: ExamLoadListener) {
    @JavascriptInterface
    fun onExamLoaded(solutionJSON: String) {
        listener.onExamLoaded(solutionJSON)
    }

}
