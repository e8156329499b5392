/*
 * Registers a user and runs the same OTP send and verify calls as LoginRepository. All calls go
 * through RetrofitHelper's scalar instance, so each result is a String response.
 */
package com.norvivel.edulive.repository

import com.norvivel.edulive.Model.PhoneAndOtp
import com.norvivel.edulive.Model.PhoneNumber
import com.norvivel.edulive.Model.RegistrationInfo
import com.norvivel.edulive.api.OtpService
import com.norvivel.edulive.api.RegistrationService
import com.norvivel.edulive.api.RetrofitHelper
import com.norvivel.edulive.api.VerifyOtpService
import retrofit2.Response

class RegistrationRepository {
    suspend fun registerUser(registrationInfo: RegistrationInfo): Response<String> {
        return RetrofitHelper.getV2ScalarInstance().create(RegistrationService::class.java).registerUser(registrationInfo)
    }

    /**
     * Phone numbers get the "88" prefix here too, so callers pass them without it. Nothing is
     * validated before sending.
     */
    suspend fun sendOtp(phoneNumber: String) : Response<String> {
        return RetrofitHelper.getV2ScalarInstance().create(OtpService::class.java).getOtp(PhoneNumber("88$phoneNumber"))
    }

    suspend fun verifyOtp(phoneNumber: String, otpNumber: String): Response<String> {
        return RetrofitHelper.getV2ScalarInstance().create(VerifyOtpService::class.java).verifyOtp(PhoneAndOtp("88$phoneNumber",otpNumber))
    }
}
