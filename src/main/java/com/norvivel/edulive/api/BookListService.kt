/*
 * Declares the Retrofit call that fetches a course's e-books and sends the token in the
 * x-auth-token header. The absolute URL in @GET overrides the base URL of whichever Retrofit
 * instance builds it.
 */
package com.norvivel.edulive.api

import com.norvivel.edulive.Model.ebook.Ebooks

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface BookListService {

    /**
     * Request for list of books.
     * @param courseId is id of course REQUIRED.
     * @param accessToken is bearer token for authorization REQUIRED.
     * @return list of E-books.
     */
    @GET("https://api.learning-portal.example/android-app/my-courses/ebook")
    suspend fun getBookList(
        @Query("courseId") courseId: String,
        @Header("x-auth-token") accessToken: String?
    ): Response<Ebooks>
}
