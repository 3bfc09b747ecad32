/*
 * Gives the app local files in two ways. One is a recursive folder scan by file-name ending,
 * collected into one Vector the instance keeps. The other is a media-store query for videos. The
 * single instance holds the application context that the query needs. Because getAllFiles returns
 * the kept list itself, that list changes under a caller when another scan or clearVector runs.
 */
package com.selvanor.audio.util

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.blankj.utilcode.util.FileUtils
import com.selvanor.audio.bean.Video
import java.io.File
import java.util.Vector

/**
 * Singleton that finds local files. getAllFiles adds to one shared list and returns that list,
 * so a caller that scans several folders one after another calls clearVector between them.
 */
class FileManager private constructor(private var mContext: Context?) {

    /**
     * Filled only by getAllFiles and emptied only by clearVector.
     */
    private val mFileVector = Vector<File>()

    /**
     * Adds every file under dirPath, sub folders included, whose name ends with extension to the
     * shared list, and returns that list. A missing or unreadable folder adds nothing.
     */
    fun getAllFiles(dirPath: String, extension: String): MutableList<File> {
        // listFiles gives null for a missing path, a plain file or an unreadable folder. The list
        // is then returned unchanged.
        val files = File(dirPath).listFiles() ?: return mFileVector
        for (file in files) {
            if (file.isDirectory) {
                // The recursive call adds into the same list, so its return value is not needed.
                // For example, a scan of a with ".mp3" collects both a/x.mp3 and a/b/y.mp3.
                getAllFiles(file.path, extension)
            } else if (file.name.endsWith(extension)) {
                // Matching is case-sensitive, so Y.MP3 is not taken for ".mp3". An empty extension
                // takes every file.
                mFileVector.add(file)
            }
        }
        return mFileVector
    }

    /**
     * Empties the shared list filled by getAllFiles.
     */
    fun clearVector() {
        mFileVector.clear()
    }

    /**
     * The device's videos from the media store, skipping rows whose file no longer exists.
     * duration is in milliseconds and date (DATE_ADDED) in seconds. Without a context, or if the
     * query fails, the rows gathered so far are returned.
     */
    val videos: List<Video>
        get() {
            val list = ArrayList<Video>()
            var cursor: Cursor? = null
            try {
                // A new query runs on every read of videos. A null context gives a null cursor and
                // so an empty list.
                cursor = mContext?.contentResolver?.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null
                )
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow throws for a missing column. The catch below then
                        // keeps the rows already collected.
                        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        if (FileUtils.isFileExists(path)) {
                            val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                            val duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                            val date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED))
                            list.add(Video(path, name, duration, date))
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

    companion object {
        private var instance: FileManager? = null

        /**
         * The one FileManager. It keeps the application context of the first non-null context it
         * is given.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): FileManager {
            // Synchronized, so two threads asking at once still share one instance. If the first
            // call passes a null context, the next call that passes one fills it in.
            val manager = instance ?: FileManager(context?.applicationContext).also { instance = it }
            if (manager.mContext == null) {
                manager.mContext = context?.applicationContext
            }
            return manager
        }
    }
}
