/*
 * The subscription a record points to, as its id (key _id) and title.
 */
package com.norvivel.edulive.Model.subscription

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionId {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null
}
