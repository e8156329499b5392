/*
 * Immutable value holding a plan's price, discounts, service charge and validity, with its catalog
 * and subscription plans nested.
 */
package com.norvivel.edulive.Model.course_catalog_details

data class PaymentPlan(
    val __v: Int,
    val _id: String,
    val catalogPlan: CatalogPlan,
    val flatDiscount: Int,
    val percentDiscount: Int,
    val price: Int,
    val serviceCharge: Int,
    val subscriptionPlan: SubscriptionPlan,
    val title: String,
    val validity: Int
)
