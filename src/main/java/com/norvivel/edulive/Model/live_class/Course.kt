/*
 * The course a live class belongs to; Gson maps "_id" to id and title by name.
 */
package com.norvivel.edulive.Model.live_class

import com.google.gson.annotations.SerializedName

data class Course(
    @SerializedName("_id")
    val id: String,
    val title: String
)
