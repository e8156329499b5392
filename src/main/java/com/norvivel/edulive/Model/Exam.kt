/*
 * Holds one exam's metadata: per-question scoring, duration, start and end strings, free flag,
 * attempt count, result link and question sections. Each snake_case constructor parameter is
 * copied into a read-only camelCase property, with no checks or defaults.
 */
package com.norvivel.edulive.Model

import java.util.ArrayList

class Exam(
    id: String,
    course_id: String,
    title: String,
    image: String,
    total_question: Int,
    marksPerQuestion: Int,
    duration: Int,
    my_exam_rank: String,
    negativeMarksPerQuestion: Double,
    examStartDateTime: String,
    examEndDateTime: String,
    isFree: Boolean,
    attemptCount: Int,
    resultUrl: String,
    sections: ArrayList<ExamSection>,
) {
    val id = id
    val courseId = course_id
    val title = title
    val image = image
    val totalQuestion = total_question
    val marksPerQuestion = marksPerQuestion
    val duration = duration
    val myExamRank = my_exam_rank
    val negativeMarksPerQuestion = negativeMarksPerQuestion
    val examStartDateTime = examStartDateTime
    val examEndDateTime = examEndDateTime
    val isFree = isFree
    val attemptCount = attemptCount
    val resultUrl = resultUrl
    val sections = sections

    /**
     * Takes the same values as the primary constructor but with isFree before the two date
     * strings. It forwards them in primary order. Overloads split at the tenth argument: a call
     * passing (..., 0.25, true, "start", "end", ...) lands here because that slot is a Boolean,
     * not a String.
     */
    constructor(
        id: String,
        course_id: String,
        title: String,
        image: String,
        total_question: Int,
        marksPerQuestion: Int,
        duration: Int,
        my_exam_rank: String,
        negativeMarksPerQuestion: Double,
        isFree: Boolean,
        examStartDateTime: String,
        examEndDateTime: String,
        attemptCount: Int,
        resultUrl: String,
        sections: ArrayList<ExamSection>
    ) : this(
        id,
        course_id,
        title,
        image,
        total_question,
        marksPerQuestion,
        duration,
        my_exam_rank,
        negativeMarksPerQuestion,
        examStartDateTime,
        examEndDateTime,
        isFree,
        attemptCount,
        resultUrl,
        sections
    )
}
