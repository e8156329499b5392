/*
 * Uses the same date-window query as LiveClassListService but keys it by courseId. Both parse the
 * reply into LiveClass, so callers can handle either list the same way. The relative path depends
 * on the Retrofit base URL.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.live_class.LiveClass

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * A null courseId is dropped from the query string by Retrofit rather than sent.
 */
interface LiveClassesByCourseService {

    /**
     * Request for list of live classes of a course.
     * @param fromDate starting form date REQUIRED.
     * @param toDate ending from date REQUIRED.
     * @param courseId is id of course REQUIRED.
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return list pf live classes by facebook or youtube.
     */
    @GET("my-courses/live-classes-by-course")
    suspend fun getLiveClassesByCourseId(
        @Query("fromDate") fromDate: String,
        @Query("toDate") toDate: String,
        @Query("courseId") courseId: String?,
        @Header("x-auth-token") accessToken: String?
    ): Response<LiveClass>
}
