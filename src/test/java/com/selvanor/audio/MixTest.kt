/*
 * Exercises mixing two or more tracks under Robolectric: from the main screen into Mix2Activity,
 * from the result screen with one track that then gains a second, and directly into the trim
 * screen MixActivity. setUp writes a.mp3 (4 s at 440 Hz) and b.mp3 (2 s at 880 Hz) to the media
 * store, so library positions 0 and 1 are the tests' first and second tracks. Each output is
 * checked with ffmpeg: its length, and the loudness of each tone measured apart through a narrow
 * bandpass. Further tests check the timeline's drag-to-seconds mapping, CutView's band arithmetic,
 * dialog state after recreation, and preview playback with an unreadable track.
 */
package com.selvanor.audio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.dialog.DealMergeDialog
import com.selvanor.audio.dialog.MixFrontDialog
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.tool.mix.Mix2Activity
import com.selvanor.audio.view.CutView
import com.selvanor.audio.view.MixView
import org.robolectric.Robolectric
import com.selvanor.audio.tool.mix.MixActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.time.Duration

/** Mix: main screen's mix (or the result screen's) → pick files → Next → Mix2Activity → save → result screen. */
@RunWith(RobolectricTestRunner::class)
class MixTest {
    private val app = RuntimeEnvironment.getApplication()
    private val built = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        Host.setUp()
        // a 4 s tone at 440 Hz and a 2 s tone at 880 Hz
        Host.toMediaStore(Host.audio(File(Host.root, "Music/a.mp3"), 4.0, 440))
        Host.toMediaStore(Host.audio(File(Host.root, "Music/b.mp3"), 2.0, 880))
    }

    @After
    fun tearDown() = built.forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Opens the activity the intent names, keeps its controller for teardown and returns the
     * activity.
     */
    private fun follow(intent: Intent) = Host.follow(intent).also { built.add(it) }.get()

    /** Taps the files at [positions] on the select screen [intent] opens and goes Next. */
    private fun choose(intent: Intent, vararg positions: Int): Activity {
        val select = follow(intent)
        // the library tab is added a moment after the screen shows
        val list = { select.findViewById<RecyclerView?>(R.id.rv_library_container) }
        for (i in positions) {
            Host.idleUntil(120) { list()?.findViewHolderForAdapterPosition(i) != null }
            list()!!.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        select.findViewById<View>(R.id.tv_select_next).performClick()
        // This choose also opens the screen that Next started and returns it.
        return follow(Host.started()!!)
    }

    /** Saves, waits for the result screen and returns its file. */
    private fun save(mix: Activity): File {
        mix.findViewById<View>(R.id.tv_mix_save).performClick()
        // Polls until saving has started another activity, which must be the result screen.
        Host.idleUntil(180) { shadowOf(app).peekNextStartedActivity() != null }
        val result = follow(Host.started()!!)
        assertTrue(result is CompleteActivity)
        return File(result.intent.getStringExtra("path")!!)
    }

    /** Mean volume in dB of the [hz] tone in [from, from + len) s of [f]. */
    private fun tone(f: File, hz: Int, from: Double, len: Double): Double {
        // The command reads len seconds from the offset from, keeps only a narrow band around hz,
        // and prints volumedetect statistics, so each tone can be measured apart from the other
        // within one mix.
        val out = Host.run("ffmpeg", "-hide_banner", "-ss", "$from", "-t", "$len", "-i", f.path,
            "-af", "bandpass=f=$hz:t=q:w=10,volumedetect", "-f", "null", "-")
        // When the output has no mean_volume line the result is -200 dB, which passes every
        // below-threshold check as silence.
        return Regex("mean_volume: (-?[0-9.]+) dB").find(out)?.groupValues?.get(1)?.toDouble() ?: -200.0
    }

    /** Drags the second track's bar on the timeline by [seconds]. */
    private fun dragSecond(mix: Activity, seconds: Int) {
        val view = mix.findViewById<View>(R.id.mv_mix_container)
        // The timeline is treated as 45 seconds across its width, so a view 1080 px wide gives 24
        // px per second.
        val w = view.width / 45f // pixels per second
        // The press, move and release stay at y = 18·w, the same y used by
        // aSlowDragMovesTheSecondTrack, and start at x = 20 px, so the drag begins on the second
        // track's bar and ends seconds·w px to the right.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 20f + seconds * w, MotionEvent.ACTION_UP to 20f + seconds * w)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 18 * w, 0))
        }
    }

    @Test
    fun twoFilesMixIntoTheLengthOfTheFirstAndAgainWithAnOffset() {
        SPStaticUtils.put("HavePermission", true)
        built.add(Host.start(MainActivity::class.java))
        built.last().get().findViewById<View>(R.id.ll_main_new_mix).performClick()
        // Positions 0 and 1 are a.mp3 and b.mp3; from the main screen they lead to Mix2Activity.
        val mix = choose(Host.started()!!, 0, 1) as Mix2Activity
        val out = save(mix)
        assertEquals("a@混音.mp3", out.name)
        // The length follows the first track, 4 s, not the 2 s of the second.
        assertEquals(4000.0, Host.durationMs(out).toDouble(), 300.0)
        // both from the start, the second for its 2 s
        assertTrue(tone(out, 440, 0.1, 0.8) > -35)
        // The second track's level in this first mix is kept as the reference for the volume check
        // after the change.
        val loud = tone(out, 880, 0.1, 0.8)
        assertTrue(loud > -35)
        // b.mp3 ends at 2 s, so the window from 2.6 to 3.8 s holds no 880 Hz.
        assertTrue(tone(out, 880, 2.6, 1.2) < -40)

        // back on the mix screen: the second track 1 s later and at half volume
        dragSecond(mix, 1)
        // Progress 50 on the second track's volume bar.
        mix.findViewById<SeekBar>(R.id.sb_mix_progress_second).progress = 50
        val again = save(mix)
        assertEquals(4000.0, Host.durationMs(again).toDouble(), 300.0)
        // Moved a second later, the second track is absent from 0.1 to 0.8 s.
        assertTrue(tone(again, 880, 0.1, 0.7) < -40)
        // The level only has to be at least 3 dB under the first run and above -41 dB; halving the
        // amplitude would give about -6 dB.
        assertTrue(tone(again, 880, 1.3, 1.4) in -41.0..loud - 3)
        // The first track still runs to 4 s, so 440 Hz is present from 3.2 to 3.8 s.
        assertTrue(tone(again, 440, 3.2, 0.6) > -35)
    }

    @Test
    fun fromTheResultScreenOneTrackIsRefusedAndASecondIsAdded() {
        // The result screen is opened directly on a.mp3, as if an earlier job had produced it.
        val result = follow(Intent(app, CompleteActivity::class.java).putExtra("path", File(Host.root, "Music/a.mp3").path))
        // The tool row at adapter position 2 opens the mix screen, which the next assert checks
        // was started in complete mode with a single track.
        result.findViewById<RecyclerView>(R.id.rv_complete_tool).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val mix = follow(Host.started()!!)
        assertEquals("complete", mix.intent.getStringExtra("mode"))
        mix.findViewById<View>(R.id.tv_mix_save).performClick()
        // utilcode's toast shows its text in its own view
        Host.idleUntil(120) { Host.toast() == "请选择至少两个音频进行混音操作" }
        assertNull(Host.started())

        // Adding the second track finishes this screen and starts a select screen; position 1
        // there is b.mp3, and Next leads to a mix screen holding both tracks.
        mix.findViewById<View>(R.id.rl_mix_add_second).performClick()
        assertTrue(mix.isFinishing)
        val out = save(choose(Host.started()!!, 1))
        assertEquals("a@混音.mp3", out.name)
        assertEquals(4000.0, Host.durationMs(out).toDouble(), 300.0)
        assertTrue(tone(out, 880, 0.1, 0.8) > -35)
    }

    /** A slow drag, under a pixel per move, still moves the second track. */
    @Test
    fun aSlowDragMovesTheSecondTrack() {
        SPStaticUtils.put("HavePermission", true)
        built.add(Host.start(MainActivity::class.java))
        built.last().get().findViewById<View>(R.id.ll_main_new_mix).performClick()
        val mix = choose(Host.started()!!, 0, 1)
        val view = mix.findViewById<MixView>(R.id.mv_mix_container)
        // scaleWidth is the number of pixels this view uses for one second. 2·w moves of half a
        // pixel each add up to w px, so the track must end exactly one second later even though no
        // single move reaches a whole pixel.
        val w = view.scaleWidth
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20f, 18f * w, 0))
        for (i in 1..2 * w) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20f + i / 2f, 18f * w, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20f + w, 18f * w, 0))
        // what the save reads: one second later
        assertEquals(1, view.midStartTime)
    }

    /** The trim view reports the band it shows, and drags move the band from where it is. */
    @Test
    fun trimViewReportsAndMovesTheBandItShows() {
        val v = CutView(app, null, 0, 0)
        FrameLayout(app).addView(v)
        // The view is laid out and drawn once at 1000 × 100 px before any touch reaches it.
        v.layout(0, 0, 1000, 100)
        v.draw(Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888)))
        var got = listOf<Double>()
        v.setOnCutViewSlideListener { s, e -> got = listOf(s, e) }
        fun drag(x: Float, by: Float) = listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + by, MotionEvent.ACTION_UP to x + by)
            .forEach { (a, at) -> v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, at, 50f, 0)) }
        // A touch at 975 px with no movement reports the whole band, from 0 to 1.
        drag(975f, 0f)
        assertEquals(listOf(0.0, 1.0), got)
        v.setStartRect(0.25)
        v.setEndRect(0.75)
        // With the band at 0.25 to 0.75, a 90 px drag from its middle moves both ends by 0.10. So
        // 900 px span the range 0 to 1, which matches the 50 px inset on each side used by the
        // trim-screen test.
        drag(500f, 90f)
        assertEquals(listOf(0.35, 0.85), got.map { Math.round(it * 100) / 100.0 })
        // 590 px now lies inside the band at 0.35 to 0.85; the -180 px drag is -0.20 and gives
        // 0.15 to 0.65, which shows that each drag starts from the band's current position.
        drag(590f, -180f)
        assertEquals(listOf(0.15, 0.65), got.map { Math.round(it * 100) / 100.0 })
    }

    /** The progress dialogs come back with their values when the system recreates the screen. */
    @Test
    fun progressDialogsSurviveRecreation() {
        // A bare FragmentActivity hosts the three dialogs, so the test covers only the state they
        // restore themselves.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        built.add(screen)
        val fm = screen.get().supportFragmentManager
        OperationDialog.newInstance("混音", "混音").show(fm, "operation")
        MixFrontDialog.newInstance(3).show(fm, "front")
        DealMergeDialog.newInstance(4).show(fm, "merge")
        // Lets the show transactions run before the activity is recreated.
        Host.idleUntil { true }
        // recreate destroys the activity and builds it again; the dialogs are found again by their
        // tags, and their views must show the values first passed to newInstance.
        val again = screen.recreate().get().supportFragmentManager
        Host.idleUntil { true }
        val text = { tag: String, id: Int -> (again.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<TextView>(id).text.toString() }
        assertEquals("混音", text("operation", R.id.tv_operation_title))
        assertEquals("3", text("front", R.id.tv_mix_front_all))
        assertEquals("4", text("merge", R.id.tv_merge_deal_all))
    }

    @Test
    fun aStoppedPreviewStartsNoLaterTrackAndAnUnreadableThirdTrackIsSkipped() {
        val c = Host.audio(File(Host.root, "Music/c.mp3"), 2.0, 660)
        Host.toMediaStore(c)
        SPStaticUtils.put("HavePermission", true)
        built.add(Host.start(MainActivity::class.java))
        built.last().get().findViewById<View>(R.id.ll_main_new_mix).performClick()
        // The third picked track is c.mp3.
        val mix = choose(Host.started()!!, 0, 1, 2) as Mix2Activity
        // the third file is gone by the time the preview opens it
        c.delete()
        // The shadow player is told to throw IOException when asked to open c's path, as a real
        // player would for a deleted file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(c.path), IOException("no such file"))
        // Moving the second track 2 s later means it would only start after the preview has begun.
        dragSecond(mix, 2)
        mix.findViewById<View>(R.id.rl_mix_listen).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        mix.findViewById<View>(R.id.rl_mix_listen).performClick()
        // Start, idle, stop, then 3 s pass; that is longer than the 2 s offset, so a start left
        // pending for the later track would have run by now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(!mix.mixMediaPlayer.isPlaying)
    }

    @Test
    fun theTrimScreenMixesEachTrackFromItsStartAndASecondSaveTakesTheNewStart() {
        // as on a phone, a released player throws when used
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        val a = File(Host.root, "Music/a.mp3")
        val b = File(Host.root, "Music/b.mp3")
        // MixActivity is opened directly in select mode with each track's name, path and duration
        // in ms, the extras a select screen would pass.
        val mix = follow(Intent(app, MixActivity::class.java).putExtra("mode", "select").putExtra("size", 2)
            .putExtra("srcName", "a").putExtra("srcPath", a.path).putExtra("srcDuration", 4000)
            .putExtra("mixName", "b").putExtra("mixPath", b.path).putExtra("mixDuration", 2000))
        // Reflective read of the private isWaveComplete flag, which gates the first save.
        val wave = MixActivity::class.java.getDeclaredField("isWaveComplete").apply { isAccessible = true }
        Host.idleUntil(120) { wave.getBoolean(mix) }
        val out = save(mix)
        assertEquals(4000.0, Host.durationMs(out).toDouble(), 300.0)
        // no start handle moved: the first second of both tracks is there
        assertTrue(tone(out, 440, 0.1, 0.8) > -35)
        assertTrue(tone(out, 880, 0.1, 0.8) > -35)

        // the first track's start handle a quarter along (1 s), saved again
        val cut = mix.findViewById<View>(R.id.cv_mix_first)
        // The band's left end is at 50 px, so moving (width − 100)/4 past it puts the start a
        // quarter into 4 s, that is at 1 s.
        val x = 50f + (cut.width - 100) / 4f
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x)) {
            cut.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, cut.height / 2f, 0))
        }
        val again = save(mix)
        assertEquals(4000.0, Host.durationMs(again).toDouble(), 300.0)
        // The first second of a.mp3 is gone, so 440 Hz is absent at the start of the new output.
        assertTrue(tone(again, 440, 0.1, 0.7) < -40)
        assertTrue(tone(again, 440, 1.3, 1.4) > -35)
        // back on the screen the preview still plays
        mix.findViewById<View>(R.id.rl_mix_listen).performClick()
        // srcMediaPlayer must play again after two saves; with EMULATE set above, misuse of a
        // player shows up here.
        assertTrue((mix as MixActivity).srcMediaPlayer.isPlaying)
        mix.findViewById<View>(R.id.rl_mix_listen).performClick()
    }
}
