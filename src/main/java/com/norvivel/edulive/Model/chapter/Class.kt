/*
 * Gson target for one recorded class of a chapter: its id and title, whether it is free, the
 * link of its class note, the video server and link, and the id of the quiz that follows it.
 * isFree defaults to false when the key is absent.
 */
package com.norvivel.edulive.Model.chapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Class {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("isFree")
    @Expose
    var isFree: Boolean = false

    @SerializedName("classNote")
    @Expose
    var classNote: String? = null

    @SerializedName("server")
    @Expose
    var server: String? = null

    @SerializedName("videoUrl")
    @Expose
    var videoUrl: String? = null

    @SerializedName("quiz")
    @Expose
    var quiz: String? = null
}
