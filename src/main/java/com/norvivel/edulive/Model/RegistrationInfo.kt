/*
 * Immutable holder for the sign-up form fields, compared by content.
 */
package com.norvivel.edulive.Model

data class RegistrationInfo(
    val name: String,
    val email:String,
    val phone: String,
    val password:String,
    val confirmPassword: String
)
