/*
 * Queries live classes in a date range, either by subscription or by course, and lists the
 * subscription summaries for a goal. Unlike the other repositories here, callers pass in the
 * Retrofit service on each call, and the instance keeps only the access token.
 */
package com.norvivel.edulive.repository

import com.norvivel.edulive.Model.SubscriptionSummary
import com.norvivel.edulive.Model.live_class.LiveClass
import com.norvivel.edulive.api.LiveClassListService
import com.norvivel.edulive.api.LiveClassesByCourseService
import com.norvivel.edulive.api.SubscriptionListService
import retrofit2.Response
import timber.log.Timber

class LiveClassRepository(private val accessToken: String) {
    /**
     * fromDate and toDate are passed through as untouched strings, so the caller decides their
     * format. Only the query parameters are logged, not the response.
     */
    @Suppress("RedundantSuspendModifier")
    suspend fun getLiveClasses(liveClassListService: LiveClassListService,
        fromDate: String,
        toDate: String,
        subscriptionId: String
    ): Response<LiveClass> {
        Timber.tag(TAG).d(
            "getLiveClasses: fromDate: %s toDate: %s subscriptionId: %s",
            fromDate,
            toDate,
            subscriptionId
        )
        return liveClassListService.getLiveClassList(fromDate, toDate, subscriptionId, accessToken)
    }

    @Suppress("RedundantSuspendModifier")
    suspend fun getLiveClassesByCourseId(liveClassesByCourseService: LiveClassesByCourseService,
        fromDate: String,
        toDate: String,
        courseId: String
    ): Response<LiveClass> {
        return liveClassesByCourseService.getLiveClassesByCourseId(fromDate, toDate, courseId, accessToken)
    }

    /**
     * Calls the service's getSubscriptionSummaries with the goal id and returns the subscription
     * summaries for that goal.
     */
    @Suppress("RedundantSuspendModifier")
    suspend fun getSubscriptionSummaryList(subscriptionListService: SubscriptionListService, goalId: String): Response<List<SubscriptionSummary>> {
        return subscriptionListService.getSubscriptionSummaries(goalId, accessToken)
    }

    companion object{
        private const val TAG = "LiveClassRepository"
    }
}
