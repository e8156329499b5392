/*
 * Describes one free course; Gson fills id from "_id" and the other fields by name.
 */
package com.norvivel.edulive.Model.free_contents

import com.google.gson.annotations.SerializedName

data class FreeCourse(
    @SerializedName("_id")
    val id: String,
    val banner: String,
    val title: String
)
