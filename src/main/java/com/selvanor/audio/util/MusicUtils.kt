/*
 * Collects audio from the device's MediaStore into Music lists and turns millisecond counts into
 * display strings and their parts. getMusics and searchMusics run the same sorted query over
 * external audio and keep only rows whose file path still exists; they differ only in their final
 * filter. The formatting functions are plain integer arithmetic, except formatTimeAdd, which also
 * reads the shared mutable last field.
 */
package com.selvanor.audio.util

import android.content.ContentResolver
import android.database.Cursor
import android.provider.MediaStore
import com.blankj.utilcode.util.FileUtils
import com.selvanor.audio.bean.Music
import java.io.File

object MusicUtils {
    /**
     * Read only by formatTimeAdd. Nothing in this object writes it, so it stays 0 until a caller
     * sets it, and since it lives in an object it is shared by every caller.
     */
    var last = 0

    fun getMusics(mContentResolver: ContentResolver): MutableList<Music> {
        val list = ArrayList<Music>()

        var cursor: Cursor? = null
        try {
            // A null projection returns every column, and rows come back sorted by TITLE_KEY; a
            // null cursor yields an empty list.
            cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY)
            if (cursor != null){
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA))
                    // Rows whose file is gone from disk are skipped before any other column is
                    // read.
                    if (FileUtils.isFileExists(path)){
                        val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME))
                        val album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM))
                        val artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                        val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE))
                        val duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION))
                        val music = Music(name, path, album, artist, size, duration)

                        // skip zero-length entries and MIDI files
                        if (music.duration != 0 && FileUtils.getFileExtension(music.path) != "mid"){
                            list.add(music)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a missing column from getColumnIndexOrThrow, is printed and
            // swallowed, so the method returns the rows gathered before it; the finally block
            // still closes the cursor.
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return list
    }
    fun searchMusics(mContentResolver: ContentResolver, key : String): MutableList<Music> {
        val list = ArrayList<Music>()

        var cursor: Cursor? = null
        try {
            cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY)
            if (cursor != null){
                while (cursor.moveToNext()) {
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA))
                    if (FileUtils.isFileExists(path)){
                        val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME))
                        val album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM))
                        val artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                        val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE))
                        val duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION))
                        val music = Music(name, path, album, artist, size, duration)
                        // Unlike getMusics, no duration or extension filter applies here; contains
                        // is case-sensitive, and an empty key matches every remaining row.
                        if (music.name.contains(key)){
                            list.add(music)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return list
    }
    fun isExists(path : String):Boolean{
        return File(path).exists()
    }

    /**
     * Whole seconds are split into minutes and zero-padded seconds with no hour part, so 65000
     * gives "1:05" and 3725000 gives "62:05".
     */
    fun formatTime(ms: Int): String {
        val second = ms / 1000
        val s = second % 60
        return if (s < 10) {
            (second / 60).toString() + ":" + "0" + s
        } else {
            (second / 60).toString() + ":" + s
        }
    }
    /**
     * The same m:ss text as formatTime(Int), for a time in Long milliseconds (its callers pass
     * Int progress values).
     */
    fun formatTime(ms: Long): String = formatTime(ms.toInt())
    fun formatTimeAdd(ms: Int): String {
        val second = ms / 1000
        val ss = second % 60
        // When the seconds within the minute equal last, one is added to the shown seconds; with
        // last at 30, 90000 ms gives "1:31".
        val s = if (ss == last){
            ss+1
        }else{
            ss
        }
        return if (ss < 10) {
            (second / 60).toString() + ":" + "0" + s
        } else {
            (second / 60).toString() + ":" + s
        }
    }
    /**
     * Appends the remaining milliseconds without padding, so 65007 gives "1:05:7".
     */
    fun formatTimeDetail(ms: Int): String {
        val second = ms / 1000
        val s = second % 60
        return if (s < 10) {
            (second / 60).toString() + ":" + "0" + s + ":" + (ms % 1000)
        }else {
            (second / 60).toString() + ":" + s + ":" + (ms % 1000)
        }
    }
    /**
     * Returns whole minutes, so 125000 gives 2.
     */
    fun formatTimeMin(ms:Int) : Int{

        val second = ms / 1000
        val s = second % 60
        return if (s < 10) {
            (second / 60)
        } else {
            (second / 60)
        }
    }
    /**
     * Returns the seconds within the minute, so 125000 gives 5.
     */
    fun formatTimeSecond(ms:Int) : Int{

        val second = ms / 1000
        return second % 60
    }
    fun formatTimeMillisecond(ms:Int) : Int{
        return (ms % 1000)
    }

    /**
     * Pads values below 10 with a leading zero, so 7 gives "07" and 12 stays "12".
     */
    fun padTwoDigits(time : Int) : String{
        return if (time < 10){
            "0$time"
        }else{
            "$time"
        }
    }
}
