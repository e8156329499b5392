/*
 * Gson maps the JSON keys _id and banner onto id and image. Other fields match by name.
 */
package com.norvivel.edulive.Model

import com.google.gson.annotations.SerializedName

class Courses(
    @SerializedName("_id") val id: String,
    val title: String,
    val subscriptionId: String,
    @SerializedName("banner") val image: String
)
