/*
 * Declares the Retrofit call for the user's purchased subscriptions in one goal, each carrying its
 * courses. UnpurchasedSubscriptionService calls a sibling path and parses the same
 * List<SubscriptionWithCourses>, so callers can treat both results alike.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.subscription.SubscriptionWithCourses

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface SubscriptionWithCoursesService {

    /**
     * Request for purchased course of a goal.
     * @param goalId is id of a goal REQUIRED
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return list of SubscriptionWithCourses from api.
     */
    @GET("https://api.learning-portal.example/android-app/me/my-subscriptions/{goalId}")
    suspend fun getSubscriptionWithCourses(
        @Path("goalId") goalId:String,
        @Header("x-auth-token") accessToken: String?
    ): Response<List<SubscriptionWithCourses>>
}
