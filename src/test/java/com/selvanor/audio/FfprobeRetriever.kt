/*
 * Stands in for MediaMetadataRetriever under Robolectric, so the app reads a real duration, taken
 * from ffprobe. Both setDataSource overloads store that duration under METADATA_KEY_DURATION for
 * their data source before calling the parent shadow, which answers later metadata queries for
 * that source. A regular file ffprobe cannot read ends in IllegalArgumentException.
 */
package com.selvanor.audio

import android.media.MediaMetadataRetriever
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileDescriptor
import java.nio.file.Files
import java.nio.file.Paths

/** A phone's MediaMetadataRetriever tells a file's duration: here ffprobe does (named in robolectric.properties). */
@Implements(MediaMetadataRetriever::class)
class FfprobeRetriever : ShadowMediaMetadataRetriever() {
    @Implementation
    override fun setDataSource(path: String) {
        // Only regular files get a duration; other paths go to the parent unchanged.
        if (File(path).isFile) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationOrRefuse(File(path)).toString())
        }
        super.setDataSource(path)
    }

    /** An open file's descriptor: the file is found through /proc. */
    @Implementation
    override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
        // The descriptor's number is a private field of FileDescriptor; /proc/self/fd/<n> is a
        // link to the open file, which ties this to a Linux host.
        val n = FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }.getInt(fd)
        val file = Files.readSymbolicLink(Paths.get("/proc/self/fd/$n")).toFile()
        if (file.isFile) {
            // The key is a DataSource built from the same fd, offset and length, matching what the
            // parent shadow looks up.
            addMetadata(DataSource.toDataSource(fd, offset, length), MediaMetadataRetriever.METADATA_KEY_DURATION, durationOrRefuse(file).toString())
        }
        super.setDataSource(fd, offset, length)
    }

    /** A file ffprobe cannot read is refused the way a phone's retriever refuses it. */
    private fun durationOrRefuse(file: File): Long =
        runCatching { Host.durationMs(file) }.getOrElse { throw IllegalArgumentException("setDataSource failed") }
}
