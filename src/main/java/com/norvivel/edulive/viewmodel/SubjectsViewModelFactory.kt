/*
 * Builds any ViewModel whose constructor takes a single SubjectRepository (here
 * SubjectsViewModel), passing in this factory's repository.
 */
package com.norvivel.edulive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norvivel.edulive.repository.SubjectRepository

class SubjectsViewModelFactory(private val repository: SubjectRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Uses reflection, so a class without that constructor makes getConstructor throw
        // NoSuchMethodException.
        return (modelClass.getConstructor(SubjectRepository::class.java)).newInstance(repository)
    }
}
