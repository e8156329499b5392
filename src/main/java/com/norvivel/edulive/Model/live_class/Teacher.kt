/*
 * Describes a teacher; Gson maps "_id" to id, and avatar and name by name.
 */
package com.norvivel.edulive.Model.live_class

import com.google.gson.annotations.SerializedName

data class Teacher(
    @SerializedName("_id")
    val id: String,
    val avatar: String,
    val name: String
)
