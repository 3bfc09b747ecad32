/*
 * Checks the single-file tools (speed, fade and volume) and how their activities open for an audio
 * file handed in by another app. OneFileTool.open brings a tool's screen up on one generated file.
 * OneFileTool.run taps the given save control and returns the file written. Host's helpers then
 * measure the result's duration and mean volume. The controller from open stays live across
 * several runs, so a later save sees the settings left by earlier steps. tearDown calls
 * OneFileTool.destroy after every test.
 */
package com.selvanor.audio

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.SeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.tool.speed.SpeedActivity
import com.selvanor.audio.tool.volume.VolumeActivity
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

/** Speed, fade and volume: main screen's tool → pick one file → Next → the tool → result screen. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    /**
     * Shared input path; each test writes it through Host.audio with its own length.
     */
    private val input = File(Host.root, "Music/a.mp3")

    @Before
    fun setUp() = Host.setUp()

    @After
    fun tearDown() = OneFileTool.destroy()

    @Test
    fun speed() {
        val tool = OneFileTool.open("speed", "变速变调", Host.audio(input, 4.0))
        val speed = tool.get().findViewById<SeekBar>(R.id.sb_speed_speed)!!
        // At 200 the 4-second input comes out at 2000 ms, and at 50 at 8000 ms. Progress therefore
        // reads as a hundredth of the speed factor: 4000 / 2.0 and 4000 / 0.5.
        speed.progress = 200
        val out = OneFileTool.run(tool, R.id.tv_speed_save)
        assertEquals("a@Speed.mp3", out.name)
        assertEquals(2000.0, Host.durationMs(out).toDouble(), 150.0)
        // saved again, slower: both steps write their files again
        speed.progress = 50
        assertEquals(8000.0, Host.durationMs(OneFileTool.run(tool, R.id.tv_speed_save)).toDouble(), 150.0)
    }

    @Test
    fun fade() {
        val tool = OneFileTool.open("fade", "淡入淡出", Host.audio(input, 6.0))
        val full = Host.meanVolume(input)
        // Two taps lengthen the fade-out, by the same steps that give the fade-in 2 s below.
        repeat(2) { tool.get().findViewById<View>(R.id.iv_fade_end_add)!!.performClick() }
        val out = OneFileTool.run(tool, R.id.rl_fade_save)
        assertEquals("a@Fade.mp3", out.name)
        // a fade-out alone: a full start, a quiet end
        assertEquals(full, Host.meanVolume(out, 0.0, 0.5), 1.5)
        // The window from 5.3 s to 5.8 s of the 6-second file must be more than 6 dB below full.
        assertTrue(Host.meanVolume(out, 5.3, 0.5) < full - 6)
        // saved again with a 2 s fade-in: a quiet start and a full middle
        repeat(2) { tool.get().findViewById<View>(R.id.iv_fade_start_add)!!.performClick() }
        val again = OneFileTool.run(tool, R.id.rl_fade_save)
        assertTrue(Host.meanVolume(again, 0.0, 0.5) < full - 6)
        // The window from 2.5 s to 4.0 s lies after the 2 s fade-in and ends where a 2 s fade-out
        // of a 6 s file would begin.
        assertEquals(full, Host.meanVolume(again, 2.5, 1.5), 1.5)
    }

    @Test
    fun volume() {
        val tool = OneFileTool.open("volume", "音量调节", Host.audio(input, 3.0))
        // Saved at the seek bar's starting position, without touching it.
        val half = OneFileTool.run(tool, R.id.rl_volume_make)
        assertEquals("a@Volume.mp3", half.name)
        val halfVolume = Host.meanVolume(half)
        // At 256 the output must be more than 5 dB louder than the first save.
        tool.get().findViewById<SeekBar>(R.id.sb_volume_adjust)!!.progress = 256
        val whole = OneFileTool.run(tool, R.id.rl_volume_make)
        assertTrue(halfVolume < Host.meanVolume(whole) - 5)
    }

    /** Another app's "open with" on an audio file: the manifest offers the four tools, each opens on it. */
    @Test
    fun eachToolOpensForAnAudioFileGivenAsData() {
        val file = Host.audio(input, 3.0)
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/mpeg")
        // Resolved against the manifest's intent filters; Class.forName turns each activity name
        // into its class.
        val offered = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(view, 0)
            .map { Class.forName(it.activityInfo.name) }
        assertEquals(setOf("CutActivity", "SpeedActivity", "FadeActivity", "VolumeActivity"), offered.map { it.simpleName }.toSet())
        for (cls in offered) {
            // Preferences are cleared before each activity, so the path and duration read back
            // were written by that activity alone.
            SPStaticUtils.clear()
            @Suppress("UNCHECKED_CAST")
            val a = Host.start(cls as Class<Activity>, Intent(view).setClass(RuntimeEnvironment.getApplication(), cls)).get()
            assertTrue(cls.simpleName, !a.isFinishing)
            assertEquals(cls.simpleName, file.path, SPStaticUtils.getString("last_music_path"))
            // The stored duration must be within 50 ms of Host's own measure of the file.
            assertEquals(cls.simpleName, Host.durationMs(file).toDouble(), SPStaticUtils.getInt("last_music_duration").toDouble(), 50.0)
        }
    }

    /** Back from the result screen, the tool's play button plays its file again. */
    @Test
    fun playAfterASave() {
        Host.audio(input, 3.0)
        for ((mode, title, ids) in listOf(
            Triple("speed", "变速变调", R.id.tv_speed_save to R.id.iv_speed_play),
            Triple("fade", "淡入淡出", R.id.rl_fade_save to R.id.iv_fade_play),
            Triple("volume", "音量调节", R.id.rl_volume_make to R.id.iv_volume_play))) {
            val tool = OneFileTool.open(mode, title, input)
            // The speed screen holds its player in a differently named field. Both fields are read
            // by reflection.
            val field = tool.get().javaClass.getDeclaredField(if (mode == "speed") "playMediaPlayer" else "mediaPlayer")
            // The player is read before the save, so the check after the save tests this same
            // object.
            val player = field.apply { isAccessible = true }.get(tool.get()) as MediaPlayer
            // as on a phone, a call in a state that does not allow it fails
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
            OneFileTool.run(tool, ids.first)
            tool.get().findViewById<View>(ids.second)!!.performClick()
            assertTrue(mode, player.isPlaying)
            OneFileTool.destroy() // its disc turns for ever
        }
    }

    /** "Open with" on a file no retriever reads: the tool says so and closes. */
    @Test
    fun aFileTheToolCannotReadClosesIt() {
        val bad = File(Host.root, "Music/bad.mp3").apply { parentFile.mkdirs(); writeText("not audio") }
        // a phone's player refuses it too
        for (p in listOf(bad.path, "/sdcard/Music/bad.mp3")) ShadowMediaPlayer.addException(DataSource.toDataSource(p), IOException("Prepare failed"))
        val app = RuntimeEnvironment.getApplication()
        for (cls in listOf(SpeedActivity::class.java, VolumeActivity::class.java)) {
            // Only create() runs: the activity must already be finishing at the end of onCreate.
            val c = Robolectric.buildActivity(cls, Intent(Intent.ACTION_VIEW, Uri.fromFile(bad)).setClass(app, cls)).create()
            assertTrue(cls.simpleName, c.get().isFinishing)
            assertEquals("文件解析出错啦，请尝试其他文件", Host.toast())
            // Destroyed before the next class is built, so the toast read next belongs to that
            // class.
            c.destroy()
        }
    }
}
