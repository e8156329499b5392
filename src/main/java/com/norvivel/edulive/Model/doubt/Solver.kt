/*
 * Id and name of a doubt's solver, shared by both doubt types.
 */
package com.norvivel.edulive.Model.doubt

data class Solver(
    val _id: String,
    val name: String
)
