/*
 * Holds a category as two strings: a parent and a value.
 */
package com.norvivel.edulive.Model.course_catalog_details

data class Category(
    val parent: String,
    val value: String
)
