// Stand-in helper for the FirebaseUI auth and Remote Config stand-ins: the application Context,
// which the real libraries take from FirebaseApp (not initialized in this app), so it is taken
// from the running application instead.
package com.google.firebase

import android.content.Context

internal val standInAppContext: Context
    get() = Class.forName("android.app.ActivityThread")
        .getMethod("currentApplication").invoke(null) as Context
