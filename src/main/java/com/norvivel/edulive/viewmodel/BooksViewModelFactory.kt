/*
 * Builds any ViewModel whose constructor takes a single BookRepository (here BooksViewModel),
 * passing in this factory's repository.
 */
package com.norvivel.edulive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norvivel.edulive.repository.BookRepository

class BooksViewModelFactory(private val repository: BookRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Uses reflection, so a class without that constructor makes getConstructor throw
        // NoSuchMethodException.
        return (modelClass.getConstructor(BookRepository::class.java)).newInstance(repository)
    }
}
