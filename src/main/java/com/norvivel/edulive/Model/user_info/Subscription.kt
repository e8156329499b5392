/*
 * Records a user's subscription id and payment dates as plain strings.
 */
package com.norvivel.edulive.Model.user_info

/**
 * Here subscriptionId is a bare string, not a SubscriptionId object.
 */
data class Subscription(val endDate: String, val lastPaymentDate: String, val subscriptionId: String)
