/*
 * Checks SelectActivity, where files are picked from the library, recording, clip, all-files and
 * download tabs before Next hands them to a tool screen. A screen is opened from a main-screen
 * entry or directly with mode, title and sum extras, and the helpers wait for loading to end, find
 * rows by their visible name, and read the intent that Next started. Cut mode must send one path
 * with its duration in ms, and merge mode a serializable list of Music in pick order. The tests
 * cover toggling picks, the sum limit, the chosen panel, sorting, search, returning from help, and
 * refusals shown as toasts.
 */
package com.selvanor.audio

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.bean.Music
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.select.HelpActivity
import com.selvanor.audio.select.SelectActivity
import com.selvanor.audio.tool.cut.CutActivity
import com.selvanor.audio.tool.merge.MergeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Picking audio in SelectActivity and its Next for the modes. */
@RunWith(RobolectricTestRunner::class)
class SelectTest {
    private val music = File(Host.root, "Music")

    @Before
    fun setUp() = Host.setUp()

    /** Taps main screen entry [id] (storage granted) and opens the SelectActivity it starts. */
    private fun fromMain(id: Int): SelectActivity {
        // Storage is marked as granted so the main entry opens the select screen.
        SPStaticUtils.put("HavePermission", true)
        Host.start(MainActivity::class.java).get().findViewById<View>(id).performClick()
        return shown(Host.follow(Host.started()!!).get() as SelectActivity)
    }

    /**
     * Set only by select(); the help test uses it to take the screen through a stop and restart.
     */
    private lateinit var ctl: ActivityController<SelectActivity>

    private fun select(mode: String, sum: Int): SelectActivity {
        // sum is the most files that may be picked at once, as the limit tests below show.
        ctl = Host.start(SelectActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SelectActivity::class.java)
            .putExtra("mode", mode).putExtra("title", mode).putExtra("sum", sum))
        return shown(ctl.get())
    }

    private fun shown(a: SelectActivity): SelectActivity {
        // Rows are only read once the loading view has gone.
        Host.idleUntil { a.findViewById<View>(R.id.rl_select_loading).visibility == View.GONE }
        return a
    }

    /** The rows [list] shows (after a layout pass). */
    private fun rows(a: SelectActivity, list: Int): List<View> {
        // Idling 100 ms lets pending layout passes run, so the list's children match its current
        // data.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val rv = a.findViewById<RecyclerView>(list)
        // Only attached children that are shown count, which skips rows of hidden lists.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.isShown }
    }

    private fun names(a: SelectActivity, list: Int) =
        rows(a, list).map { it.findViewById<TextView>(when (list) {
            R.id.rv_all_container -> R.id.tv_all_name
            R.id.rv_select_choose -> R.id.tv_select_name
            else -> R.id.tv_library_name
        }).text.toString() }

    /** Taps the row of [list] whose text is [name]. */
    private fun tap(a: SelectActivity, list: Int, name: String) = rows(a, list)[names(a, list).indexOf(name)].performClick()

    private fun next(a: SelectActivity): Intent? {
        // Returns null when Next started nothing, which is how refusals are detected.
        a.findViewById<View>(R.id.tv_select_next).performClick()
        ShadowLooper.idleMainLooper()
        return Host.started()
    }

    /**
     * The merge intent carries the picks as a serializable List of Music in pick order; the cast
     * cannot be checked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun picked(i: Intent) = (i.getSerializableExtra("list") as List<Music>).map { it.name }

    @Test
    fun cutFromMainOpensCutWithPathAndDuration() {
        val a = Host.audio(File(music, "a.mp3"), 3.0)
        Host.toMediaStore(a)
        val select = fromMain(R.id.ll_main_new_cut)
        tap(select, R.id.rv_library_container, "a.mp3")
        val cut = next(select)!!
        assertEquals(CutActivity::class.java.name, cut.component!!.className)
        assertEquals(a.path, cut.getStringExtra("path"))
        // The duration extra is in whole milliseconds and must equal Host's measured length cut to
        // an Int.
        assertEquals(Host.durationMs(a).toInt(), cut.getIntExtra("duration", 0))
    }

    @Test
    fun mergePickOfTwoFromRecordingsSendsBothInList() {
        // Build.BRAND is "robolectric" here, so the recordings are looked for from the storage root.
        Host.audio(File(music, "a.mp3"), 1.0)
        Host.audio(File(music, "b.mp3"), 1.0)
        val select = fromMain(R.id.ll_main_new_merge)
        // The files are not in the media store, so only the recording tab lists them.
        select.findViewById<View>(R.id.rb_select_recording).performClick()
        tap(select, R.id.rv_recording_container, "a.mp3")
        tap(select, R.id.rv_recording_container, "b.mp3")
        val merge = next(select)!!
        assertEquals(MergeActivity::class.java.name, merge.component!!.className)
        assertEquals(listOf("a.mp3", "b.mp3"), picked(merge))
    }

    @Test
    fun nextRefusesNothingPickedAndFlacForCut() {
        Host.toMediaStore(Host.audio(File(music, "a.flac"), 1.0))
        // Cut mode with a sum of 1. Next with nothing picked is refused with one toast, and a
        // picked .flac with another; neither starts a screen.
        val select = select("cut", 1)
        assertNull(next(select))
        assertEquals("请选择需要处理的对象", Host.toast())
        tap(select, R.id.rv_library_container, "a.flac")
        assertNull(next(select))
        assertEquals("暂不支持此类文件", Host.toast())
    }

    @Test
    fun tabsListEachFileOnceAndPicksToggleUpToTheSum() {
        for (n in "abcd") Host.audio(File(music, "$n.mp3"), 1.0)
        // A file in the app's external cache is listed by the recording tab along with the Music
        // files, and each file appears once.
        Host.audio(File(RuntimeEnvironment.getApplication().externalCacheDir, "e.mp3"), 1.0)
        val select = select("merge", 3)
        select.findViewById<View>(R.id.rb_select_clip).performClick()
        select.findViewById<View>(R.id.rb_select_recording).performClick()
        assertEquals("abcde".map { "$it.mp3" }, names(select, R.id.rv_recording_container).sorted())
        // a is tapped twice, so it is picked and then unpicked, leaving only b.
        for (n in "aab") tap(select, R.id.rv_recording_container, "$n.mp3")
        assertEquals(listOf("b.mp3"), picked(next(select)!!))
        select.findViewById<View>(R.id.rb_select_all).performClick()
        tap(select, R.id.rv_all_container, "Music")
        // With a sum of 3 and nothing counted from before, a, b and c fill the picks. d then
        // pushes out the earliest pick, a, and the second b unpicks b, leaving c and d.
        for (n in "abcdb") tap(select, R.id.rv_all_container, "$n.mp3")
        assertEquals(listOf("c.mp3", "d.mp3"), picked(next(select)!!))
    }

    @Test
    fun aPickDeletedFromTheChosenPanelStaysDeleted() {
        for (n in "ab") Host.toMediaStore(Host.audio(File(music, "$n.mp3"), 1.0))
        val select = select("merge", 10)
        tap(select, R.id.rv_library_container, "a.mp3")
        select.findViewById<View>(R.id.rl_select_choose_detail).performClick()
        // Deleting the only row of the chosen panel unpicks a, and picking b afterwards must not
        // bring a back.
        rows(select, R.id.rv_select_choose)[0].findViewById<View>(R.id.iv_select_delete).performClick()
        tap(select, R.id.rv_library_container, "b.mp3")
        assertEquals(listOf("b.mp3"), names(select, R.id.rv_select_choose))
        assertEquals(listOf("b.mp3"), picked(next(select)!!))
    }

    @Test
    fun afterHelpTheShownTabKeepsItsSearchAndPicks() {
        Host.audio(File(RuntimeEnvironment.getApplication().externalCacheDir, "clip.mp3"), 1.0)
        Host.toMediaStore(Host.audio(File(music, "song.mp3"), 1.0))
        val select = select("merge", 10)
        select.findViewById<View>(R.id.rb_select_clip).performClick()
        select.findViewById<View>(R.id.iv_select_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_more_help).performClick()
        assertEquals(HelpActivity::class.java.name, Host.started()!!.component!!.className)
        // Returning from help takes the controller through the stop, restart and resume the system
        // would perform.
        ctl.pause().stop().restart().start().resume()
        Thread.sleep(300) // the resume's timer
        // The clip tab is still the one shown, and it lists only the cache file.
        assertEquals(listOf("clip.mp3"), names(select, R.id.rv_clip_container))
        select.findViewById<View>(R.id.iv_select_search).performClick()
        select.findViewById<EditText>(R.id.et_search_key).setText("song")
        select.findViewById<View>(R.id.iv_search_search).performClick()
        // The search result shows the library's song.mp3 in the clip list, where it is picked.
        tap(select, R.id.rv_clip_container, "song.mp3")
        select.findViewById<View>(R.id.iv_search_exit).performClick()
        // Leaving search restores the clip list while the pick made during the search remains.
        assertEquals(listOf("clip.mp3"), names(select, R.id.rv_clip_container))
        assertEquals(listOf("song.mp3"), picked(next(select)!!))
    }

    /** The names of the rows of [list] (the library by default) that show a check. */
    private fun checked(a: SelectActivity, list: Int = R.id.rv_library_container) = rows(a, list)
        .filter { shadowOf(it.findViewById<ImageView>(R.id.iv_library_choose).drawable).createdFromResId == R.mipmap.icon_item_check }
        .map { it.findViewById<TextView>(R.id.tv_library_name).text.toString() }

    @Test
    fun aPickKeepsItsCheckWhenTheLibraryIsSorted() {
        for (n in listOf("gamma.mp3", "beta.mp3", "alpha.mp3")) Host.toMediaStore(Host.audio(File(music, n), 1.0))
        val select = select("merge", 10)
        tap(select, R.id.rv_library_container, "gamma.mp3")
        select.findViewById<View>(R.id.iv_select_sort).performClick()
        // Sort option 0 orders by name, alphabetically, as the next assert shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals(listOf("alpha.mp3", "beta.mp3", "gamma.mp3"), names(select, R.id.rv_library_container))
        assertEquals(listOf("gamma.mp3"), checked(select))
        tap(select, R.id.rv_library_container, "alpha.mp3")
        assertEquals(listOf("alpha.mp3", "gamma.mp3"), checked(select))
        // The sent list keeps pick order, with gamma first, even though the rows have been sorted.
        assertEquals(listOf("gamma.mp3", "alpha.mp3"), picked(next(select)!!))
    }

    @Test
    fun picksKeepTheirChecksWhenRecordingsAndClipsAreSorted() {
        val cache = RuntimeEnvironment.getApplication().externalCacheDir
        // The lengths run opposite to name order, so the two sort options below give different row
        // orders.
        for ((n, s) in listOf("alpha.mp3" to 3.0, "beta.mp3" to 2.0, "gamma.mp3" to 1.0)) Host.audio(File(cache, n), s)
        val select = select("merge", 10)
        for ((tab, list) in listOf(R.id.rb_select_recording to R.id.rv_recording_container, R.id.rb_select_clip to R.id.rv_clip_container)) {
            select.findViewById<View>(tab).performClick()
            tap(select, list, "gamma.mp3")
            for ((mode, order) in listOf(0 to "abg", 2 to "gba")) {
                select.findViewById<View>(R.id.iv_select_sort).performClick()
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode)
                assertEquals(order.map { mapOf('a' to "alpha.mp3", 'b' to "beta.mp3", 'g' to "gamma.mp3")[it] }, names(select, list))
                // The check must follow gamma through every sort, on both tabs.
                assertEquals(listOf("gamma.mp3"), checked(select, list))
            }
        }
    }

    @Test
    fun eachTabSendsThePickWithItsDurationAndADroppedDownloadLosesItsCheck() {
        val a = Host.audio(File(music, "a.mp3"), 2.0)
        val e = Host.audio(File(RuntimeEnvironment.getApplication().externalCacheDir, "e.mp3"), 1.0)
        // Files under the qqmusic and tencent folders feed the download tab's two sections.
        val q = Host.audio(File(Host.root, "qqmusic/song/q.mp3"), 3.0)
        val w = Host.audio(File(Host.root, "tencent/MicroMsg/Download/w.mp3"), 1.5)
        val select = select("cut", 1)
        fun sends(f: File) = next(select)!!.let {
            assertEquals(f.path, it.getStringExtra("path"))
            assertEquals(Host.durationMs(f).toInt(), it.getIntExtra("duration", 0))
        }
        select.findViewById<View>(R.id.rb_select_recording).performClick()
        tap(select, R.id.rv_recording_container, "a.mp3")
        sends(a)
        select.findViewById<View>(R.id.rb_select_clip).performClick()
        tap(select, R.id.rv_clip_container, "e.mp3")
        sends(e)
        select.findViewById<View>(R.id.rb_select_all).performClick()
        tap(select, R.id.rv_all_container, "Music")
        tap(select, R.id.rv_all_container, "a.mp3")
        sends(a)
        select.findViewById<View>(R.id.rb_select_download).performClick()
        ShadowLooper.idleMainLooper() // the download rows show names without extension
        // Both download sections are opened before their rows can be tapped.
        for (id in listOf(R.id.rl_download_qqMusic, R.id.rl_download_wx)) select.findViewById<View>(id).performClick()
        tap(select, R.id.rv_download_qqMusic, "q")
        tap(select, R.id.rv_download_wx, "w")
        // With a sum of 1, picking w replaces q, so q's check disappears.
        assertEquals(listOf<String>(), checked(select, R.id.rv_download_qqMusic))
        sends(w)
        tap(select, R.id.rv_download_qqMusic, "q")
        assertEquals(listOf("q"), checked(select, R.id.rv_download_qqMusic))
        // Picking q again replaces w in the same way, so the check moves back to q.
        assertEquals(listOf<String>(), checked(select, R.id.rv_download_wx))
        sends(q)
    }
}
