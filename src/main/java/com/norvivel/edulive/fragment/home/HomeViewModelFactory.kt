/*
 * Builds any ViewModel whose constructor takes a single HomeRepository (here HomeViewModel),
 * passing in this factory's repository.
 */
package com.norvivel.edulive.fragment.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norvivel.edulive.repository.HomeRepository

class HomeViewModelFactory(private val repository: HomeRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Uses reflection, so a class without that constructor makes getConstructor throw
        // NoSuchMethodException.
        return (modelClass.getConstructor(HomeRepository::class.java)).newInstance(repository)
    }
}
