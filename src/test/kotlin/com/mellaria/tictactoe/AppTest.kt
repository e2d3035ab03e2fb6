package com.mellaria.tictactoe

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.firebase.ui.auth.AuthStandInActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.splash.SplashActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * Base of the job tests: the app under Robolectric with the stand-in servers emptied before each
 * test. Another player is played by writing to the same in-memory database ([db]).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    val app: App get() = ApplicationProvider.getApplicationContext()
    val db: DatabaseReference get() = FirebaseDatabase.getInstance().reference

    @Before
    fun resetServers() {
        FirebaseDatabase.reset()
        FirebaseAuth.getInstance().signOut()
        BillingClient.StandIn.reset()
        // The IP lookup goes to this machine, where nothing listens: the lookup fails at once.
        System.setProperty("ip_lookup_url", "http://127.0.0.1:9/")
        // lifecycle 2.3 keeps the first test's Application in a static factory, and with it that
        // test's billing repository: each test gets its own, as each process would.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDownServers() {
        FirebaseDatabase.reset()
        BillingClient.StandIn.reset()
    }

    /** Runs the main looper for [seconds] of clock time, a second at a time. */
    fun idle(seconds: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        for (i in 0 until seconds) {
            Thread.sleep(20) // lets background work (Room, coroutines on IO) post back
            looper.idleFor(Duration.ofSeconds(1))
        }
        looper.idle()
    }

    /** Idles until [condition] holds, up to [seconds] of clock time. */
    fun idleUntil(seconds: Long = 20, condition: () -> Boolean): Boolean {
        repeat((seconds * 4).toInt()) {
            if (condition()) return true
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
        return condition()
    }

    fun signIn(uid: String = "uid-ann", name: String = "Ann") {
        FirebaseAuth.getInstance().currentUser = FirebaseUser(uid, name)
    }

    fun value(path: String): Any? {
        var result: Any? = null
        db.child(path).get().addOnSuccessListener { result = it.value }
        idle()
        return result
    }

    fun write(path: String, v: Any?) {
        db.child(path).setValue(v)
        idle()
    }

    /** Starts the launcher activity as Android would. */
    fun startSplash(intent: Intent? = null): SplashActivity {
        val launch = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
    }

    /** Signs in through the stand-in sign-in screen that [splash] started. */
    fun signInOnScreen(splash: Activity, name: String) {
        val started = shadowOf(splash).nextStartedActivityForResult
        val auth = Robolectric.buildActivity(AuthStandInActivity::class.java, started.intent).setup().get()
        auth.findViewById<EditText>(android.R.id.edit).setText(name)
        auth.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(splash).receiveResult(started.intent, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        idle()
    }

    /** Starts the activity that [from] started last, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        var next = shadowOf(from).nextStartedActivity
        while (next != null && next.component?.className != type.name) next = shadowOf(from).nextStartedActivity
        checkNotNull(next) { "${from.javaClass.simpleName} did not start ${type.simpleName}" }
        return Robolectric.buildActivity(type, next).setup().get()
    }

    /** Signs [name] in and goes from the launcher to the lobby. */
    fun startLobby(uid: String = "uid-ann", name: String = "Ann"): LobbyActivity {
        signIn(uid, name)
        val splash = startSplash()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val lobby = follow(splash, LobbyActivity::class.java)
        idle(2)
        return lobby
    }

    /** Texts of every visible TextView under [root]. */
    fun texts(root: View): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        root is TextView -> listOf(root.text.toString())
        else -> emptyList()
    }
}
