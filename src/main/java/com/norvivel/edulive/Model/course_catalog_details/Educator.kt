/*
 * Holds an educator's designation and intro text, both non-null strings.
 */
package com.norvivel.edulive.Model.course_catalog_details

data class Educator(
    val designation: String,
    val intro: String
)
