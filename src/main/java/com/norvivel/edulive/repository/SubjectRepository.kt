/*
 * Fetches course data over the version-two Retrofit instance: a course's catalog detail, and the
 * subjects of a course under a subscription. Each call builds its service from RetrofitHelper and
 * returns the raw Response, so callers must check status and body themselves.
 */
package com.norvivel.edulive.repository

import com.norvivel.edulive.Model.course.CourseRoot
import com.norvivel.edulive.Model.course_catalog_details.CatalogItemDetail
import com.norvivel.edulive.api.CatalogDetailService
import com.norvivel.edulive.api.RetrofitHelper
import com.norvivel.edulive.api.SubjectOfCourseService
import retrofit2.Response

class SubjectRepository(private val accessToken: String) {

    suspend fun fetchCatalogDetail(courseId: String): Response<CatalogItemDetail> {
        val v2ApiService = RetrofitHelper.getV2Instance().create(CatalogDetailService::class.java)
        return v2ApiService.getCatalogCourseDetails(
            courseId = courseId,
            accessToken = accessToken
        )
    }

    /**
     * This accessToken parameter shadows the constructor's token, so this call sends whatever
     * token the caller passes in.
     */
    suspend fun getSubjectsOfCourse(
        courseId: String,
        subscriptionId: String,
        accessToken: String
    ): Response<CourseRoot> {
        val subjectOfCourseApiService =
            RetrofitHelper.getV2Instance().create(SubjectOfCourseService::class.java)
        return subjectOfCourseApiService.getSubjectsList(
            courseId = courseId,
            subscriptionId = subscriptionId,
            accessToken = accessToken
        )
    }
}
