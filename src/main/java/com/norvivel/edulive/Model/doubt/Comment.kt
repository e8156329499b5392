/*
 * One comment on a doubt, holding text, time stamp and user as strings.
 */
package com.norvivel.edulive.Model.doubt

data class Comment(
    val comment: String,
    val timeStamp: String,
    val user: String
)
