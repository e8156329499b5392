/*
 * Declares three Retrofit calls that each return one goal's catalog courses, split into purchased,
 * unpurchased and free lists. Every call puts the goal id into the path and sends the token in
 * x-auth-token.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.course_catalog.CourseCatalogItem

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * All three methods share one signature and result type, so a caller can pick a list kind by
 * choosing the method. Each uses an absolute URL, so the Retrofit base URL does not change where
 * the request goes.
 */
interface CourseCatalogListService {

    /**
     * Request for purchased catalog course list.
     * @param goalId is id of category REQUIRED.
     * @return list of catalog course.
     */
    @GET("https://api.learning-portal.example/android-app/catalogCourses/my-catalogCourse/{goal_id}")
    suspend fun getPurchasedCourseCatalog(
        @Path("goal_id") goalId: String,
        @Header("x-auth-token") accessToken: String?,
    ): Response<List<CourseCatalogItem>>

    /**
     * Request for unpurchased catalog course list.
     * @param goalId is id of category REQUIRED.
     * @return list of catalog course.
     */
    @GET("https://api.learning-portal.example/android-app/catalogCourses/unpurchased-catalogCourse/{goal_id}")
    suspend fun getUnpurchasedCourseCatalog(
        @Path("goal_id") goalId: String,
        @Header("x-auth-token") accessToken: String?
    ): Response<List<CourseCatalogItem>>

    /**
     * Request for free catalog course list.
     * @param goalId is id of category REQUIRED.
     * @return list of catalog course.
     */
    @GET("https://api.learning-portal.example/android-app/free-courses/free-category/{goal_id}")
    suspend fun getFreeCourseCatalog(
        @Path("goal_id") goalId: String,
        @Header("x-auth-token") accessToken: String?
    ): Response<List<CourseCatalogItem>>
}
