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

class ActionCodeSettings private constructor() {
    class Builder internal constructor() {
        fun setUrl(url: String) = this

        fun setHandleCodeInApp(status: Boolean) = this

        fun setAndroidPackageName(packageName: String, installIfNotAvailable: Boolean, minimumVersion: String?) = this

        fun build() = ActionCodeSettings()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
