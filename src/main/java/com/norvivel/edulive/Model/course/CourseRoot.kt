/*
 * Gson target for a course record: each key fills a nullable field that stays null when the key is
 * missing. Subjects nest as Subject objects, while services are plain strings.
 */
package com.norvivel.edulive.Model.course

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CourseRoot {
    @SerializedName("banner")
    @Expose
    var banner: String? = null

    /**
     * The JSON key _id is renamed to id here.
     */
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean? = null

    @SerializedName("isFree")
    @Expose
    var isFree: Boolean? = null

    @SerializedName("services")
    @Expose
    var services: List<String>? = null

    @SerializedName("subjects")
    @Expose
    var subjects: List<Subject>? = null

    @SerializedName("title")
    @Expose
    var title: String? = null
}
