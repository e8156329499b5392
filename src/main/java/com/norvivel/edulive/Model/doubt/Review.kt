/*
 * Rating and remark left on a doubt; DoubtDetail holds it nullable.
 */
package com.norvivel.edulive.Model.doubt

data class Review(
    val comment: String,
    val rating: Int,
    val timestamp: String
)
