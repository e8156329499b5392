/*
 * Builds the Retrofit client for the context and returns its WebService implementation.
 */
package com.jalvetor.tmvaas.network

import android.content.Context

object WebApi {
    fun getRetrofitService(applicationContext: Context): WebService{
        return getRetroFit(applicationContext).create(
            WebService::class.java)
    }
}
