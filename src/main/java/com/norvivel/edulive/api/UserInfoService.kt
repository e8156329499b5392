/*
 * Declares the Retrofit call that fetches the signed-in user's details. Its only input is the
 * token in x-auth-token, and Gson parses the reply into UserInformation.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.user_info.UserInformation

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface UserInfoService {

    /**
     * Request for Information of User
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return UserInformation containing user info.
     */
    @GET("https://api.learning-portal.example/android-app/me")
    suspend fun getUserInfo(
        @Header("x-auth-token") accessToken: String?
    ): Response<UserInformation>
}
