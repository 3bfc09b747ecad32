/*
 * Drives the merge flow end to end under Robolectric: each test writes tone files, registers them
 * in the media store, walks from the main screen through the select screen into MergeActivity,
 * then follows the result screen to the written file and measures its length and loudness. Every
 * activity a test starts is kept in built so tearDown can pause, stop and destroy it. Progress is
 * awaited with Host.idleUntil polls on visible state or on the screen's private isWaveComplete
 * flag, and a click is only made once the step before it has finished.
 */
package com.selvanor.audio

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.contrarywind.view.WheelView
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.tool.merge.MergeActivity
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
import java.io.File

/** Merge: main screen's merge → pick files → Next → MergeActivity → merge → result screen. */
@RunWith(RobolectricTestRunner::class)
class MergeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller the tests create, in start order; tearDown wraps each one in runCatching,
     * so one activity that fails to stop does not keep the rest from being destroyed.
     */
    private val built = mutableListOf<ActivityController<out Activity>>()
    /**
     * Reflective handle on MergeActivity's private isWaveComplete flag; the tests wait for it to
     * read true after opening the screen and after each added item, before clicking anything else.
     */
    private val wave = MergeActivity::class.java.getDeclaredField("isWaveComplete").apply { isAccessible = true }

    @Before
    fun setUp() = Host.setUp()

    @After
    fun tearDown() = built.forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Opens the activity the intent names through Host, records its controller for teardown and
     * returns the activity itself.
     */
    private fun follow(intent: Intent) = Host.follow(intent).also { built.add(it) }.get()

    /** Taps the files at [positions] on a select screen and goes Next. */
    private fun choose(select: Activity, vararg positions: Int) {
        // the library tab is added a moment after the screen shows
        val list = { select.findViewById<RecyclerView?>(R.id.rv_library_container) }
        // The list is looked up again on each call because it may not exist yet; the nullable
        // lookup lets the wait treat a missing list as not ready.
        for (i in positions) {
            // A row can only be clicked once the adapter has laid out a view holder for its
            // position, so each position is awaited separately.
            Host.idleUntil(120) { list()?.findViewHolderForAdapterPosition(i) != null }
            list()!!.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        select.findViewById<View>(R.id.tv_select_next).performClick()
    }

    /** Makes files of these lengths; main screen → merge → picks the first two → Next; returns the merge screen's intent. */
    private fun pick(vararg seconds: Double): Intent {
        // Each length becomes Music/m<index>.mp3 and is registered in the media store so the
        // library tab lists it.
        seconds.forEachIndexed { i, s -> Host.toMediaStore(Host.audio(File(Host.root, "Music/m$i.mp3"), s)) }
        // Storage is marked as granted in shared preferences so the main screen's merge entry
        // opens the select screen.
        SPStaticUtils.put("HavePermission", true)
        built.add(Host.start(MainActivity::class.java))
        built.last().get().findViewById<View>(R.id.ll_main_new_merge).performClick()
        // The merge entry starts the select screen; choose picks positions 0 and 1 and presses
        // Next, and the merge screen's intent is returned without being opened.
        choose(follow(Host.started()!!), 0, 1)
        return Host.started()!!
    }

    /** Opens the merge screen and waits for its waveform pictures. */
    private fun open(intent: Intent) = (follow(intent) as MergeActivity).also { m -> Host.idleUntil(120) { wave.getBoolean(m) } }

    /** Clicks merge, waits for the result screen and returns its file. */
    private fun merge(merge: Activity): File {
        merge.findViewById<View>(R.id.tv_merge_merge).performClick()
        // Polls until the merge has started another activity; only then does Host.started() below
        // return an intent.
        Host.idleUntil(180) { shadowOf(app).peekNextStartedActivity() != null }
        val result = follow(Host.started()!!)
        // The started screen must be the result screen, and its path extra names the file that was
        // written.
        assertTrue(result is CompleteActivity)
        return File(result.intent.getStringExtra("path")!!)
    }

    @Test
    fun twoFilesMergeIntoTheirSumThenWithAShorterRange() {
        val intent = pick(2.0, 3.0)
        val merge = open(intent)
        val out = merge(merge)
        // The output takes its name from the second picked file, m1.
        assertEquals("m1@合并.mp3", out.name)
        // 2 s + 3 s = 5000 ms, with 400 ms allowed for encoding.
        assertEquals(5000.0, Host.durationMs(out).toDouble(), 400.0)
        // back on the same screen, the second file's end a second earlier in its settings, merged
        // again: this run's clips alone
        val row = merge.findViewById<View>(R.id.include_two)
        // Opening the second row's settings exposes its end-reduce button; one tap moves that
        // clip's end a second earlier, so the next merge should be 2 + 2 = 4 s. This also shows
        // that the first merge's output is not added to the new one.
        row.findViewById<View>(R.id.ll_merge_show).performClick()
        row.findViewById<View>(R.id.iv_merge_second_end_reduce).performClick()
        assertEquals(4000.0, Host.durationMs(merge(merge)).toDouble(), 400.0)
        // the same files on a new merge screen: the waveforms made before are made again
        open(intent)
    }

    /** Runs the screen [button] opens and hands its result back to the merge screen as the system would. */
    private fun add(merge: MergeActivity, button: Int, run: (Activity) -> Unit) {
        merge.findViewById<View>(button).performClick()
        // The request intent is kept so that receiveResult below can match the returned result to
        // this request.
        val request = Host.started()!!
        val screen = follow(request)
        run(screen)
        // The child screen has to finish before its result code and result intent can be read from
        // its shadow.
        Host.idleUntil(120) { screen.isFinishing }
        shadowOf(merge).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // The wait is the same one open uses, so the next add or merge only starts after the
        // screen has taken in the new item.
        Host.idleUntil(120) { wave.getBoolean(merge) }
    }

    private fun silence(blank: Activity) {
        // The test's length sums count item 1 of the seconds wheel as one second of silence.
        blank.findViewById<WheelView>(R.id.wv_blank_second).currentItem = 1
        blank.findViewById<View>(R.id.rl_blank_save).performClick()
    }

    @Test
    fun addedSilencesAndMusicLengthenTheMerge() {
        // Three files of 2, 3 and 2 s; only the first two are picked at the start, and the third
        // is added later as music.
        val merge = open(pick(2.0, 3.0, 2.0))
        add(merge, R.id.ll_merge_blank_add, ::silence)
        // The music button opens a select screen, where position 2 is picked.
        add(merge, R.id.ll_merge_music_add) { choose(it, 2) }
        add(merge, R.id.ll_merge_blank_add, ::silence)
        val out = merge(merge)
        // 2 + 3 + 1 + 2 + 1 s (each mp3 step trims a few frames of every clip)
        assertEquals(9000.0, Host.durationMs(out).toDouble(), 800.0)
        // the tones, a second of silence, the added tone
        assertTrue(Host.meanVolume(out, 0.0, 4.5) > -45)
        assertTrue(Host.meanVolume(out, 5.0, 0.6) < -70)
        assertTrue(Host.meanVolume(out, 6.0, 1.4) > -45)
    }

    @Test
    fun aFadeOutEndsWithItsClipAndAFadeOutOfNoneLeavesTheEndAsItIs() {
        // at speed 1.6 the clips last about 2.5 s and 1.9 s
        val merge = open(pick(4.0, 3.0))
        // Row one gets a fade out of one step and row two none; both rows get fade-in progress 0
        // and speed 1.6.
        for ((row, end) in listOf(R.id.include_one to 1, R.id.include_two to 0)) {
            // (the speed bar's own handler needs a player's playback params, which the host's player lacks)
            merge.mDataList[if (row == R.id.include_one) 0 else 1].speed = 1.6
            val view = merge.findViewById<View>(row)
            view.findViewById<SeekBar>(R.id.sb_fade_start).progress = 0
            view.findViewById<SeekBar>(R.id.sb_fade_end).progress = end
        }
        val out = merge(merge)
        // the first clip is still fading, not silent, before its end
        assertTrue(Host.meanVolume(out, 2.1, 0.3) > -60)
        // the second is as loud at its end as at its start
        assertEquals(Host.meanVolume(out, 2.7, 0.4), Host.meanVolume(out, 3.9, 0.4), 2.0)
    }
}
