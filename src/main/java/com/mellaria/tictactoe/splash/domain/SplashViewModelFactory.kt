/*
 * Lets ViewModelProvider build SplashViewModel with its repository, which the no-argument
 * NewInstanceFactory cannot do on its own.
 */
package com.mellaria.tictactoe.splash.domain

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SplashViewModelFactory(private val repo: SplashRepository) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == SplashViewModel::class.java) {
            @Suppress("UNCHECKED_CAST")
            return SplashViewModel(repo) as T
        }
        // Any other class requested through this factory fails here instead of being built.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
