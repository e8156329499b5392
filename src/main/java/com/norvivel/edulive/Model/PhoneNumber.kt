/*
 * Wraps a single phone number string in a data class.
 */
package com.norvivel.edulive.Model

 data class PhoneNumber(
        val phone:String,
)
