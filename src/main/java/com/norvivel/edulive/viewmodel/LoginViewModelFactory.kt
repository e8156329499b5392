/*
 * Builds any ViewModel whose constructor takes a single LoginRepository (here LoginViewModel),
 * passing in this factory's repository.
 */
package com.norvivel.edulive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norvivel.edulive.repository.LoginRepository

class LoginViewModelFactory(private val repository: LoginRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Uses reflection, so a class without that constructor makes getConstructor throw
        // NoSuchMethodException.
        return (modelClass.getConstructor(LoginRepository::class.java)).newInstance(repository)
    }
}
