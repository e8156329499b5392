/*
 * Pairs a list of course strings with a list of untyped services.
 */
package com.norvivel.edulive.Model.course_catalog_details

data class CatalogPlan(
    val courses: List<String>,
    val services: List<Any>
)
