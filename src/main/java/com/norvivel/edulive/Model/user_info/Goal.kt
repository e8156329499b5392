/*
 * One learning goal in a user's profile: Gson maps "_id" to id, and title by name.
 */
package com.norvivel.edulive.Model.user_info

import com.google.gson.annotations.SerializedName

data class Goal(
    @SerializedName("_id")
    val id: String,
    val title: String
)
