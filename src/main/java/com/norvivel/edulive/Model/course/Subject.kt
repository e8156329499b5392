/*
 * Gson target for a subject of a course: id (key _id), title, banner path and the paid flag
 * (0 = not paid). Mutable with a no-argument constructor, so screens can also build one by hand.
 */
package com.norvivel.edulive.Model.course

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Subject {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("banner")
    @Expose
    var banner: String? = null

    @SerializedName("isPaid")
    @Expose
    var isPaid: Int? = null
}
