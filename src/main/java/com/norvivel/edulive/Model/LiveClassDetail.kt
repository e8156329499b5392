/*
 * Describes one live class, with teacher, course, subscription and meeting fields, and JSON keys
 * in snake_case where names differ. Start and end times are not kept as given: each is computed
 * once at construction from its raw argument. The avatar is reached only through a getter that
 * never returns null.
 */
package com.norvivel.edulive.Model

import com.google.gson.annotations.SerializedName
import com.norvivel.edulive.Utils.DateTimeUtils

class LiveClassDetail(
    val id: String,
    val title: String,
    startingTim: String?,
    ending_time: String?,
    val teacher: String,
    @SerializedName("teacher_avatar") private val teacherAvatar: String?,
    private val designation: String,
    @SerializedName("course_title") val courseTitle: String,
    @SerializedName("subscription_title") val subscriptionTitle: String,
    val status: String,
    val classType: String,
    val meetingID: String,
    val meetingPass: String,
    @SerializedName("is_active") val isActive: Int,
    @SerializedName("teacher_id") val teacherId: String,
    @SerializedName("course_id") val courseId: String,
    @SerializedName("subscription_id") val subscriptionId: String,
    val isFree: Boolean
) {

    /**
     * Passes the raw argument and the pattern to DateTimeUtils.convertUtcToBst; the result stays
     * fixed for the object's lifetime.
     */
    @SerializedName("starting_time")
    val startingTime: String = DateTimeUtils.convertUtcToBst(startingTim, "yyyy-MM-dd'T'HH:mm:ss")

    @SerializedName("ending_time")
    val endingTime: String = DateTimeUtils.convertUtcToBst(ending_time, "yyyy-MM-dd'T'HH:mm:ss")

    /**
     * Gives an empty string when the avatar is null.
     */
    fun getTeacherAvatar(): String {
        return teacherAvatar ?: ""
    }
}
