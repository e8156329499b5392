/*
 * Pairs a phone number with the OTP code entered for it.
 */
package com.norvivel.edulive.Model

data class PhoneAndOtp(
  val phone:String,
  val otpCode:String
)
