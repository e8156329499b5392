/*
 * Names a subject by its id and title, matched to keys by property name.
 */
package com.norvivel.edulive.Model.live_class

data class Subject(
    val _id: String,
    val title: String
)
