/*
 * Calls the my-courses/course endpoint with only a courseId query and parses the reply as
 * FreeCourseItem. SubjectOfCourseService uses the same path, adds subscriptionId and parses
 * CourseRoot instead.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.course.FreeCourseItem

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface FreeCourseListService {

    /**
     * Request for free courses.
     * @param courseId is id of a course REQUIRED.
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return hierarchical list of courses.
     */
    @GET("https://api.learning-portal.example/android-app/my-courses/course")
    suspend fun getFreeCourses(
        @Query("courseId") courseId: String,
        @Header("x-auth-token") accessToken: String?
    ): Response<FreeCourseItem>
}
