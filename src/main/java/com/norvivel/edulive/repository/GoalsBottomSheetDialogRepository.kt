/*
 * Loads user information with the access token given at construction and returns the raw Retrofit
 * response.
 */
package com.norvivel.edulive.repository

import com.norvivel.edulive.Model.user_info.UserInformation
import com.norvivel.edulive.api.RetrofitHelper
import com.norvivel.edulive.api.UserInfoService
import retrofit2.Response

class GoalsBottomSheetDialogRepository(private val accessToken: String) {
    /**
     * Creates a new service proxy on each call.
     */
    suspend fun getUserData(): Response<UserInformation> {
        return RetrofitHelper.getV2Instance().create(UserInfoService::class.java).getUserInfo(accessToken)
    }
}
