/*
 * Tests the silence tool. Two wheels choose the seconds and milliseconds, and saving writes a
 * silent mp3 whose name ends in @blank.mp3 into the external cache. The "mode" extra decides what
 * happens next. In normal mode the tool stores the file as an AudioBean work and opens my works.
 * In add mode it hands the path back as a result. Screens go into built so tearDown takes each
 * through pause, stop and destroy. The file is checked with Host's duration, stream and volume
 * probes and against the Realm records.
 */
package com.selvanor.audio

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.contrarywind.view.WheelView
import com.selvanor.audio.db.model.AudioBean
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.tool.blank.BlankActivity
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The silence tool (BlankActivity). */
@RunWith(RobolectricTestRunner::class)
class BlankTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val built = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() = Host.setUp()

    @After
    fun tearDown() = built.forEach { runCatching { it.pause().stop().destroy() } }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(intent: Intent): Activity = Host.follow(intent).also { built.add(it) }.get()

    private fun works() = Realm.getDefaultInstance().where(AudioBean::class.java).findAll()

    private fun blanks(a: Activity) = a.externalCacheDir!!.listFiles()!!.filter { it.name.endsWith("@blank.mp3") }

    /** Sets the second and millisecond wheels and taps save. */
    private fun save(blank: Activity, second: Int, msIndex: Int = 0) {
        // These are wheel indexes. A second index of 3 gives 3000 ms, and a millisecond index of
        // 10 gives 500 ms, as the tests below assert.
        blank.findViewById<WheelView>(R.id.wv_blank_second).currentItem = second
        blank.findViewById<WheelView>(R.id.wv_blank_millisecond).currentItem = msIndex
        blank.findViewById<View>(R.id.rl_blank_save).performClick()
    }

    @Test
    fun threeSecondsFromTheMainScreenGoToMyWorksMarked() {
        SPStaticUtils.put("HavePermission", true)
        val main = Host.start(MainActivity::class.java).also { built.add(it) }.get()
        idle()
        // The fourth row of the main tool list opens the silence tool.
        main.findViewById<RecyclerView>(R.id.rv_main_tool).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val blank = open(Host.started()!!)
        assertTrue(blank is BlankActivity)
        save(blank, 3)
        // Encoding runs off the main thread. Once the next screen is queued, the tool has already
        // begun finishing.
        Host.idleUntil(60) { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(blank.isFinishing)

        val file = blanks(blank).single()
        // The length may differ from 3000 ms by up to 100 ms.
        assertEquals(3000.0, Host.durationMs(file).toDouble(), 100.0)
        assertEquals(listOf("audio"), Host.streams(file, "codec_type"))
        // A mean volume below -80 dB is silence.
        assertTrue(Host.meanVolume(file) < -80)
        Host.idleUntil(10) { works().size == 1 }
        assertEquals(file.path, works()[0].audioPath)
        assertEquals(3000, works()[0].audioDuration)

        // In normal mode the next screen is my works, which lists the new file first.
        val record = open(Host.started()!!)
        assertTrue(record is RecordActivity)
        idle()
        val row = record.findViewById<RecyclerView>(R.id.rv_audio_container).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(file.name, row.findViewById<TextView>(R.id.tv_record_audio_name).text.toString())
        val bg = row.findViewById<View>(R.id.rl_record_audio_container).background as ColorDrawable
        // The new work's row carries this background colour, the marking the test name refers to.
        assertEquals(Color.parseColor("#FE3A6C"), bg.color)
    }

    @Test
    fun aZeroLengthIsRefused() {
        val blank = open(Intent(app, BlankActivity::class.java).putExtra("mode", "normal"))
        // Zero seconds and zero milliseconds are refused with a toast before any file is written.
        save(blank, 0)
        idle()
        // utilcode's ToastUtils shows the text in its own view
        assertEquals("请选择合适的音频时长", Host.toast())
        assertFalse(blank.isFinishing)
        assertNull(Host.started())
        assertTrue(blanks(blank).isEmpty())
        // milliseconds alone are a length
        save(blank, 0, 10)
        Host.idleUntil(60) { works().size == 1 }
        assertEquals(500, works()[0].audioDuration)
        assertEquals(500.0, Host.durationMs(blanks(blank).single()).toDouble(), 100.0)
    }

    @Test
    fun leavingWhileItRunsOpensNothingAndStoresNothing() {
        // what would end the app on a phone (an exception in a callback) is kept here
        val crashes = mutableListOf<Throwable>()
        // Errors that reach RxJava's global handler are collected instead of thrown, so the test
        // can assert there were none.
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            val blank = Host.follow(Intent(app, BlankActivity::class.java).putExtra("mode", "normal"))
            save(blank.get(), 3)
            // The screen is destroyed right after save, while encoding is still running.
            blank.pause().stop().destroy()
            // The file still appears. The sleep and idle then let late callbacks run against a
            // screen that no longer exists.
            Host.idleUntil(60) { blanks(blank.get()).isNotEmpty() }
            Thread.sleep(2000)
            idle()
        } finally {
            // Reset in finally so the collecting handler does not carry over into later tests.
            RxJavaPlugins.setErrorHandler(null)
        }
        assertEquals(listOf<Throwable>(), crashes)
        assertNull(Host.started())
        assertTrue(works().isEmpty())
    }

    @Test
    fun fromTheMergeScreenTheSilenceComesBackAsAPath() {
        // as MergeActivity starts it for result; 1 s and 500 ms
        val blank = open(Intent(app, BlankActivity::class.java).putExtra("mode", "add"))
        save(blank, 1, 10)
        // In add mode the screen finishes with RESULT_OK and the path in the "path" extra. It
        // starts nothing and stores no work.
        Host.idleUntil(60) { blank.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(blank).resultCode)
        val file = File(shadowOf(blank).resultIntent.getStringExtra("path")!!)
        assertEquals(1500.0, Host.durationMs(file).toDouble(), 100.0)
        assertNull(Host.started())
        assertTrue(works().isEmpty())
    }
}
