/*
 * Builds any ViewModel whose constructor takes a single LiveClassRepository (here
 * LiveClassViewModel), passing in this factory's repository.
 */
package com.norvivel.edulive.fragment.live_class

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norvivel.edulive.repository.LiveClassRepository

class LiveClassViewModelFactory(private val repository: LiveClassRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Uses reflection, so a class without that constructor makes getConstructor throw
        // NoSuchMethodException.
        return (modelClass.getConstructor(LiveClassRepository::class.java)).newInstance(repository)
    }
}
