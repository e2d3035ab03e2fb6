package com.mellaria.tictactoe

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start: runs the app "as a program" under Robolectric, the host's part and no more. It starts
 * the manifest's launcher activity, starts each activity that the app starts (as Android would),
 * lets the main looper run, then prints the top activity's view tree and writes a PNG of its window.
 *
 *   mvn -q test -Dtest=AppDriver -Dapp.drive=true -Dapp.screenshot=target/screen.png
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppDriver {
    @Test
    fun drive() {
        assumeTrue("set -Dapp.drive=true to run", System.getProperty("app.drive") != null)
        val context = ApplicationProvider.getApplicationContext<App>()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var top: Activity? = null
        var started = 0
        while (intent != null && started++ < 10) {
            val name = intent.component?.className ?: intent.resolveActivity(context.packageManager).className
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<Activity>
            top = Robolectric.buildActivity(type, intent).setup().get()
            repeat(Integer.getInteger("app.seconds", 5)) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
            intent = shadowOf(top).nextStartedActivity
        }
        val root = top!!.window.decorView
        println("top activity: ${top.javaClass.name}")
        dump(root, 0)
        System.getProperty("app.screenshot")?.let { path ->
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            FileOutputStream(File(path)).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot ${root.width}x${root.height} -> $path")
        }
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID && (v.id ushr 24) != 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text +
            " [${v.left},${v.top} ${v.width}x${v.height}]")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
