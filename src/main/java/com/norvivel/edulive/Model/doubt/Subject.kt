/*
 * Id and title of a doubt's subject, shared by both doubt types.
 */
package com.norvivel.edulive.Model.doubt

data class Subject(
    val _id: String,
    val title: String
)
