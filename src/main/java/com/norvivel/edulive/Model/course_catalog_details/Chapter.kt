/*
 * Groups Classes entries under one id and title, giving a two-level outline.
 */
package com.norvivel.edulive.Model.course_catalog_details

data class Chapter(
    val _id: String,
    val classes: List<Classes>,
    val title: String
)
