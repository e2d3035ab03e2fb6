// Stand-in for Firebase Auth: holds the signed-in user in memory; the FirebaseUI stand-in sign-in
// screen (com.firebase.ui.auth.AuthStandInActivity) sets it, and tests may set it directly.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    /** The signed-in user, or null when signed out. */
    var currentUser: FirebaseUser? = null

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser(val uid: String, val displayName: String?)

class ActionCodeSettings private constructor(
    val url: String?,
    val handleCodeInApp: Boolean,
    val androidPackageName: String?
) {
    class Builder internal constructor() {
        private var url: String? = null
        private var handleCodeInApp = false
        private var androidPackageName: String? = null

        fun setUrl(url: String) = apply { this.url = url }

        fun setHandleCodeInApp(status: Boolean) = apply { handleCodeInApp = status }

        fun setAndroidPackageName(packageName: String, installIfNotAvailable: Boolean, minimumVersion: String?) =
            apply { androidPackageName = packageName }

        fun build() = ActionCodeSettings(url, handleCodeInApp, androidPackageName)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
