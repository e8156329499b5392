/*
 * Immutable value holding two untyped lists, so callers must cast each element.
 */
package com.norvivel.edulive.Model.course_catalog_details

data class SubscriptionPlan(
    val services: List<Any>,
    val subscriptions: List<Any>
)
