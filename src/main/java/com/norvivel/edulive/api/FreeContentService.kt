/*
 * Declares the Retrofit call that fetches a category's free content as one FreeContent object. The
 * goal id fills the {goalId} segment of an absolute URL, and the token travels in the x-auth-token
 * header.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.free_contents.FreeContent

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface FreeContentService {

    /**
     * Request for free content of a category.
     * @param goalId is id of category REQUIRED.
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return assorted item list of free contents.
     */
    @GET("https://api.learning-portal.example/android-app/free-courses/goal/{goalId}")
    suspend fun getFreeContent(
        @Path("goalId") goalId: String,
        @Header("x-auth-token") accessToken: String?
    ): Response<FreeContent>
}
