/*
 * One event in a doubt's timeline, with its time stamp as text.
 */
package com.norvivel.edulive.Model.doubt

data class Timeline(
    val event: String,
    val timeStamp: String
)
