/*
 * Immutable value pairing a subject's id, title and banner with its chapters.
 */
package com.norvivel.edulive.Model.course_catalog_details

data class Subject(
    val _id: String,
    val chapters: List<Chapter>,
    val title: String,
    val banner: String
)
