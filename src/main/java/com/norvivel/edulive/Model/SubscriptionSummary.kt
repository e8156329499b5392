/*
 * Gson maps the JSON keys _id, is_paid and is_Active onto renamed fields, while title and validity
 * use their own names.
 */
package com.norvivel.edulive.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionSummary(
    @SerializedName("_id")
    @Expose var id: String,
    var title: String,
    @SerializedName("is_paid")
    @Expose var isPaid: Int,
    var validity:Int,
    @SerializedName("is_Active")
    @Expose var isActive:Boolean) {

    /**
     * Yields only the title, so any text built from this object shows just that.
     */
    override fun toString(): String {
        return title
    }
}
