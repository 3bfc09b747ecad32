/*
 * Converts audio to WAV through the format sheet from three places: the main screen's tool, the
 * edit menu in my works and the player's tool list. Choreographer frames are paused in setUp, so
 * frames() moves the main looper's clock by 50 ms, and until() runs it on every poll of
 * Host.idleUntil. Every activity open() builds is kept in built and destroyed in reverse order
 * after the test. Results are checked with ffprobe for the file and with Realm for the records the
 * app keeps.
 */
package com.selvanor.audio

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.contrarywind.view.WheelView
import com.selvanor.audio.db.AudioRealmDB
import com.selvanor.audio.db.model.AudioBean
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.record.RecordActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration

/** Format conversion from the tool on the main screen, from my works and from its player. */
@RunWith(RobolectricTestRunner::class)
class FormatTest {
    private val app = RuntimeEnvironment.getApplication()
    private val built = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        Host.setUp()
        // The result screen and the player turn a disc for ever: frames come only as the clock
        // moves, so the waits move it (a pending frame holds back the main looper's messages).
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() = built.reversed().forEach { it.pause().stop().destroy() }

    /**
     * A first batch of frames runs so the new screen lays out and draws.
     */
    private fun open(intent: Intent): Activity = Host.follow(intent).also { built += it; frames() }.get()

    /**
     * idleFor moves the looper's clock, which lets the paused Choreographer send the frames that
     * are due.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun until(done: () -> Boolean) = Host.idleUntil { frames(); done() }

    private fun item(a: Activity, list: Int, i: Int): View {
        frames()
        val rv = a.findViewById<RecyclerView>(list)
        // An explicit measure and a 1000 by 2000 layout bind view holders, since
        // findViewHolderForAdapterPosition returns null for a position that is not bound.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** On the open format sheet, picks WAV on the wheel and saves. */
    private fun saveAsWav() {
        val sheet = ShadowDialog.getLatestDialog()
        // Item 1 on the format wheel gives WAV, which isWav confirms in every test.
        sheet.findViewById<WheelView>(R.id.wv_format_format).currentItem = 1
        sheet.findViewById<View>(R.id.rl_format_save).performClick()
        // The main-screen route ends by starting the result screen, while the my-works route only
        // updates the record, so either one counts as done.
        until { shadowOf(app).peekNextStartedActivity() != null || records().any { it.audioPath.endsWith(".wav") } }
    }

    /**
     * ffprobe names the container, and a WAV file reports exactly "wav".
     */
    private fun isWav(f: File) = Host.run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0", f.path).trim() == "wav"

    /**
     * The default Realm instance holds the records as the app stored them.
     */
    private fun records(): List<AudioBean> = Realm.getDefaultInstance().where(AudioBean::class.java).findAll().toList()

    /** A work stored as the tools store them, and my works opened on it. */
    private fun myWorks(src: File): Activity {
        Host.audio(src, 2.0)
        val db = AudioRealmDB()
        // The duration is stored as Int ms, taken from ffprobe.
        db.addCollectToDB(src.name, src.name, src.path, "2024-1 -1", Host.durationMs(src).toInt())
        // The write may finish later, so the test waits until the record can be read.
        until { records().isNotEmpty() }
        db.close()
        return open(Intent(app, RecordActivity::class.java))
    }

    @Test
    fun fromTheMainScreenAnMp3BecomesAWavOfTheSameLengthOnTheResultScreen() {
        val src = Host.audio(File(Host.root, "Music/a.mp3"), 3.0)
        Host.toMediaStore(src)
        val main = open(Intent(app, MainActivity::class.java))
        item(main, R.id.rv_main_tool, 0).performClick()
        // on a first use, the storage notice comes first: agree
        val select = open(Host.started() ?: run {
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_permission_agree).performClick()
            frames()
            Host.started()!!
        })
        // Waits for the adapter's item count, not for bound children; item() below binds them.
        until { (select.findViewById<RecyclerView?>(R.id.rv_library_container)?.adapter?.itemCount ?: 0) > 0 }
        item(select, R.id.rv_library_container, 0).performClick()
        select.findViewById<View>(R.id.tv_select_next).performClick()
        saveAsWav()
        // The output keeps the input's base name, gets .wav and goes to externalCacheDir.
        val wav = File(app.externalCacheDir, "a.wav")
        val result = open(Host.started()!!) as CompleteActivity
        assertEquals(wav.path, result.mPath)
        assertEquals(true, isWav(wav))
        // Within 100 ms of the 3 s input.
        assertEquals(Host.durationMs(src).toDouble(), Host.durationMs(wav).toDouble(), 100.0)
    }

    @Test
    fun fromMyWorksTheRecordComesToPointAtTheConvertedFile() {
        val src = File(app.externalCacheDir, "w.mp3")
        val works = myWorks(src)
        item(works, R.id.rv_audio_container, 0).findViewById<View>(R.id.iv_record_audio_edit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_edit_audio_format).performClick()
        saveAsWav()
        val wav = File(app.externalCacheDir, "w.wav")
        // single: the existing record is updated, not copied, and no second record is added.
        val record = records().single()
        assertEquals(listOf("w.wav", wav.path), listOf(record.audioName, record.audioPath))
        assertEquals(true, isWav(wav))
        // the list shows it
        assertEquals("w.wav", item(works, R.id.rv_audio_container, 0).findViewById<TextView>(R.id.tv_record_audio_name).text.toString())
    }

    @Test
    fun fromThePlayerTheConvertedFileReplacesTheWorkAndMyWorksOpensMarked() {
        val src = File(app.externalCacheDir, "p.mp3")
        val works = myWorks(src)
        item(works, R.id.rv_audio_container, 0).performClick()
        val player = open(Host.started()!!)
        // The fourth tool in the player's list opens the format sheet.
        item(player, R.id.rv_audio_play_tool, 3).performClick()
        // the intent as it is sent (a phone copies it then)
        val sent = mutableListOf<Intent>()
        InstrumentationRegistry.getInstrumentation().addMonitor(object : Instrumentation.ActivityMonitor() {
            // Returning null lets the start go on as normal; the monitor only records a copy.
            override fun onStartActivity(intent: Intent): Instrumentation.ActivityResult? = null.also { sent += Intent(intent) }
        })
        saveAsWav()
        assertEquals(RecordActivity::class.java.name, sent.single().component!!.className)
        assertEquals(1, sent.single().getIntExtra("mark", 0))
        // The record is renamed after the file, which may happen after the screen is started.
        until { records().any { it.name == "p.wav" } }
        // The only record left points at the converted file.
        assertEquals(listOf(File(app.externalCacheDir, "p.wav").path), records().map { it.audioPath })
    }

    @Test
    fun thePlayerPlaysAgainAfterAToolScreenAndConvertsOverAnEarlierFile() {
        val src = File(app.externalCacheDir, "q.mp3")
        val works = myWorks(src)
        item(works, R.id.rv_audio_container, 0).performClick()
        val player = open(Host.started()!!)
        // The player is a private field, read by reflection so its shadow can be set.
        val mp = player.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(player) as MediaPlayer
        // as on a phone, a call in a state that does not allow it fails
        shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        item(player, R.id.rv_audio_play_tool, 0).performClick() // cut, then back
        // The cut screen's intent is taken from the queue and never built; only the player's
        // lifecycle is run.
        assertEquals("cut", Host.started()!!.getStringExtra("mode"))
        // built.last() is the player, and pause, stop, restart and resume stand in for coming back
        // from the cut screen.
        built.last().pause().stop().restart().resume()
        player.findViewById<View>(R.id.iv_audio_play_play).performClick()
        // With EMULATE, playing in a state that does not allow it would throw, so isPlaying shows
        // the player was prepared again.
        assertTrue(mp.isPlaying)
        // a file an earlier conversion left
        val wav = Host.audio(File(app.externalCacheDir, "q.wav"), 0.5)
        item(player, R.id.rv_audio_play_tool, 3).performClick()
        saveAsWav()
        until { records().any { it.name == "q.wav" } }
        // After conversion the file lasts as long as the 2 s input and not 0.5 s, so the earlier
        // file was overwritten.
        assertEquals(Host.durationMs(src).toDouble(), Host.durationMs(wav).toDouble(), 100.0)
    }
}
