// Stand-in for FirebaseUI auth: the sign-in Intent opens AuthStandInActivity, a plain name/e-mail
// screen that signs into the Firebase Auth stand-in; no sign-in service is contacted.
package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.standInAppContext

class AuthUI private constructor() {

    fun signOut(context: Context): Task<Void> {
        FirebaseAuth.getInstance().signOut()
        return Tasks.forResult(null)
    }

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    /** The options only shape the real screen; the stand-in screen has one field and a button. */
    class SignInIntentBuilder internal constructor() {
        fun setLockOrientation(lock: Boolean) = this

        fun setAvailableProviders(idpConfigs: List<IdpConfig>) = this

        fun setEmailLink(emailLink: String) = this

        fun setLogo(logo: Int) = this

        fun setTheme(theme: Int) = this

        fun build() = Intent(standInAppContext, AuthStandInActivity::class.java)
    }

    class IdpConfig private constructor() {
        class EmailBuilder {
            fun enableEmailLinkSignIn() = this

            fun setActionCodeSettings(actionCodeSettings: ActionCodeSettings) = this

            fun build() = IdpConfig()
        }

        class GoogleBuilder {
            fun build() = IdpConfig()
        }
    }

    companion object {
        private val instance = AuthUI()

        @JvmStatic
        fun getInstance() = instance

        /** A sign-in link reaches the app only through its VIEW intent filter, as the intent's data. */
        @JvmStatic
        fun canHandleIntent(intent: Intent?) = intent?.data != null
    }
}

class IdpResponse internal constructor(val email: String?, val error: FirebaseUiException?) {

    internal fun toIntent() = Intent().putExtra(EXTRA_EMAIL, email)

    companion object {
        private const val EXTRA_EMAIL = "com.firebase.ui.auth.IdpResponse.email"

        @JvmStatic
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? =
            resultIntent?.takeIf { it.hasExtra(EXTRA_EMAIL) }
                ?.let { IdpResponse(it.getStringExtra(EXTRA_EMAIL), null) }
    }
}

class FirebaseUiException(val errorCode: Int) : Exception()

object ErrorCodes {
    const val NO_NETWORK = 1
}
