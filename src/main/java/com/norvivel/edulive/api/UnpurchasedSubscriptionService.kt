/*
 * Declares the Retrofit call for a goal's subscriptions that the user has not bought, each with
 * its courses. It mirrors SubscriptionWithCoursesService, with the same path parameter, header and
 * result type, and differs only in using the unpurchased-subscriptions path.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.subscription.SubscriptionWithCourses

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface UnpurchasedSubscriptionService {

    /**
     * Request for unpurchased subscriptions and courses.
     * @param goalId is id of category REQUIRED.
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return subscriptionWithCourses object.
     */
    @GET("https://api.learning-portal.example/android-app/me/unpurchased-subscriptions/{goalId}")
    suspend fun getUnpurchasedCourses(
        @Path("goalId") goalId: String,
        @Header("x-auth-token") accessToken: String?
    ): Response<List<SubscriptionWithCourses>>
}
