/*
 * Sends an OTP to a phone number, verifies it, and fetches user information for a given access
 * token, returning raw Retrofit responses throughout.
 */
package com.norvivel.edulive.repository

import com.norvivel.edulive.Model.PhoneAndOtp
import com.norvivel.edulive.Model.PhoneNumber
import com.norvivel.edulive.Model.user_info.UserInformation
import com.norvivel.edulive.api.OtpService
import com.norvivel.edulive.api.RetrofitHelper
import com.norvivel.edulive.api.UserInfoService
import com.norvivel.edulive.api.VerifyOtpService
import retrofit2.Response

class LoginRepository {
    suspend fun getUserData(accessToken: String): Response<UserInformation>{
        return RetrofitHelper.getV2Instance().create(UserInfoService::class.java).getUserInfo(accessToken)
    }

    /**
     * Prefixes the literal "88" to the number, so callers pass it without that prefix. The scalar
     * instance returns the body as a plain String.
     */
    suspend fun sendOtp(phoneNumber: String) : Response<String> {
        return RetrofitHelper.getV2ScalarInstance().create(OtpService::class.java).getOtp(PhoneNumber("88$phoneNumber"))
    }

    suspend fun verifyOtp(phoneNumber: String, otpNumber: String): Response<String> {
        return RetrofitHelper.getV2ScalarInstance().create(VerifyOtpService::class.java).verifyOtp(PhoneAndOtp("88$phoneNumber",otpNumber))
    }
}
