/*
 * Wraps the purchased, unpurchased and free course-catalog endpoints for a goal, sends the access
 * token fixed at construction, and logs each body. Responses are returned unchanged, so status
 * checks and exception handling are left to the caller.
 */
package com.norvivel.edulive.repository

import com.norvivel.edulive.Model.course_catalog.CourseCatalogItem
import com.norvivel.edulive.api.CourseCatalogListService
import retrofit2.Response
import timber.log.Timber

/**
 * One instance serves one token, so a different token needs a new repository.
 */
class CourseCatalogListRepository(private val courseCatalogListService: CourseCatalogListService, private val accessToken: String) {

    suspend fun getPurchasedCourseCatalogList( goalId: String): Response<List<CourseCatalogItem>> {
        return courseCatalogListService.getPurchasedCourseCatalog(goalId, accessToken).also {
            // body() is null for error responses, so the log then reads "null".
            Timber.d("getPurchasedCourseCatalogList: %s", it.body().toString())
        }
    }

    suspend fun getUnPurchasedCourseCatalogList(goalId: String): Response<List<CourseCatalogItem>> {
        return courseCatalogListService.getUnpurchasedCourseCatalog(goalId, accessToken).also {
            Timber.d("getUnPurchasedCourseCatalogList: %s", it.body().toString())
        }
    }

    suspend fun getFreeCourseCatalogList(goalId: String): Response<List<CourseCatalogItem>> {
        return courseCatalogListService.getFreeCourseCatalog(goalId, accessToken).also {
            Timber.d("getFreeCourseCatalogList: %s", it.body().toString())
        }
    }
}
