package com.selvanor.audio

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.server.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * What a phone gives the app, given under Robolectric: the server stand-in on 127.0.0.1 with the
 * settings pointed at it, Retrofit answering on the main thread as on Android, the storage
 * permissions, an external storage root that /sdcard leads to (the app rewrites paths under
 * /sdcard), media facts for MediaPlayer and MediaMetadataRetriever from ffprobe, a MediaStore that
 * holds the files a test makes, and the main looper idled while ffmpeg or the server work.
 */
object Host {
    /** Three path parts, like /storage/emulated/0, so that the app's /sdcard rewrite lands on it. */
    val root = File("/tmp/audio-host/0")

    fun setUp() {
        // Runs before any Retrofit use, since Retrofit chooses its platform once, when the class
        // loads.
        retrofitOnMainThread()
        StandInServer.startAndPointSettings()
        // Files from an earlier test are removed, so every test starts with an empty root.
        root.deleteRecursively()
        root.mkdirs()
        val sdcard = File("/sdcard")
        if (!sdcard.exists()) {
            // The link is made once per host, and if it cannot be created that failure is ignored.
            runCatching { java.nio.file.Files.createSymbolicLink(sdcard.toPath(), root.toPath()) }
        }
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // utilcode keeps its SharedPreferences object across tests: start each test with none stored
        com.blankj.utilcode.util.SPStaticUtils.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
        // The lists live in the provider's companion object, so rows from earlier tests stay until
        // cleared here.
        MediaStoreProvider.audio.clear()
        MediaStoreProvider.video.clear()
        MediaStoreProvider.inserted.clear()
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val f = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
            val file = File(f.get(source) as String)
            // A source that is not a regular file, such as a content uri, reports a duration of 0.
            ShadowMediaPlayer.MediaInfo(if (file.isFile) durationMs(file).toInt() else 0, 0)
        }
    }

    /**
     * Retrofit picks its Android platform (callbacks on the main looper) only when java.vm.name is
     * "Dalvik"; set it while Retrofit's Platform class loads, then give the host's name back.
     */
    private fun retrofitOnMainThread() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, Host::class.java.classLoader)
        } finally {
            // In finally, so the property is restored even if loading the class throws.
            System.setProperty("java.vm.name", vm)
        }
    }

    fun run(vararg cmd: String): String {
        val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
        // All output is read before waitFor, so a process that writes a lot cannot block on a full
        // pipe.
        val out = p.inputStream.bufferedReader().readText()
        // On failure the message holds the command and its output, with stderr merged in.
        check(p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 0) { cmd.joinToString(" ") + "\n" + out }
        return out
    }

    /** A sine tone (or silence with freq 0) of [seconds], as mp3 or any other extension ffmpeg knows. */
    fun audio(file: File, seconds: Double, freq: Int = 440, volume: Double = 1.0): File {
        file.parentFile.mkdirs()
        // With freq 0 the source is mono 44100 Hz silence; -t below limits either source to
        // [seconds].
        val src = if (freq > 0) "sine=frequency=$freq:duration=$seconds" else "anullsrc=r=44100:cl=mono"
        // -y overwrites an existing file, which FormatTest relies on for an earlier output.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", src, "-t", "$seconds",
            "-af", "volume=$volume", file.path)
        return file
    }

    /** A small video with a tone as its sound. */
    fun video(file: File, seconds: Double, freq: Int = 440): File {
        file.parentFile.mkdirs()
        // The sine has no length of its own; -t and -shortest end the output at [seconds].
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
            "-f", "lavfi", "-i", "sine=frequency=$freq", "-t", "$seconds", "-c:v", "libx264",
            "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.path)
        return file
    }

    /** Duration in ms, from ffprobe. */
    fun durationMs(file: File): Long =
        (run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.path)
            .trim().toDouble() * 1000).toLong()

    /** ffprobe's value of one stream entry per stream, e.g. "codec_type" or "channels". */
    fun streams(file: File, entry: String): List<String> =
        run("ffprobe", "-v", "error", "-show_entries", "stream=$entry", "-of", "csv=p=0", file.path)
            .lines().map { it.trim() }.filter { it.isNotEmpty() }

    /** Mean volume in dB of the part [from, from+len) seconds. */
    fun meanVolume(file: File, from: Double = 0.0, len: Double = 3600.0): Double {
        // -ss and -t come before -i, so only that part of the input is decoded; the default len of
        // 3600 takes the whole file.
        val out = run("ffmpeg", "-hide_banner", "-ss", "$from", "-t", "$len", "-i", file.path,
            "-af", "volumedetect", "-f", "null", "-")
        // Silence reports -inf; if the line is missing, !! throws and the test fails.
        val v = Regex("mean_volume: (-?[0-9.]+|-inf) dB").find(out)!!.groupValues[1]
        return if (v == "-inf") Double.NEGATIVE_INFINITY else v.toDouble()
    }

    /** Puts [file] into the device's MediaStore (audio or video by its extension). */
    fun toMediaStore(file: File) {
        // The date is in seconds, from lastModified's milliseconds divided by 1000.
        val row = MediaStoreProvider.Row(file.path, file.name, durationMs(file), file.length(), file.lastModified() / 1000)
        // Only mp4, 3gp and mkv count as video; every other extension goes to audio.
        if (file.extension in listOf("mp4", "3gp", "mkv")) MediaStoreProvider.video.add(row) else MediaStoreProvider.audio.add(row)
    }

    /** Idles the main looper until [done] or [seconds] pass (ffmpeg and the server work on other threads). */
    fun idleUntil(seconds: Int = 60, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            // Idling comes before the check, so done sees what the queued messages did.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Throws IllegalStateException "timed out" once [seconds] pass without done.
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep lets ffmpeg and server threads move on between polls.
            Thread.sleep(20)
        }
    }

    /** The latest toast's text; utilcode's ToastUtils shows its text in a view of its own. */
    fun toast(): String? {
        val t = org.robolectric.shadows.ShadowToast.getLatestToast() ?: return null
        fun find(v: android.view.View?): android.widget.TextView? = v as? android.widget.TextView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The shadow's text is used first, and the view's text only when the shadow has none.
        return (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() ?: find(t.view)?.text)?.toString()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup()

    /** The next activity the app started (from any screen), or null. */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Starts the activity that [intent] names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun follow(intent: Intent): ActivityController<Activity> =
        start(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /** The app's MediaStore: rows for the files a test puts there. */
    class MediaStoreProvider : ContentProvider() {
        data class Row(val path: String, val name: String, val duration: Long, val size: Long, val date: Long)

        companion object {
            val audio = mutableListOf<Row>()
            val video = mutableListOf<Row>()
            val inserted = mutableListOf<ContentValues>()
        }

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // These columns come back whatever projection, selection, args or sort is asked for.
            val cols = arrayOf("_id", "_data", "_display_name", "title", "title_key", "album", "artist", "_size", "duration", "date_added", "date_modified", "mime_type")
            val c = MatrixCursor(cols)
            // A uri with "/video/" in it reads the video rows, and any other uri reads the audio
            // rows.
            val rows = if (uri.toString().contains("/video/")) video else audio
            rows.forEachIndexed { i, r ->
                c.addRow(arrayOf<Any?>(i + 1, r.path, r.name, r.name, r.name.lowercase(), "album", "artist", r.size, r.duration, r.date, r.date, ""))
            }
            return c
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // A null set of values is stored as an empty ContentValues.
            inserted.add(values ?: ContentValues())
            // The id is the number of inserts so far; the first insert returns the uri with /1
            // appended.
            return ContentUris.withAppendedId(uri, inserted.size.toLong())
        }

        // Delete and update change nothing and report 0 rows.
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }
}
