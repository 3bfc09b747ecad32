/*
 * Drives the my-works screen under Robolectric. Each test stores works through AudioRealmDB or
 * VideoRealmDB, opens the screen from MainActivity, then taps rows, the more and edit sheets and
 * their dialogs. It then checks the files in the external cache, the Realm records, the laid-out
 * list, and the intents or players that follow. Every activity started through Host is kept in
 * built for teardown. Lists are measured and laid out by hand, so row() needs a rows() call before
 * it.
 */
package com.selvanor.audio

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.google.android.material.tabs.TabLayout
import com.selvanor.audio.db.AudioRealmDB
import com.selvanor.audio.db.VideoRealmDB
import com.selvanor.audio.db.model.AudioBean
import com.selvanor.audio.db.model.VideoBean
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.tool.videoPlay.VideoPlayActivity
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

/** My works (RecordActivity), its audio and video lists, their sheets and the players. */
@RunWith(RobolectricTestRunner::class)
class WorksTest {
    /**
     * Controllers of every activity the tests started, in start order. tearDown walks them
     * backwards, so an activity is paused, stopped and destroyed before the one that started it.
     */
    private val built = mutableListOf<ActivityController<*>>()
    private val cache get() = RuntimeEnvironment.getApplication().externalCacheDir!!
    private val old get() = File(cache, "old.mp3")
    private val new get() = File(cache, "new.mp3")

    @Before
    fun setUp() = Host.setUp()

    @After
    fun tearDown() = built.reversed().forEach { it.pause().stop().destroy() }

    /** Two works stored as the tools store them, the earlier day first; then my works from the main screen. */
    private fun twoWorks(): Activity {
        val db = AudioRealmDB()
        for ((f, day) in listOf(old to "2024-9 -30", new to "2024-10 -1")) {
            Host.audio(f, 2.0)
            db.addCollectToDB(f.name, f.name, f.path, day, Host.durationMs(f).toInt())
        }
        // Waits until Realm holds both records before the helper is closed and the screen opens,
        // so the list is built from both.
        Host.idleUntil { audio().size == 2 }
        db.close()
        return works()
    }

    private fun works(): Activity {
        val main = Host.start(MainActivity::class.java).also { built += it }.get()
        main.findViewById<View>(R.id.rl_main_new_folder).performClick()
        // on a first use, the storage notice comes first: agree
        val record = Host.started() ?: run {
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_permission_agree).performClick()
            Host.idleUntil { true }
            Host.started()!!
        }
        return open(record)
    }

    /**
     * The followed activity joins built for teardown, and the looper is idled once before the
     * activity is returned.
     */
    private fun open(intent: Intent): Activity = Host.follow(intent).also { built += it; Host.idleUntil { true } }.get()

    /**
     * Opens the default Realm for this one read and closes it after listing every stored object of
     * class c.
     */
    private fun <T> stored(c: Class<T>): List<T> = Realm.getDefaultInstance().let { r -> r.where(c).findAll().toList().also { r.close() } }
    private fun audio() = stored(AudioBean::class.java)

    /** The names the list shows, laid out afresh. */
    private fun rows(a: Activity, list: Int = R.id.rv_audio_container, name: Int = R.id.tv_record_audio_name): List<String> {
        Host.idleUntil { true }
        val rv = a.findViewById<RecyclerView>(list)
        // Measures with an unspecified spec and lays the list out in a 1000 by 2000 box, so the
        // RecyclerView binds rows for the current data. Only children placed in that box are read.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(name).text.toString() }
    }

    /**
     * Reads the child as last laid out, so i is a screen position and is current only after a
     * rows() call.
     */
    private fun row(a: Activity, i: Int, list: Int = R.id.rv_audio_container): View = a.findViewById<RecyclerView>(list).getChildAt(i)

    /** Taps an item of the "more" sheet of row [i] and returns the popup it opens. */
    private fun more(a: Activity, i: Int, item: Int): AlertDialog? {
        rows(a)
        row(a, i).findViewById<View>(R.id.iv_record_audio_more).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(item).performClick()
        // An item that opens no dialog (open, share, alarm) leaves the sheet as the latest dialog,
        // which gives null. A new dialog that is not an AlertDialog makes the cast throw.
        return ShadowDialog.getLatestDialog().takeIf { it !== sheet } as AlertDialog?
    }

    /** The first view of class [c] in the tree of [v]. */
    private fun <T : View> find(v: View, c: Class<T>): T? = if (c.isInstance(v)) c.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), c) } }

    @Test
    fun listsWorksNewestFirstAndRowOpensPlayer() {
        val works = twoWorks()
        // "2024-10 -1" is the later day, though as a string it sorts below "2024-9 -30"
        assertEquals(listOf("new.mp3", "old.mp3"), rows(works))
        row(works, 0).performClick()
        val play = Host.started()!!
        assertEquals(new.path, play.getStringExtra("path"))
        val player = open(play)
        val bar = player.findViewById<SeekBar>(R.id.sb_audio_play_progress)
        // The bar's max is set only once the player knows the length, so the test waits for it
        // before comparing.
        Host.idleUntil { bar.max > 0 }
        assertEquals(Host.durationMs(new).toInt(), bar.max)
    }

    @Test
    fun rowOfAGoneFileLosesItsRecord() {
        val works = twoWorks()
        // Lays the list out while the file still exists, so row 0 is the new.mp3 row when it is
        // tapped.
        rows(works)
        new.delete()
        row(works, 0).performClick()
        Host.idleUntil(5) { ShadowToast.getLatestToast() != null }
        assertNull(Host.started())
        // utilcode's toast shows its text in a view of its own
        assertEquals("此文件不存在，请重新生成所需文件", find(ShadowToast.getLatestToast().view!!, TextView::class.java)!!.text)
        assertEquals(listOf("old.mp3"), audio().map { it.name })
        assertEquals(listOf("old.mp3"), rows(works))
    }

    @Test
    fun renameChangesFileAndRecord() {
        val works = twoWorks()
        val input = more(works, 0, R.id.ll_menu_audio_rename)!!
        find(input.window!!.decorView, EditText::class.java)!!.setText("renamed.mp3")
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idleUntil { true }
        val renamed = File(cache, "renamed.mp3")
        assertFalse(new.exists())
        assertTrue(renamed.isFile)
        // The record keeps the name new.mp3 while its path moves, yet the list shows renamed.mp3,
        // so the row text follows the path.
        assertEquals(renamed.path, audio().single { it.name == "new.mp3" }.audioPath)
        assertEquals(listOf("renamed.mp3", "old.mp3"), rows(works))
    }

    @Test
    fun deleteRemovesFileAndRecordAfterConfirming() {
        val works = twoWorks()
        // Row 1 is old.mp3, the older work. Nothing is removed until the confirm dialog's positive
        // button is pressed.
        more(works, 1, R.id.ll_menu_audio_delete)!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idleUntil { true }
        assertFalse(old.exists())
        assertEquals(listOf("new.mp3"), audio().map { it.name })
        assertEquals(listOf("new.mp3"), rows(works))
    }

    @Test
    fun openWithOffersTheAppsForTheFilesType() {
        val works = twoWorks()
        more(works, 0, R.id.ll_menu_audio_open)
        val chooser = Host.started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("audio/mpeg", view.type)
        // The data is a file-provider content URI for the file under the cache root, not a file
        // path.
        assertEquals("content://com.valrobex.audio.fileProvider/cache/new.mp3", view.data.toString())
    }

    @Test
    fun setAsAlarmMakesTheFileTheAlarmSound() {
        val works = twoWorks()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS)
        more(works, 0, R.id.ll_menu_audio_ring)
        val row = Host.MediaStoreProvider.inserted.last()
        assertEquals(new.path, row.getAsString(MediaStore.MediaColumns.DATA))
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM))
        val alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)!!
        // The assertion takes the id of the last insert to be the number of rows inserted so far,
        // for example "1" after one insert.
        assertEquals("${Host.MediaStoreProvider.inserted.size}", alarm.lastPathSegment)
    }

    @Test
    fun videoRowOpensVideoPlayer() {
        val f = Host.video(File(cache, "clip.mp4"), 2.0)
        val db = VideoRealmDB()
        db.addCollectToDB(f.name, f.path, "2024-10 -1", Host.durationMs(f).toInt())
        Host.idleUntil { stored(VideoBean::class.java).size == 1 }
        db.close()
        val works = works()
        works.findViewById<TabLayout>(R.id.tl_record_tab).getTabAt(1)!!.select()
        assertEquals(listOf("clip.mp4"), rows(works, R.id.rv_record_video_container, R.id.tv_record_video_name))
        row(works, 0, R.id.rv_record_video_container).performClick()
        val player = open(Host.started()!!)
        assertTrue(player is VideoPlayActivity)
        assertEquals(f.path, shadowOf(player.findViewById<VideoView>(R.id.vv_video_show)).videoPath)
    }

    /** A rename onto a name the folder already has fails; file, record and list stay (audio and video). */
    @Test
    fun renameOntoATakenNameLeavesFileAndRecord() {
        // The clip shares the cache folder with the audio works. The video rename below targets
        // old.mp3, a name an audio file already holds.
        val clip = Host.video(File(cache, "clip.mp4"), 1.0)
        VideoRealmDB().apply { addCollectToDB(clip.name, clip.path, "2024-10 -1", 1000) }.close()
        val works = twoWorks()
        val input = more(works, 0, R.id.ll_menu_audio_rename)!!
        find(input.window!!.decorView, EditText::class.java)!!.setText("old.mp3")
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idleUntil { true }
        assertTrue(new.isFile)
        assertEquals(new.path, audio().single { it.name == "new.mp3" }.audioPath)
        assertEquals(listOf("new.mp3", "old.mp3"), rows(works))

        works.findViewById<TabLayout>(R.id.tl_record_tab).getTabAt(1)!!.select()
        rows(works, R.id.rv_record_video_container, R.id.tv_record_video_name)
        row(works, 0, R.id.rv_record_video_container).findViewById<View>(R.id.iv_record_video_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_menu_video_rename).performClick()
        val videoInput = ShadowDialog.getLatestDialog() as AlertDialog
        find(videoInput.window!!.decorView, EditText::class.java)!!.setText("old.mp3")
        videoInput.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idleUntil { true }
        assertTrue(clip.isFile)
        assertEquals(clip.path, stored(VideoBean::class.java).single().videoPath)
    }

    /** After the system recreates my works, open and share still carry the file. */
    @Test
    fun openAndShareCarryTheFileAfterRecreation() {
        twoWorks()
        // built.last() is my works, the last activity twoWorks opened. The rest of the test works
        // on the recreated instance.
        val works = built.last().recreate().get() as Activity
        more(works, 0, R.id.ll_menu_audio_open)
        val view = Host.started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content://com.valrobex.audio.fileProvider/cache/new.mp3", view.data.toString())
        more(works, 0, R.id.ll_menu_audio_share)
        val send = Host.started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(view.data, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    /** A work converted to WAV and back to MP3 overwrites the MP3 it came from. */
    @Test
    fun convertingBackOverwritesTheEarlierFile() {
        val works = twoWorks()
        // Wheel item 1 is wav and item 0 is mp3, as the awaited paths show: new.mp3 becomes
        // new.wav, then new.mp3 again.
        for ((item, ext) in listOf(1 to "wav", 0 to "mp3")) {
            rows(works)
            row(works, 0).findViewById<View>(R.id.iv_record_audio_edit).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_edit_audio_format).performClick()
            val sheet = ShadowDialog.getLatestDialog()
            // setCurrentItem calls no item-selected listener, so only the wheel's current item
            // tells the save which format was picked.
            sheet.findViewById<WheelView>(R.id.wv_format_format).currentItem = item
            sheet.findViewById<View>(R.id.rl_format_save).performClick()
            Host.idleUntil(20) { audio().single { it.name == "new.mp3" }.audioPath == File(cache, "new.$ext").path }
        }
        // The file at new.mp3, written by the second pass over the earlier one, holds one stream,
        // encoded as mp3.
        assertEquals(listOf("mp3"), Host.streams(new, "codec_name"))
    }
}
