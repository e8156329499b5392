/*
 * Builds any ViewModel whose constructor takes a single CourseCatalogListRepository (here
 * CourseCatalogViewModel), passing in this factory's repository.
 */
package com.norvivel.edulive.fragment.course_catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norvivel.edulive.repository.CourseCatalogListRepository

class CourseCatalogViewModelFactory(private val repository: CourseCatalogListRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Uses reflection, so a class without that constructor makes getConstructor throw
        // NoSuchMethodException.
        return (modelClass.getConstructor(CourseCatalogListRepository::class.java)).newInstance(repository)
    }
}
