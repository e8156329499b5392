/*
 * Fetches a course's e-book list and publishes the outcome through LiveData instead of returning
 * it. Callers run getEbookList in a coroutine and observe eBooks, which receives either a Success
 * with the body or an Error with a message and code.
 */
package com.norvivel.edulive.repository

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvivel.edulive.Model.ebook.Ebooks
import com.norvivel.edulive.api.BookListService
import timber.log.Timber

class BookRepository(private val bookListService: BookListService, private val applicationContext: Context) {

    private val eBooksLiveData = MutableLiveData<GeneralResponse<Ebooks>>()

    val eBooks: LiveData<GeneralResponse<Ebooks>> get() =  eBooksLiveData


    suspend fun getEbookList(courseId: String, accessToken: String){
        try {
            val result = bookListService.getBookList(courseId, accessToken)
            Timber.tag(TAG).d("getCourseCatalogList: %s", result.body().toString())
            // Success needs both a 2xx status and a non-null body. A 2xx response with no body
            // falls to the Error branch with the HTTP message.
            if(result.isSuccessful && result.body() != null){
                eBooksLiveData.postValue(GeneralResponse.Success(result.body()!!))
            }else{
                (applicationContext as Activity).runOnUiThread {
                    Toast.makeText(applicationContext, result.message(), Toast.LENGTH_SHORT).show()
                }
                eBooksLiveData.postValue(GeneralResponse.Error(result.message(), result.code()))
            }
        }catch (e: Exception){
            // Exceptions from the call become an Error with code -1, which marks a failure that
            // never got an HTTP status. A null exception message becomes the text "null".
            eBooksLiveData.postValue(GeneralResponse.Error(e.message.toString(), -1))
        }
    }

    companion object {
        private const val TAG = "BookRepository"
    }
}
