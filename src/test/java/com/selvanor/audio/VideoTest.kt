/*
 * Covers extracting audio from videos and putting music onto a video, by driving real activities
 * from the main screen. Every controller opened through open() or synthesis() is kept in screens.
 * tearDown pauses, stops and destroys them newest first, and each failure is swallowed so the rest
 * still close. Moves between screens go through next(), which idles until some activity has been
 * started and returns its intent; Host.follow builds the screen from that intent. Results land as
 * files in the external cache and as Realm rows of AudioBean or VideoBean. The tests poll for
 * those rows instead of reading them at once.
 */
package com.selvanor.audio

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.db.model.AudioBean
import com.selvanor.audio.db.model.VideoBean
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.record.RecordActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Audio from videos (main -> 音频提取) and music onto a video (main -> 视频配乐). */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Controllers in opening order; tearDown walks this list reversed, so each screen closes
     * before the one under it.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        Host.setUp()
        SPStaticUtils.put("HavePermission", true) // storage granted on an earlier run
    }

    @After
    fun tearDown() = screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun <T : Activity> open(c: ActivityController<T>): T = c.also { screens.add(it) }.get()

    private fun video(name: String, seconds: Double): File =
        Host.video(File(Host.root, name), seconds).also { Host.toMediaStore(it) }

    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun row(a: Activity, list: Int, i: Int) {
        val rv = a.findViewById<RecyclerView>(list)
        // Scrolling first gives the row a view. findViewHolderForAdapterPosition returns null for
        // a position with no laid-out view, and idling the main looper runs the layout the scroll
        // asks for.
        rv.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /** Waits for the next screen the app starts. */
    private fun next(seconds: Int = 60): Intent {
        // peek only looks, so the wait does not use up the intent that Host.started returns after
        // it.
        Host.idleUntil(seconds) { shadowOf(app).peekNextStartedActivity() != null }
        return Host.started()!!
    }

    private fun main(): Activity = open(Host.start(MainActivity::class.java))

    /** main -> extract audio -> the given rows -> Next: the screen it opens at the end. */
    private fun extract(vararg rows: Int): Intent {
        // The main screen's extract entry starts the video list, which next() picks up.
        tap(main(), R.id.ll_main_new_bgm)
        val list = open(Host.follow(next()))
        rows.forEach { row(list, R.id.rv_video_select_container, it) }
        tap(list, R.id.tv_video_select_next)
        return next()
    }

    /** The shown rows of a list, after a layout pass. */
    private fun rows(rv: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        // Every adapter position must be laid out, or findViewHolderForAdapterPosition gives null
        // and !! throws. All rows must therefore fit on screen.
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Each video the list shows, by name, and whether its row is checked. */
    private fun checks(list: Activity) = rows(list.findViewById(R.id.rv_video_select_container)).associate {
        // Keyed by the shown name: two rows with the same name collapse into one entry, and the
        // later one wins. A row counts as checked when its choose icon is visible.
        it.findViewById<TextView>(R.id.tv_select_video_name).text.toString() to (it.findViewById<View>(R.id.iv_library_choose).visibility == View.VISIBLE)
    }

    @Test
    fun aPickIsCheckedOnlyInTheFolderOfItsVideo() {
        video("DCIM/Camera/beta.mp4", 1.0)
        video("Movies/gamma.mp4", 1.0)
        tap(main(), R.id.ll_main_new_bgm)
        val list = open(Host.follow(next()))
        // The list orders videos its own way, so beta's row is found by name. beta is in Camera
        // and gamma in Movies.
        row(list, R.id.rv_video_select_container, checks(list).keys.indexOfFirst { it.startsWith("beta") })
        // Each folder holds one video, hence listOf(checked): Movies shows gamma unchecked, and
        // going back to Camera shows beta still checked.
        for ((folder, checked) in listOf("Movies" to false, "Camera" to true)) {
            tap(list, R.id.ll_select_video)
            // Folder rows are matched by title; single() fails when none or more than one matches.
            rows(ShadowDialog.getLatestDialog().findViewById(R.id.rv_video_select_folder))
                .single { it.findViewById<TextView>(R.id.tv_folder_title).text == folder }.performClick()
            assertEquals(listOf(checked), checks(list).values.toList())
        }
    }

    @Test
    fun leavingASearchKeepsTheListAndAPickRemovedWhileHiddenIsUnchecked() {
        video("Movies/a.mp4", 1.0)
        video("Movies/b.mp4", 1.0)
        tap(main(), R.id.ll_main_new_bgm)
        val list = open(Host.follow(next()))
        // search opened and left without searching, by its exit and by Back
        tap(list, R.id.iv_video_select_search)
        tap(list, R.id.iv_video_select_exit)
        assertEquals(2, checks(list).size)
        tap(list, R.id.iv_video_select_search)
        // onKeyDown is called directly with a Back down event.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(2, checks(list).size)
        // a picked, then a search for b hides it; removed from the picks there, it is unchecked after
        row(list, R.id.rv_video_select_container, checks(list).keys.indexOfFirst { it.startsWith("a") })
        tap(list, R.id.iv_video_select_search)
        list.findViewById<EditText>(R.id.et_video_select_key).setText("b")
        tap(list, R.id.iv_video_select_apply)
        // Opens the list of picks, where a's one row is deleted while the search for b hides a.
        tap(list, R.id.tv_video_select)
        rows(list.findViewById(R.id.rv_video_select_choose)).single().findViewById<View>(R.id.iv_select_delete).performClick()
        tap(list, R.id.iv_video_select_exit)
        // Leaving the search brings both rows back, and neither is checked, because a was removed
        // while hidden.
        assertEquals(listOf(false, false), checks(list).values.toList())
    }

    @Test
    fun aVideoOfOverAnHourShowsItsWholeLength() {
        val v = Host.video(File(Host.root, "Movies/long.mp4"), 1.0)
        // The row gives 3_723_000 ms, which is 3723 s or 62 min 3 s, while the file itself lasts 1
        // s. The list shows the stored length, and minutes are not folded into hours: 62:03, not
        // 1:02:03.
        Host.MediaStoreProvider.video.add(Host.MediaStoreProvider.Row(v.path, v.name, 3_723_000, v.length(), v.lastModified() / 1000))
        tap(main(), R.id.ll_main_new_bgm)
        val list = open(Host.follow(next()))
        val row = rows(list.findViewById(R.id.rv_video_select_container)).single()
        assertEquals("62:03", row.findViewById<TextView>(R.id.tv_select_video_duration).text.toString())
    }

    /**
     * Every AudioBean in the default Realm, queried again on each call, so idleUntil sees rows
     * added meanwhile.
     */
    private fun works(): List<AudioBean> = Realm.getDefaultInstance().where(AudioBean::class.java).findAll()

    @Test
    fun extractsTheAudioOfEachPickedVideo() {
        video("Movies/a.mp4", 2.0)
        video("DCIM/b.mp4", 3.0)
        val record = extract(0, 1)
        assertEquals(RecordActivity::class.java.name, record.component!!.className)
        // Two picked videos give mark 2, one for each extracted work.
        assertEquals(2, record.getIntExtra("mark", 0))
        Host.idleUntil(10) { works().size == 2 }
        for ((name, ms) in listOf("a" to 2000L, "b" to 3000L)) {
            val mp3 = File(app.externalCacheDir, "$name@音频提取.mp3")
            // Each mp3 must be as long as its video, within 150 ms, and its AudioBean row must
            // point at it by name and path.
            assertEquals(ms.toDouble(), Host.durationMs(mp3).toDouble(), 150.0)
            assertEquals(mp3.path, works().single { it.name == mp3.name }.audioPath)
        }
    }

    @Test
    fun extractingAVideoAgainReplacesItsWork() {
        video("Movies/a.mp4", 2.0)
        extract(0)
        Host.idleUntil(10) { works().size == 1 }
        // Extracting a again reports mark 1 and leaves a single AudioBean. The second run replaces
        // the first's row and does not add one.
        assertEquals(1, extract(0).getIntExtra("mark", 0))
        Host.idleUntil(10) { works().size == 1 }
    }

    /** main -> music onto video -> the one video -> Next: the synthesis screen, with the video list under it. */
    private fun synthesis(): Pair<Activity, ActivityController<Activity>> {
        val main = main()
        // Position 4 of the main tool grid opens the video list for putting music onto a video.
        row(main, R.id.rv_main_tool, 4)
        val list = open(Host.follow(next()))
        row(list, R.id.rv_video_select_container, 0)
        tap(list, R.id.tv_video_select_next)
        // Added to screens by hand because the controller itself is returned: callers need
        // c.intent to hand its result back to the list.
        val c = Host.follow(next())
        screens.add(c)
        return list to c
    }

    /** choose music: the select screen in mode synthesis, its first row, Next; its result goes back. */
    private fun chooseMusic(synth: Activity) {
        tap(synth, R.id.rl_synthesis_choose)
        val ask = next()
        assertEquals("synthesis", ask.getStringExtra("mode"))
        val select = open(Host.follow(ask))
        // Waits until the library list has rows. The ?. calls and ?: 0 cover a list or adapter
        // that does not exist yet, and the elvis binds before the comparison.
        Host.idleUntil(10) { select.findViewById<RecyclerView?>(R.id.rv_library_container)?.adapter?.itemCount ?: 0 > 0 }
        row(select, R.id.rv_library_container, 0)
        tap(select, R.id.tv_select_next)
        // The select screen's result is handed to synth by hand, as the reply to the ask intent
        // that opened it.
        shadowOf(synth).receiveResult(ask, shadowOf(select).resultCode, shadowOf(select).resultIntent)
    }

    @Test
    fun putsMusicOntoAVideo() {
        video("Movies/v.mp4", 3.0)
        // The music lasts 5 s and the video 3 s; the 3000 ms output below follows the video's
        // length.
        Host.toMediaStore(Host.audio(File(Host.root, "Music/m.mp3"), 5.0, freq = 880))
        val (list, c) = synthesis()
        val synth = c.get()
        chooseMusic(synth)
        tap(synth, R.id.tv_synthesis_synthesis)
        val record = next()
        val mp4 = File(app.externalCacheDir, "v@Synthesis.mp4")
        // Sorting and then reversing puts video before audio, so the check needs exactly one
        // stream of each kind, whatever their order in the file.
        assertEquals(listOf("video", "audio"), Host.streams(mp4, "codec_type").sorted().reversed())
        assertEquals(3000.0, Host.durationMs(mp4).toDouble(), 200.0)
        Host.idleUntil(10) { Realm.getDefaultInstance().where(VideoBean::class.java).findAll().size == 1 }
        assertEquals(mp4.path, Realm.getDefaultInstance().where(VideoBean::class.java).findAll()[0].videoPath)
        // my works opens on its video tab; the video list closes behind it
        val works = open(Host.follow(record))
        // Page 1 of the works pager is its video tab.
        assertEquals(1, works.findViewById<ViewPager>(R.id.vp_record_container).currentItem)
        // The synthesis result goes to the list as the reply to the intent that opened synthesis;
        // after a save, the list finishes.
        shadowOf(list).receiveResult(c.intent, shadowOf(synth).resultCode, shadowOf(synth).resultIntent)
        assertTrue(list.isFinishing)
    }

    @Test
    fun withoutTheOriginalSoundTheMusicTakesItsPlace() {
        val v = video("Movies/v.mp4", 3.0)
        // Music made with freq 0. With the original sound switched off, the output's mean volume
        // must be under -60 dB.
        Host.toMediaStore(Host.audio(File(Host.root, "Music/quiet.mp3"), 3.0, freq = 0))
        val (_, c) = synthesis()
        val synth = c.get()
        // the files an earlier run left
        v.copyTo(File(app.externalCacheDir, "v@Clear.mp4"))
        // The check below reads this same path after the run.
        v.copyTo(File(app.externalCacheDir, "v@Synthesis123.mp4"))
        chooseMusic(synth)
        // Switches the video's original sound off before synthesis.
        tap(synth, R.id.sw_synthesis_bgm_isOpen)
        tap(synth, R.id.tv_synthesis_synthesis)
        next()
        val mp4 = File(app.externalCacheDir, "v@Synthesis123.mp4")
        assertEquals(listOf("video", "audio"), Host.streams(mp4, "codec_type").sorted().reversed())
        assertTrue(Host.meanVolume(mp4) < -60)
    }

    @Test
    fun synthesisWithoutMusicIsRefusedAndBackKeepsTheVideoList() {
        video("Movies/v.mp4", 3.0)
        val (list, c) = synthesis()
        val synth = c.get()
        tap(synth, R.id.tv_synthesis_synthesis)
        // Idles so the toast posted by the tap is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请选择背景音乐", ShadowToast.getTextOfLatestToast())
        assertNull(Host.started())
        tap(synth, R.id.iv_synthesis_back)
        // After Back without a save, the result handed to the list leaves it open.
        shadowOf(list).receiveResult(c.intent, shadowOf(synth).resultCode, shadowOf(synth).resultIntent)
        assertFalse(list.isFinishing)
    }

    @Test
    fun opensForAVideoGivenAsData() {
        val v = video("Movies/d.mp4", 3.0)
        // Started directly with a VIEW intent whose data is the file, as another app's open-with
        // would start it.
        val a = open(Host.start(com.selvanor.audio.tool.synthesis.SynthesisActivity::class.java,
            Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(v))))
        assertFalse(a.isFinishing)
        // The title is the file name without its extension.
        assertEquals("d", a.findViewById<android.widget.TextView>(R.id.tv_synthesis_title).text.toString())
        // mVideoDuration must equal Host's measured length of the file in whole milliseconds.
        assertEquals(Host.durationMs(v).toInt(), (a as com.selvanor.audio.tool.synthesis.SynthesisActivity).mVideoDuration)
    }
}
