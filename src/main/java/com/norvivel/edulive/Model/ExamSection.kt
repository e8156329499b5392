/*
 * A titled section of an exam, bounded by start and end integers.
 */
package com.norvivel.edulive.Model

data class ExamSection(
    val end: Int,
    val start: Int,
    val title: String
)
