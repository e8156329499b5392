/*
 * Creates a WebService implementation from the Retrofit instance getRetroFit builds for a context.
 */
package com.jalvetor.tmvaas.resumableupload.network

import android.content.Context

internal object WebApi {

    fun getRetrofitService(applicationContext: Context): WebService {
        return getRetroFit(applicationContext).create(WebService::class.java)
    }

}
