/*
 * Declares the Retrofit call for a subscription's live classes between fromDate and toDate. The
 * path is relative, so the host and prefix come from the base URL of the Retrofit instance that
 * creates the service.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.live_class.LiveClass

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface LiveClassListService {

    /**
     * Request for list of live classes of a subscription.
     * @param fromDate starting form date REQUIRED.
     * @param toDate ending from date REQUIRED.
     * @param subscriptionId is id of subscription REQUIRED.
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return list pf live classes by facebook or youtube.
     */
    @GET("my-courses/live-classes")
    suspend fun getLiveClassList(
        @Query("fromDate") fromDate: String,
        @Query("toDate") toDate: String,
        @Query("subscriptionId") subscriptionId: String?,
        @Header("x-auth-token") accessToken: String?
    ): Response<LiveClass>
}
