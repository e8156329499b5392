/*
 * Summary row of one doubt, sharing Solver and Subject with DoubtDetail.
 */
package com.norvivel.edulive.Model.doubt

data class DoubtsItem(
    val createdAt: String,
    val id: String,
    val solver: Solver,
    val status: String,
    val subject: Subject,
    val title: String
)
