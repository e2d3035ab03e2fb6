/*
 * Wires the splash dependencies. One repository is built over the Retrofit service at construction
 * and passed to a factory, so ViewModelProvider returns the activity's cached SplashViewModel or
 * creates one.
 */
package com.mellaria.tictactoe.splash.domain

import androidx.lifecycle.ViewModelProvider
import com.mellaria.tictactoe.splash.SplashActivity

class AppContainer {
    private val splashRepo: SplashRepository

    init {
        val builder = ApiBuilder()
        splashRepo = SplashRepository(builder.retrofitService)
    }

    fun getSplashViewModel(activity: SplashActivity): SplashViewModel {
        return ViewModelProvider(
            activity,
            SplashViewModelFactory(splashRepo)
        )[SplashViewModel::class.java]
    }
}
