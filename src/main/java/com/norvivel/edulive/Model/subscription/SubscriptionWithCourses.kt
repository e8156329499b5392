/*
 * Maps a subscription's _id, title and courses JSON keys onto renamed properties.
 */
package com.norvivel.edulive.Model.subscription

import com.google.gson.annotations.SerializedName
import com.norvivel.edulive.Model.Courses

/**
 * isActive has no SerializedName, so Gson matches it by field name.
 */
class SubscriptionWithCourses(
    @SerializedName("_id")
    var subscriptionId : String,
    @SerializedName("title")
    var subscriptionTitle : String,
    @SerializedName("courses")
    var coursesList : List<Courses>,
    var isActive : Boolean
)
