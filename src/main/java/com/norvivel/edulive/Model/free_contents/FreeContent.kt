/*
 * Wraps a list of free courses under an id that Gson reads from the "_id" key.
 */
package com.norvivel.edulive.Model.free_contents

import com.google.gson.annotations.SerializedName

data class FreeContent(
    @SerializedName("_id")
    val id: String,
    val freeCourses: List<FreeCourse>
)
