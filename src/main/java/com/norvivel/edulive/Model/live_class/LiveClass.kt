/*
 * Pairs a count with the list of live class entries that comes with it.
 */
package com.norvivel.edulive.Model.live_class

data class LiveClass(
    val count: Int,
    val liveClasses: List<LiveClassItem>
)
