/*
 * Declares the POST that sends PhoneAndOtp as the body to check an OTP. The String reply calls for
 * a scalars converter like the one in getV2ScalarInstance.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.PhoneAndOtp

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface VerifyOtpService {

    /**
     * Verify received otp from server.
     * @param phoneAndOtp phone number and otp REQUIRED.
     * @return response or message string.
     */
    @POST("https://api.learning-portal.example/android-app/auth/verify-otp")
    suspend fun verifyOtp(@Body phoneAndOtp: PhoneAndOtp): Response<String>
}
