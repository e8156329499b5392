/*
 * Declares the Retrofit call for one catalog course's details. Its path is relative, so it
 * resolves against the base URL of the building Retrofit instance; with getV2Instance it lands
 * under android-app/.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.course_catalog_details.CatalogItemDetail

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface CatalogDetailService {

    /**
     * Request for catalog course details.
     * @param courseId is id of catalog course REQUIRED.
     * @param accessToken is bearer token for authorization OPTIONAL.
     * @return details of catalog course.
     */
    @GET("catalogCourses/catalogCourse-details")
    suspend fun getCatalogCourseDetails(
        @Query("courseId") courseId: String,
        @Header("x-auth-token") accessToken: String?
    ): Response<CatalogItemDetail>
}
