/*
 * Groups the calls for free contents, a course's subjects, and the purchased and unpurchased
 * subscriptions with their courses for a goal. Each method builds its service from
 * RetrofitHelper's v2 instance on every call and sends the stored access token. It returns the raw
 * Response without checking the status or catching errors.
 */
package com.norvivel.edulive.repository

import com.norvivel.edulive.Model.course.FreeCourseItem
import com.norvivel.edulive.Model.free_contents.FreeContent
import com.norvivel.edulive.Model.subscription.SubscriptionWithCourses
import com.norvivel.edulive.api.FreeContentService
import com.norvivel.edulive.api.FreeCourseListService
import com.norvivel.edulive.api.RetrofitHelper
import com.norvivel.edulive.api.SubscriptionWithCoursesService
import com.norvivel.edulive.api.UnpurchasedSubscriptionService
import retrofit2.Response
import timber.log.Timber

class HomeRepository(private val accessToken: String) {
    suspend fun getFreeContents(goalId: String): Response<FreeContent> {
        val freeContentService = RetrofitHelper.getV2Instance().create(FreeContentService::class.java)
        Timber.tag(TAG).d("getFreeContents: inside getFreeContents")
        return freeContentService.getFreeContent(goalId, accessToken)
    }
    /**
     * Calls FreeCourseListService.getFreeCourses with a course id and returns a single
     * FreeCourseItem.
     */
    suspend fun fetchSubjects(courseId: String): Response<FreeCourseItem> {
        Timber.tag(TAG).d("fetchSubjects: inside fetchSubjects")

        return RetrofitHelper.getV2Instance()
            .create(FreeCourseListService::class.java)
            .getFreeCourses(courseId, accessToken)
    }

    suspend fun getSubscriptionWithCourses(goalId: String): Response<List<SubscriptionWithCourses>> {
        return RetrofitHelper.getV2Instance().create(SubscriptionWithCoursesService::class.java)
            .getSubscriptionWithCourses(goalId, accessToken)
    }

    /**
     * Returns the same response type as getSubscriptionWithCourses, but the data comes from
     * UnpurchasedSubscriptionService.
     */
    suspend fun getUnpurchasedCourses(goalId: String): Response<List<SubscriptionWithCourses>> {
        return RetrofitHelper.getV2Instance()
            .create(UnpurchasedSubscriptionService::class.java)
            .getUnpurchasedCourses(goalId, accessToken)
    }



    companion object {
        private const val TAG = "HomeRepository"
    }

}
