/*
 * Holds the full detail of one catalog item, nesting category, payment plans, subjects and
 * teachers.
 */
package com.norvivel.edulive.Model.course_catalog_details

/**
 * Only services may be null, and purchasePlans holds untyped elements, so readers must check or
 * cast them.
 */
data class CatalogItemDetail(
    val __v: Int,
    val _id: String,
    val banner: String,
    val category: Category,
    val description: String,
    val isActive: Boolean,
    val isFree: Boolean,
    val order: Int,
    val paymentPlans: List<PaymentPlan>,
    val purchasePlans: List<Any>,
    val subjects: List<Subject>,
    val teachers: List<Teacher>,
    val title: String,
    val services: List<String>?,
    val trialPeriod: Int
)
