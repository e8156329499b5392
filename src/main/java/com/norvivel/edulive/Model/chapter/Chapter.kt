/*
 * Gson target for a chapter whose nested classes list holds Class entries; every field is nullable
 * and stays null when its key is absent.
 */
package com.norvivel.edulive.Model.chapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Chapter {
    @SerializedName("classes")
    @Expose
    var classes: List<Class>? = null

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean? = null

    @SerializedName("isFree")
    @Expose
    var isFree: Boolean? = null

    /**
     * With no annotation, Gson reads this field from the key isPaid.
     */
    var isPaid: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

}
