/*
 * Declares the POST that sends a PhoneNumber body to request an OTP. The String reply needs a
 * scalars converter, such as the one in getV2ScalarInstance.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.PhoneNumber

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface OtpService {

    /**
     * Request user for otp in phone number.
     * @param phoneNumber from View REQUIRED.
     * @return an object with a message or response string.
     */
    @POST("https://api.learning-portal.example/android-app/auth")
    suspend fun getOtp(@Body phoneNumber: PhoneNumber): Response<String>
}
