/*
 * Holds one catalog entry: its id, banner, title and teachers list.
 */
package com.norvivel.edulive.Model.course_catalog

data class CourseCatalogItem(
    val _id: String,
    val banner: String,
    val teachers: List<Teacher>,
    val title: String
)
