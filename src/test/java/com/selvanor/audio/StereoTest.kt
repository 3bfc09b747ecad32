/*
 * Exercises the stereo tool end to end. It makes audio files with ffmpeg, lists them through
 * Host's media store, opens the tool from the main screen's grid, picks files and checks what is
 * written to the external cache. stereo() must come before pick(), since pick works on the
 * SelectActivity that stereo returns. works() then waits for the RecordActivity intent and reads
 * its mark extra. Output is judged by tone(), which decodes one channel through ffmpeg and
 * estimates its frequency from zero crossings.
 */
package com.selvanor.audio

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.select.SelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/** Stereo split and compose, from the main screen's stereo tool. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, where the tool grid is laid out whole
class StereoTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.setUp()

    /** Main screen -> stereo tool -> the stereo sheet's [entry] -> the SelectActivity it opens. */
    private fun stereo(entry: Int): SelectActivity {
        // Set before the main activity is built, so the flag is already in preferences when it
        // starts.
        SPStaticUtils.put("HavePermission", true)
        val main = Host.start(MainActivity::class.java).get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Grid position 6 is the stereo tool. findViewHolderForAdapterPosition returns null for a
        // cell that is not laid out, which is why the class fixes a phone-sized screen.
        main.findViewById<RecyclerView>(R.id.rv_main_tool).findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        // The stereo sheet is the latest dialog; entry picks its split or compose row.
        ShadowDialog.getLatestDialog().findViewById<View>(entry).performClick()
        val select = Host.follow(Host.started()!!).get() as SelectActivity
        // Rows are only read after the loading view is gone, so pick sees the filled list.
        Host.idleUntil { select.findViewById<View>(R.id.rl_select_loading).visibility == View.GONE }
        return select
    }

    private fun pick(select: SelectActivity, vararg names: String) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val rv = select.findViewById<RecyclerView>(R.id.rv_library_container)
        // Only rows attached to the RecyclerView are searched. A name that is not on screen makes
        // first() throw NoSuchElementException.
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }
        for (n in names) rows.first { it.findViewById<TextView>(R.id.tv_library_name).text == n }.performClick()
        select.findViewById<View>(R.id.tv_select_next).performClick()
    }

    /**
     * Writes a 2-second single-tone file at freq Hz under Music and lists it in the media store,
     * so the select screen can show it.
     */
    private fun mono(name: String, freq: Int) = Host.audio(File(Host.root, "Music/$name"), 2.0, freq).also { Host.toMediaStore(it) }

    /** Waits for the run's end, which opens my works; returns the "mark" it sends. */
    private fun works(): Int {
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val works = Host.started()!!
        assertEquals(RecordActivity::class.java.name, works.component!!.className)
        // getIntExtra falls back to 0 when mark is absent, so a missing extra fails the caller's
        // assertEquals instead of throwing.
        return works.getIntExtra("mark", 0)
    }

    /** The tone (Hz, from zero crossings) of channel [ch] of [file]. */
    private fun tone(file: File, ch: Int): Int {
        // The pan filter keeps only channel ch as mono, resampled to 44100 Hz. The samples go to
        // stdout as raw signed 16-bit little-endian.
        val p = ProcessBuilder("ffmpeg", "-v", "error", "-i", file.path, "-af", "pan=mono|c0=c$ch", "-ar", "44100", "-f", "s16le", "-").start()
        // All of stdout is read before waitFor, so the process cannot block on a full pipe.
        val pcm = ByteBuffer.wrap(p.inputStream.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        p.waitFor()
        var crossings = 0
        var last = 0
        for (i in 0 until pcm.limit()) {
            val s = pcm.get(i).toInt()
            // Zero samples are skipped and never replace last, so a wave that touches zero counts
            // one crossing and not two.
            if (s != 0 && last != 0 && (s > 0) != (last > 0)) crossings++
            if (s != 0) last = s
        }
        // A sine crosses zero twice per cycle, and the clip lasts limit / 44100 seconds. For
        // example, 3520 crossings over 88200 samples give 3520 * 44100 / 2 / 88200 = 880 Hz.
        // Multiplying first keeps the integer division from dropping the fraction. An empty decode
        // leaves limit at 0, and the division throws ArithmeticException.
        return crossings * 44100 / 2 / pcm.limit()
    }

    /**
     * Passes when tone is within a tenth of hz, by integer division: for 440 the gap must be under
     * 44 Hz, and for 880 under 88 Hz.
     */
    private fun near(hz: Int, tone: Int) = assertTrue("$tone Hz, not $hz", Math.abs(tone - hz) < hz / 10)

    @Test
    fun splitMakesLeftAndRightFilesOfTheTwoTones() {
        val src = File(Host.root, "Music/both.mp3").also { it.parentFile.mkdirs() }
        // Builds a 2-second stereo file with 440 Hz on the left and 880 Hz on the right, joined as
        // two channels.
        Host.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=440:d=2", "-f", "lavfi", "-i", "sine=f=880:d=2",
            "-filter_complex", "[0][1]join=inputs=2:channel_layout=stereo", src.path)
        Host.toMediaStore(src)
        pick(stereo(R.id.ll_stereo_separate), "both.mp3")
        // A split of one file reports mark 2, matching the two channel files checked below.
        assertEquals(2, works())
        near(440, tone(File(app.externalCacheDir, "both@Left.aac"), 0))
        near(880, tone(File(app.externalCacheDir, "both@Right.aac"), 1))
    }

    @Test
    fun composeMakesOneTwoChannelFileOfTheSwappedPair() {
        mono("a.mp3", 440)
        mono("b.mp3", 880)
        pick(stereo(R.id.ll_stereo_compose), "a.mp3", "b.mp3")
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.iv_stereo_synthesis_switch).performClick()
        sheet.findViewById<View>(R.id.rl_stereo_synthesis_save).performClick()
        assertEquals(1, works())
        // After the swap b comes first. The output is named after b, with b's 880 Hz in channel 0
        // and a's 440 Hz in channel 1.
        val out = File(app.externalCacheDir, "b@Synthesis.mp3")
        assertEquals(listOf("2"), Host.streams(out, "channels"))
        near(880, tone(out, 0))
        near(440, tone(out, 1))
    }

    @Test
    fun composeRefusesOnePick() {
        mono("a.mp3", 440)
        pick(stereo(R.id.ll_stereo_compose), "a.mp3")
        // With one pick, compose shows this toast and starts no screen.
        assertEquals("请选择两个音频进行合并", ShadowToast.getTextOfLatestToast())
        assertNull(Host.started())
    }
}
