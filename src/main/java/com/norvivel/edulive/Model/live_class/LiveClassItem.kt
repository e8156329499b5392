/*
 * Describes one scheduled live class, with nested course, subject and teacher objects and its
 * times kept as unparsed strings.
 */
package com.norvivel.edulive.Model.live_class

import com.google.gson.annotations.SerializedName

/**
 * isFree is the only nullable field, so it stays null when the key is absent.
 */
data class LiveClassItem(
    @SerializedName("_id")
    val id: String,
    val course: Course,
    val endTime: String,
    val eventCode: String,
    val meetingId: String,
    val meetingPassword: String,
    val serverType: String,
    val startTime: String,
    val subject: Subject,
    val teacher: Teacher,
    val title: String,
    val isFree:Boolean?
)
