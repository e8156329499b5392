/*
 * Holds one user's profile as an immutable data class, combining personal, family, study and
 * account fields with nested doubt-solver, goal and subscription values.
 */
package com.norvivel.edulive.Model.user_info

/**
 * Dates and timestamps stay plain strings, `class` needs backticks as a Kotlin keyword, and
 * equality and copy cover every field.
 */
data class UserInformation(
    val _id: String,
    val address: String,
    val avatar: String,
    val batchYear: String,
    @get:JvmName("getClass_2") val `class`: String,
    val createdAt: String,
    val dateOfBirth: String,
    val doubtSolver: DoubtSolver,
    val email: String,
    val fatherName: String,
    val fatherPhone: String,
    val gender: String,
    val goal: List<Goal>,
    val institution: String,
    val motherName: String,
    val motherPhone: String,
    val name: String,
    val phone: String,
    val studyGroup: String,
    val studyVersion: String,
    val subscriptions: List<Subscription>,
    val updatedAt: String,
    val walletAmount: Int
)
