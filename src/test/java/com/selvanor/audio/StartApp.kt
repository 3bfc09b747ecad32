/*
 * Drives the app through two launches from its launcher intent and saves every screen it reaches
 * as a numbered PNG. Each launch follows the launcher activity and shoots it. It then taps the
 * first-run agree button when that screen has one. After that it loops: it idles until another
 * activity has been started or the current one is the main activity, follows the started intent
 * and shoots the new screen. The loop ends when nothing more was started. The counter n is shared
 * by both launches, so file names keep rising and the second launch never overwrites the first.
 */
package com.selvanor.audio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start (README): opens the app from its launcher intent as a phone does, with the server
 * stand-in on 127.0.0.1, follows the screens it opens to the main screen, prints each screen and
 * writes a PNG of it under target/screens/. The first launch is a first run; the second a later one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private var n = 0

    @Test
    fun start() {
        Host.setUp()
        val app = RuntimeEnvironment.getApplication()
        for (run in listOf("first run", "later run")) {
            println("== $run")
            var activity: Activity = Host.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
            shot(activity)
            // the first run's notice: agree and go on
            activity.findViewById<View?>(R.id.btn_first_agree)?.performClick()
            while (true) {
                // The wait also ends once the main activity is current, because nothing further is
                // started from it. peek only looks, so the intent stays queued for the next line
                // to take.
                Host.idleUntil(30) { shadowOf(app).peekNextStartedActivity() != null || activity is com.selvanor.audio.main.MainActivity }
                // nextStartedActivity takes the queued intent, so each started screen is followed
                // once; null means the chain has ended.
                val next = shadowOf(app).nextStartedActivity ?: break
                activity = Host.follow(next).get()
                shot(activity)
            }
        }
    }

    private fun shot(a: Activity) {
        val v = a.window.decorView
        val name = a.javaClass.simpleName
        // The prefix comes from n, which keeps rising across both runs. A screen met twice
        // therefore gets a new file, for example 1-X.png and then 4-X.png.
        val file = File("target/screens/${++n}-$name.png")
        file.parentFile.mkdirs()
        // A decor view that was never laid out has zero width or height, and createBitmap rejects
        // a zero size. Such a screen is only printed, with the path it would have had.
        if (v.width > 0 && v.height > 0) {
            val bm = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(bm))
            file.outputStream().use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("screen: $name -> ${file.path}")
    }
}
