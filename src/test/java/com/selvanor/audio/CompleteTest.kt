/*
 * Checks the result screen that tools open on their output file. It covers playback on the seek
 * bar, saving under a name into Realm and my works, setting the alarm sound, sharing through a
 * file provider, and passing the file on to cut and merge. setUp pauses the Choreographer and
 * makes every ShadowMediaPlayer reject calls made in an invalid state. Because of this, the clock
 * and frames move only through frames() and until(). Each test first writes a three-second mp3
 * with Host.audio, then opens the screen on its path. tearDown destroys the screens newest first.
 */
package com.selvanor.audio

import android.app.AppOpsManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvanor.audio.bean.Music
import com.selvanor.audio.db.model.AudioBean
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.tool.cut.CutActivity
import com.selvanor.audio.tool.merge.MergeActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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

/** The result screen, opened as the tools open it, on a tool's output file. */
@RunWith(RobolectricTestRunner::class)
class CompleteTest {
    /**
     * JUnit makes a new instance for each test, so this is read once per test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val built = mutableListOf<ActivityController<*>>()
    /**
     * aRecordingOutsideTheCacheIsSavedInItsFolder reassigns it before calling open(), which reads
     * it.
     */
    private lateinit var out: File

    @Before
    fun setUp() {
        Host.setUp()
        // The screen's disc turns for ever: frames come only as the clock moves (see until()).
        ShadowChoreographer.setPaused(true)
        // a player refuses calls made in a state a phone's player refuses them in
        ShadowMediaPlayer.setCreateListener { _, player -> player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE) }
        // a tool's output, where the tools write it
        out = Host.audio(File(app.externalCacheDir, "song.mp3"), 3.0)
    }

    @After
    fun tearDown() = built.reversed().forEach { it.pause().stop().destroy() }

    /**
     * The file is passed in the "path" extra, the way the tools pass it.
     */
    private fun open(): CompleteActivity = Host.start(CompleteActivity::class.java,
        Intent(app, CompleteActivity::class.java).putExtra("path", out.path)).also { built += it }.get()

    /** Lets [ms] of the clock pass, drawing the frames in it. */
    private fun frames(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Waits with the clock moving (a pending frame holds back the main looper's messages). */
    private fun until(done: () -> Boolean) = Host.idleUntil { frames(); done() }

    @Test
    fun playsTheResultOnItsProgressBar() {
        val bar = open().findViewById<SeekBar>(R.id.sb_complete_progress)
        // The seek bar's max is the file's length in milliseconds, within 100.
        assertEquals(Host.durationMs(out).toDouble(), bar.max.toDouble(), 100.0)
        // Progress reaching 1000 means at least a second has played.
        until { bar.progress >= 1000 }
    }

    @Test
    fun saveUnderANewNameStoresTheWorkAndOpensMyWorksWithIt() {
        val result = open()
        result.findViewById<View>(R.id.tv_complete_save).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_complete_name_name).setText("mine")
        dialog.findViewById<View>(R.id.rl_complete_name_sure).performClick()
        val saved = File(app.externalCacheDir, "mine.mp3")
        // Saving under a new name moves the file. The old path is gone, and mine.mp3 now exists in
        // the same cache folder.
        assertEquals(listOf(false, true), listOf(out.exists(), saved.isFile))
        val next = Host.started()!!
        assertEquals(RecordActivity::class.java.name, next.component!!.className)
        // The screen opens my works with mark set to 1.
        assertEquals(1, next.getIntExtra("mark", 0))
        until { Realm.getDefaultInstance().where(AudioBean::class.java).findAll().isNotEmpty() }
        val record = Realm.getDefaultInstance().where(AudioBean::class.java).findAll().single()
        assertEquals(listOf("mine.mp3", saved.path), listOf(record.audioName, record.audioPath))
        assertEquals(Host.durationMs(saved).toDouble(), record.audioDuration!!.toDouble(), 100.0)
        // my works lists it
        val works = Host.follow(next).also { built += it }.get()
        // The list may not exist yet, hence the nullable lookup. It is measured and laid out by
        // hand so that its rows appear without a real layout pass.
        val list = { works.findViewById<RecyclerView?>(R.id.rv_audio_container)?.apply { measure(0, 0); layout(0, 0, 1000, 2000) } }
        until { (list()?.childCount ?: 0) > 0 }
        assertEquals("mine.mp3", list()!!.getChildAt(0).findViewById<TextView>(R.id.tv_record_audio_name).text.toString())
    }

    @Test
    fun aRecordingOutsideTheCacheIsSavedInItsFolder() {
        val folder = File(Host.root, "Music")
        out = Host.audio(File(folder, "rec.mp3"), 2.0)
        // An empty file already takes taken.mp3. Saving as "taken" therefore keeps the recording
        // as rec.mp3, as the map below expects.
        File(folder, "taken.mp3").writeText("") // this name is in use: the file keeps its own
        // A new screen is opened for each name on the same out path. The second save, "mine",
        // renames rec.mp3, yet both records are kept.
        for (name in listOf("taken", "mine")) {
            open().findViewById<View>(R.id.tv_complete_save).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_complete_name_name).setText(name)
            dialog.findViewById<View>(R.id.rl_complete_name_sure).performClick()
        }
        val paths = { Realm.getDefaultInstance().where(AudioBean::class.java).findAll().associate { it.audioName to it.audioPath } }
        until { paths().size == 2 }
        assertEquals(mapOf("rec.mp3" to out.path, "mine.mp3" to File(folder, "mine.mp3").path), paths())
        assertEquals(listOf(false, true), listOf(out.exists(), File(folder, "mine.mp3").isFile))
    }

    @Test
    fun savingAWorkAgainUnderItsNameKeepsOneRecordOfIt() {
        repeat(2) {
            open().findViewById<View>(R.id.tv_complete_save).performClick()
            // Confirming without typing keeps the file's own name, and the second save must not
            // add a second record.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_complete_name_sure).performClick()
        }
        val paths = { Realm.getDefaultInstance().where(AudioBean::class.java).findAll().map { it.audioPath } }
        until { paths().isNotEmpty() }
        // A further 500 ms gives any late second write time to land before exactly one record is
        // expected.
        frames(500)
        assertEquals(listOf(out.path), paths())
    }

    @Test
    fun leavingTheScreenReleasesThePlayer() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player; player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE) }
        open()
        // Taken out of built so tearDown does not destroy it a second time.
        built.removeAt(built.size - 1).pause().stop().destroy()
        // END is the player's state once it has been released.
        Host.idleUntil(5) { players.first().state == ShadowMediaPlayer.State.END }
    }

    /**
     * Sets the app-op that decides whether the app may write system settings.
     */
    private fun writeSettings(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode("android:write_settings", app.applicationInfo.uid, app.packageName, mode)

    @Test
    fun setAsAlarmAsksToWriteSettingsThenMakesTheFileTheAlarmSound() {
        writeSettings(AppOpsManager.MODE_DEFAULT)
        open().findViewById<View>(R.id.rl_complete_Ringing).performClick()
        // Without the permission, tapping the alarm row sends the user to the system's
        // write-settings screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, Host.started()!!.action)
        // granted on the settings screen, then back
        writeSettings(AppOpsManager.MODE_ALLOWED)
        // Pause then resume, as happens on returning from settings. Only after this is the alarm
        // set.
        built.last().pause().resume()
        frames()
        val row = Host.MediaStoreProvider.inserted.last()
        assertEquals(listOf(out.path, true), listOf(row.getAsString(MediaStore.MediaColumns.DATA), row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM)))
        val alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)!!
        // The alarm URI ends with the id the provider gave the last insert, which equals its count
        // of inserts.
        assertEquals(Host.MediaStoreProvider.inserted.size.toString(), alarm.lastPathSegment)
    }

    @Test
    fun shareStartsAChooserCarryingTheFile() {
        open().findViewById<View>(R.id.iv_complete_share).performClick()
        val chooser = Host.started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is shared as a file-provider content URI, and reading that URI returns the same
        // bytes.
        assertEquals("com.valrobex.audio.fileProvider", uri.authority)
        assertArrayEquals(out.readBytes(), app.contentResolver.openInputStream(uri)!!.readBytes())
    }

    @Test
    fun theCutAndMergeEntriesOpenThemWithThisFile() {
        val result = open()
        frames()
        // Tool row 0 opens cut and row 1 opens merge.
        val tool = { i: Int -> result.findViewById<RecyclerView>(R.id.rv_complete_tool).findViewHolderForAdapterPosition(i)!!.itemView.performClick() }
        tool(0)
        val cut = Host.started()!!
        assertEquals(CutActivity::class.java.name, cut.component!!.className)
        assertEquals(out.path, cut.getStringExtra("path"))
        // Cut receives the path and the length in milliseconds, the length within 100.
        assertEquals(Host.durationMs(out).toDouble(), cut.getIntExtra("duration", 0).toDouble(), 100.0)
        // merge, back, merge again: the file once each time
        repeat(2) {
            // Each tap carries a list holding only this file, so a second trip does not add it
            // twice.
            tool(1)
            val merge = Host.started()!!
            assertEquals(MergeActivity::class.java.name, merge.component!!.className)
            @Suppress("UNCHECKED_CAST")
            assertEquals(listOf(out.path), (merge.getSerializableExtra("list") as List<Music>).map { it.path })
        }
    }
}
