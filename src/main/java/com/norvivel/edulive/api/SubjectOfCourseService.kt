/*
 * Declares the Retrofit call that loads a course's subject tree for one subscription and parses it
 * into CourseRoot. courseId and subscriptionId go in the query string, and the token goes in
 * x-auth-token.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.course.CourseRoot

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Shares its absolute URL with FreeCourseListService. Only the extra subscriptionId and the
 * CourseRoot result type set it apart.
 */
interface SubjectOfCourseService {

    /**
     * Request for list of subjects.
     * @param courseId is id of a course REQUIRED.
     * @param subscriptionId is id of a subscription REQUIRED.
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return hierarchical list of courses.
     */
    @GET("https://api.learning-portal.example/android-app/my-courses/course")
    suspend fun getSubjectsList(
        @Query("courseId") courseId: String,
        @Query("subscriptionId") subscriptionId: String,
        @Header("x-auth-token") accessToken: String?
    ): Response<CourseRoot>
}
