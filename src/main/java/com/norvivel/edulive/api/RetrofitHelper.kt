/*
 * Builds the Retrofit instances that the service interfaces are created from. Each call returns a
 * new instance rather than a shared one. The instances differ only in base URL and converters.
 */
package com.norvivel.edulive.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitHelper {

    fun getInstance(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.learning-portal.example")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * The trailing slash lets relative paths such as my-courses/live-classes append under
     * android-app/ instead of replacing its last segment.
     */
    fun getV2Instance(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.learning-portal.example/android-app/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Scalars is registered before Gson, so String replies such as OtpService's are taken as raw
     * text. Other types fall through to the lenient Gson, which accepts slightly malformed JSON.
     */
    fun getV2ScalarInstance(): Retrofit {
        val gson: Gson = GsonBuilder()
            .setLenient()
            .create()
        return Retrofit.Builder()
            .baseUrl("https://api.learning-portal.example/android-app/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    fun getTestInstance(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("http://192.168.1.24:3000")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
