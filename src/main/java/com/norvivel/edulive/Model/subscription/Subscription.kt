/*
 * Wraps a nullable SubscriptionId read from the JSON key subscriptionId.
 */
package com.norvivel.edulive.Model.subscription

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Subscription {
    /**
     * Expose matters only when Gson is set to skip unannotated fields.
     */
    @SerializedName("subscriptionId")
    @Expose
    var subscriptionId: SubscriptionId? = null
}
