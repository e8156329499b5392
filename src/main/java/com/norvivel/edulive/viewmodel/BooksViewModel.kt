/*
 * Starts e-book loads for a course and hands the repository's LiveData to observers, which is
 * where results arrive.
 */
package com.norvivel.edulive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvivel.edulive.Model.ebook.Ebooks
import com.norvivel.edulive.repository.BookRepository
import com.norvivel.edulive.repository.GeneralResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BooksViewModel(
    private val booksRepository: BookRepository
) : ViewModel() {

    fun getEBooks(): LiveData<GeneralResponse<Ebooks>> = booksRepository.eBooks

    fun fetchEbooks(courseId: String, accessToken: String) {
        // The coroutine runs on the IO dispatcher and its result is discarded, so observers of
        // getEBooks see the outcome.
        viewModelScope.launch(Dispatchers.IO) {
            booksRepository.getEbookList(courseId, accessToken)
        }
    }
}
