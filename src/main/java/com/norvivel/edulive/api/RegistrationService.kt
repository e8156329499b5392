/*
 * Declares the POST that sends RegistrationInfo as the request body to register a user. The reply
 * is read as a plain String, which getV2ScalarInstance's scalars converter handles.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.RegistrationInfo

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RegistrationService {

    /**
     * Register user to server with the info provided.
     * @param registrationInfo info from view REQUIRED.
     * @return an object with a message or response string.
     */
    @POST("https://api.learning-portal.example/android-app/auth/register")
    suspend fun registerUser(@Body registrationInfo: RegistrationInfo): Response<String>
}
