/*
 * Holds one class entry by id and title, listed inside Chapter.
 */
package com.norvivel.edulive.Model.course_catalog_details

data class Classes(
    val _id: String,
    val title: String
)
