/*
 * Pairs a teacher's id with a name; CourseCatalogItem lists these.
 */
package com.norvivel.edulive.Model.course_catalog

data class Teacher(
    val _id: String,
    val name: String
)
