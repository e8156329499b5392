/*
 * Declares the Retrofit call that lists one goal's SubscriptionSummary entries. The goal id fills
 * the path segment and the token goes in x-auth-token.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.SubscriptionSummary

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface SubscriptionListService {

    /**
     * Request for subscriptions against a goalId;
     * @param goalId is id of a goal REQUIRED
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return list of SubscriptionSummary.
     */
    @GET("https://api.learning-portal.example/android-app/goals/subscription-summary/{goalId}")
    suspend fun getSubscriptionSummaries(
        @Path("goalId") goalId: String,
        @Header("x-auth-token") accessToken: String?
    ): Response<List<SubscriptionSummary>>
}
