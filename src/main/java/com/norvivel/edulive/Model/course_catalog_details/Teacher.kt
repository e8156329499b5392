/*
 * Immutable value grouping a teacher's id, name and avatar with an Educator.
 */
package com.norvivel.edulive.Model.course_catalog_details

data class Teacher(
    val _id: String,
    val avatar: String,
    val educator: Educator,
    val name: String
)
