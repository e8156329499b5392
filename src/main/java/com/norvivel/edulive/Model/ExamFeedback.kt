/*
 * One option the user can pick when reporting a problem with an exam question: the id sent to
 * the server and the title shown in the list.
 */
package com.norvivel.edulive.Model

data class ExamFeedback(val id: String, val title: String)
