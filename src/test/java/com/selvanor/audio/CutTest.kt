package com.selvanor.audio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.select.SelectActivity
import com.selvanor.audio.tool.cut.CutActivity
import com.selvanor.audio.view.CutCenterView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/** The way to a one-file tool and back from its result screen (CutTest, ToolsTest). */
internal object OneFileTool {
    /** Screens a test built; destroyed after it (their polling threads end in onDestroy). */
    private val built = mutableListOf<ActivityController<out Activity>>()

    /**
     * The select screen as the main screen opens it for a one-file tool ([mode], [title], sum 1)
     * with [input] in the device's library: picks it, goes Next and returns the tool screen.
     */
    fun open(mode: String, title: String, input: File): ActivityController<Activity> {
        // The select screen lists what the MediaStore provider holds, so the file must be there
        // before the screen is built.
        Host.toMediaStore(input)
        val app = RuntimeEnvironment.getApplication()
        // The controller is recorded at once so that destroy ends it even if a later step fails.
        val select = Host.start(SelectActivity::class.java, Intent(app, SelectActivity::class.java)
            .putExtra("mode", mode).putExtra("title", title).putExtra("sum", 1)).also { built += it }.get()
        // A lambda and not a value, because the list view is looked up again on every poll while
        // the library loads.
        val list = { select.findViewById<RecyclerView?>(R.id.rv_library_container) }
        // The library loads off the main thread; idle until at least one row is bound.
        Host.idleUntil { (list()?.childCount ?: 0) > 0 }
        // Host.setUp empties the MediaStore, so after the single toMediaStore above row 0 is the
        // input.
        list()!!.getChildAt(0).performClick()
        select.findViewById<View>(R.id.tv_select_next)!!.performClick()
        // Next starts the tool screen through an intent; follow builds that activity so the test
        // can drive it.
        return Host.follow(Host.started()!!).also { built += it }
    }

    /** Clicks [button] on [tool], waits for the result screen, comes back and returns its output. */
    fun run(tool: ActivityController<Activity>, button: Int): File {
        tool.get().findViewById<View>(button)!!.performClick()
        // This peeks and does not take, so that Host.started() below still finds the intent in the
        // queue.
        Host.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val result = Host.follow(Host.started()!!)
        assertTrue(result.get() is CompleteActivity)
        // The order copies a phone's return: the tool is paused and stopped, the result screen is
        // closed, then the tool is restarted and resumed, so a second run on the same tool starts
        // from a resumed screen.
        tool.pause().stop()
        result.pause().stop().destroy()
        tool.restart().resume()
        // The result activity object still holds its intent after destroy, so the path can be read
        // here.
        return File(result.get().intent.getStringExtra("path")!!)
    }

    fun destroy() {
        built.reversed().forEach { it.pause().stop().destroy() }
        built.clear()
    }
}

/** Cut: main screen's cut → pick one file → Next → CutActivity → keep or remove a range → result screen. */
@RunWith(RobolectricTestRunner::class)
class CutTest {
    /**
     * Host.setUp deletes Host.root, so openCut writes this file again for every test.
     */
    private val input = File(Host.root, "Music/a.mp3")

    @Before
    fun setUp() = Host.setUp()

    @After
    fun tearDown() = OneFileTool.destroy()

    private fun openCut(): ActivityController<Activity> {
        // A five-second tone; the drag test below relies on these five seconds spanning the band's
        // width.
        val cut = OneFileTool.open("cut", "裁剪", Host.audio(input, 5.0))
        // The wheels and the band are used only after the waveform is done, so the test waits on
        // the private flag.
        val wave = CutActivity::class.java.getDeclaredField("isWaveComplete").apply { isAccessible = true }
        Host.idleUntil { wave.getBoolean(cut.get()) }
        return cut
    }

    /** The time wheel dialog for the start ([which] 0) or the end (1): sets the seconds and applies. */
    private fun pick(cut: Activity, which: Int, second: Int) {
        // Any which other than 0 opens the end picker.
        cut.findViewById<View>(if (which == 0) R.id.ll_cut_choose_start else R.id.ll_cut_choose_end)!!.performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<WheelView>(R.id.wv_timePick_second)!!.currentItem = second
        d.findViewById<View>(R.id.tv_timePick_apply)!!.performClick()
    }

    @Test
    fun keepThenRemoveRange() {
        // Start at 1 s and end at 3 s.
        val cut = openCut()
        pick(cut.get(), 0, 1)
        pick(cut.get(), 1, 3)
        val kept = OneFileTool.run(cut, R.id.ll_cut_save)
        // The kept file goes to externalCacheDir, named after the input with the tool title added
        // after "@".
        assertEquals(File(cut.get().externalCacheDir, "a@裁剪.mp3"), kept)
        // Keeping 1 s to 3 s of a 5 s input leaves 2000 ms, allowed 150 ms either way.
        assertEquals(2000.0, Host.durationMs(kept).toDouble(), 150.0)
        // back on the cut screen the same range removed: every step writes its file again
        val removed = OneFileTool.run(cut, R.id.ll_cut_cut)
        // Removing 1 s to 3 s from 5 s leaves 5000 − 2000 = 3000 ms.
        assertEquals(3000.0, Host.durationMs(removed).toDouble(), 150.0)
        // no fade chosen: the start and the end are as loud as the input
        val full = Host.meanVolume(input)
        // The first half second and the half second from 2.4 s of the 3 s output must stay within
        // 3 dB of the input's mean.
        assertEquals(full, Host.meanVolume(removed, 0.0, 0.5), 3.0)
        assertEquals(full, Host.meanVolume(removed, 2.4, 0.5), 3.0)
    }

    @Test
    fun refusesStartNotBeforeEnd() {
        val cut = openCut().get()
        // The end is set to 1 s first and then the start to 3 s, so the start is not before the
        // end when saving.
        pick(cut, 1, 1)
        pick(cut, 0, 3)
        cut.findViewById<View>(R.id.ll_cut_save)!!.performClick()
        // Only five seconds: the refusal is a toast, not ffmpeg work.
        Host.idleUntil(5) { Host.toast() != null }
        assertEquals("请选择合适的裁剪时间", Host.toast())
    }

    /** Presses [v] at [x], moves [by] and lets go. */
    private fun drag(v: View, x: Float, by: Float) =
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + by, MotionEvent.ACTION_UP to x + by)
            .forEach { (a, at) -> v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, at, v.height / 2f, 0)) }

    /** The band moves from where the wheels and the last drag left it; the view reports what it shows. */
    @Test
    fun draggingTheBandMovesTheRangeFromWhereItIs() {
        // The band is set to 1 s to 4 s, a length of 3 s.
        val cut = openCut().get()
        pick(cut, 0, 1)
        pick(cut, 1, 4)
        val v = cut.findViewById<CutCenterView>(R.id.cv_cut_container)
        // Pixels per second, with a 50-pixel margin on each side of five seconds; for example, a
        // width of 1100 gives 200 pixels per second.
        val sec = (v.width - 100) / 5f
        // Reads a private Int field of CutActivity, in ms, as a Double for the assertions with a
        // tolerance.
        val field = { n: String -> CutActivity::class.java.getDeclaredField(n).apply { isAccessible = true }.getInt(cut).toDouble() }
        // A press at 2.5 s is inside the band, and moving one second left shifts the whole band to
        // 0 s to 3 s, keeping its 3 s length.
        drag(v, 50 + 2.5f * sec, -sec)
        assertEquals(0.0, field("mChooseStartTime"), 100.0)
        assertEquals(3000.0, field("mChooseEndTime"), 100.0)
        // A press at 1.5 s is inside the new band, and moving one second right brings it back to 1
        // s to 4 s.
        drag(v, 50 + 1.5f * sec, sec)
        assertEquals(1000.0, field("mChooseStartTime"), 100.0)
        assertEquals(4000.0, field("mChooseEndTime"), 100.0)

        // built with all four constructor arguments it draws; a tap on a handle at the margin reports 0 and 1
        val four = CutCenterView(cut, null, 0, 0)
        // The view is given a parent before layout and draw, as it would have in a layout.
        FrameLayout(cut).addView(four)
        // 1000 by 100 pixels, so x 975 lies in the right 50-pixel margin.
        four.layout(0, 0, 1000, 100)
        four.draw(Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888)))
        var got = listOf<Double>()
        four.setOnCutViewSlideListener { s, e -> got = listOf(s, e) }
        // A drag of zero pixels is a tap.
        drag(four, 975f, 0f)
        assertEquals(listOf(0.0, 1.0), got)
    }

    @Test
    fun opensAFileOutsideTheStorageLayoutAndAUriWithNoFile() {
        // as on a phone, a player prepared without its file throws
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        // This path is outside Host.root, so it lies outside the storage layout the app expects.
        val card = Host.audio(File("/tmp/audio-host/card/Music/x.mp3"), 2.0)
        val app = RuntimeEnvironment.getApplication()
        // no app answers for this uri: opening it fails as on a phone
        val none = Uri.parse("content://com.example.none/audio/1")
        // Opening the uri through the content resolver throws FileNotFoundException.
        shadowOf(app.contentResolver).registerInputStreamSupplier(none) { throw java.io.FileNotFoundException("no provider") }
        for (uri in listOf(Uri.fromFile(card), none)) {
            val cut = Host.start(CutActivity::class.java, Intent(app, CutActivity::class.java).setData(uri))
            // For both sources the screen stays open and does not finish itself.
            assertFalse(cut.get().isFinishing)
            cut.pause().stop().destroy()
        }
    }
}
