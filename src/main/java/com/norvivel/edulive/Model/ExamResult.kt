/*
 * Gson maps _id to id and createdAt to attemptTime. obtainedMarks is a Number, so whole or
 * fractional marks both deserialize.
 */
package com.norvivel.edulive.Model

import com.google.gson.annotations.SerializedName

data class ExamResult(
    @SerializedName("_id") val id: String,
    val user: String,
    val exam: String,
    val noOfQuestion: Int,
    val correct: Int,
    val wrong: Int,
    val notAnswered: Int,
    val obtainedMarks: Number,
    val attemptCount: Int,
    @SerializedName("createdAt") val attemptTime: String
)
