/*
 * Immutable parent and value pair used as a course's category.
 */
package com.norvivel.edulive.Model.course

data class Category(
    val parent: String,
    val value: String
)
