package com.mellaria.tictactoe

import android.app.Application
import androidx.work.Configuration
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.splash.domain.AppContainer

/**
 * The application: holds the one Model that every screen shares and the container that builds
 * the splash screen's view model. WorkManager is configured here, as no manifest merger brings its
 * initializer.
 */
class App : Application(), Configuration.Provider {

    lateinit var appContainer: AppContainer
    lateinit var model: Model

    override fun onCreate() {
        super.onCreate()
        appContainer = AppContainer()
        model = Model()
    }

    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().build()
}
