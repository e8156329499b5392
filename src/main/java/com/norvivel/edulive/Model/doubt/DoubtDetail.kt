/*
 * Full record of one doubt, joining solver, subject, review, comments and timeline; only
 * answerImage and review may be null.
 */
package com.norvivel.edulive.Model.doubt

data class DoubtDetail(
    val _id: String,
    val answerImage: String?,
    val comments: List<Comment>,
    val course: String,
    val flags: List<String>,
    val questionImage: String,
    val review: Review?,
    val solver: Solver,
    val status: String,
    val subject: Subject,
    val timeline: List<Timeline>,
    val user: String
)
