// Stand-in for the FirebaseUI sign-in screen: one name/e-mail field and a Sign-in button, built in
// code. Signing in makes that account the Firebase Auth stand-in's current user (the same text
// gives the same uid) and returns RESULT_OK with an IdpResponse; Back returns RESULT_CANCELED.
package com.firebase.ui.auth

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import java.util.UUID

class AuthStandInActivity : Activity() {

    private lateinit var input: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        input = EditText(this).apply {
            id = android.R.id.edit
            hint = "Name or e-mail"
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
        }
        val button = Button(this).apply {
            id = android.R.id.button1
            text = "Sign in"
            setOnClickListener { signIn() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(button)
        })
    }

    private fun signIn() {
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        val uid = UUID.nameUUIDFromBytes(text.lowercase().toByteArray()).toString().replace("-", "")
        FirebaseAuth.getInstance().currentUser = FirebaseUser(uid, text.substringBefore('@'))
        setResult(RESULT_OK, IdpResponse(text.takeIf { '@' in it }, null).toIntent())
        finish()
    }
}
