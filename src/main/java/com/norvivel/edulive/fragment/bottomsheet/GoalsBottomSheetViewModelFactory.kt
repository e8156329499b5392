/*
 * Builds any ViewModel whose constructor takes a single GoalsBottomSheetDialogRepository (here
 * GoalsBottomSheetDialogViewModel), passing in this factory's repository.
 */
package com.norvivel.edulive.fragment.bottomsheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norvivel.edulive.repository.GoalsBottomSheetDialogRepository

class GoalsBottomSheetViewModelFactory(private val repository: GoalsBottomSheetDialogRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Uses reflection, so a class without that constructor makes getConstructor throw
        // NoSuchMethodException.
        return (modelClass.getConstructor(GoalsBottomSheetDialogRepository::class.java)).newInstance(repository)
    }
}
