/*
 * Resolves a path's MIME type with a linear scan of a fixed pair table. The lookup key is the
 * lower-cased text from the last dot of the file name.
 */
package com.selvanor.audio.util

import java.io.File
import java.util.Locale

/**
 * Maps a file extension to its MIME type, for the type of share and open intents.
 */
object MapTable {

    /**
     * Each pair is extension, then MIME type. Keys are lower case with their leading dot, because
     * the lookup compares exactly that form; a key written otherwise would never match.
     */
    private val MIME_MapTable = arrayOf(
        arrayOf(".3gp", "video/3gpp"),
        arrayOf(".aac", "audio/aac"),
        arrayOf(".amr", "audio/amr"),
        arrayOf(".ape", "audio/x-ape"),
        arrayOf(".apk", "application/vnd.android.package-archive"),
        arrayOf(".asf", "video/x-ms-asf"),
        arrayOf(".avi", "video/x-msvideo"),
        arrayOf(".bmp", "image/bmp"),
        arrayOf(".flac", "audio/flac"),
        arrayOf(".flv", "video/x-flv"),
        arrayOf(".gif", "image/gif"),
        arrayOf(".htm", "text/html"),
        arrayOf(".html", "text/html"),
        arrayOf(".jpeg", "image/jpeg"),
        arrayOf(".jpg", "image/jpeg"),
        arrayOf(".m3u", "audio/x-mpegurl"),
        arrayOf(".m4a", "audio/mp4a-latm"),
        arrayOf(".m4b", "audio/mp4a-latm"),
        arrayOf(".m4p", "audio/mp4a-latm"),
        arrayOf(".m4u", "video/vnd.mpegurl"),
        arrayOf(".m4v", "video/x-m4v"),
        arrayOf(".mid", "audio/midi"),
        arrayOf(".midi", "audio/midi"),
        arrayOf(".mkv", "video/x-matroska"),
        arrayOf(".mov", "video/quicktime"),
        arrayOf(".mp2", "audio/mpeg"),
        arrayOf(".mp3", "audio/mpeg"),
        arrayOf(".mp4", "video/mp4"),
        arrayOf(".mpeg", "video/mpeg"),
        arrayOf(".mpg", "video/mpeg"),
        arrayOf(".mpg4", "video/mp4"),
        arrayOf(".mpga", "audio/mpeg"),
        arrayOf(".ogg", "audio/ogg"),
        arrayOf(".opus", "audio/ogg"),
        arrayOf(".pdf", "application/pdf"),
        arrayOf(".png", "image/png"),
        arrayOf(".rmvb", "application/vnd.rn-realmedia-vbr"),
        arrayOf(".ts", "video/mp2ts"),
        arrayOf(".txt", "text/plain"),
        arrayOf(".wav", "audio/x-wav"),
        arrayOf(".webm", "video/webm"),
        arrayOf(".wma", "audio/x-ms-wma"),
        arrayOf(".wmv", "video/x-ms-wmv"),
        arrayOf(".zip", "application/x-zip-compressed")
    )

    /**
     * The MIME type for the extension of the file name in path, case-insensitive. A name without
     * an extension, or with one not in the table, gets the wildcard type (any type).
     */
    fun getMIMEType(path: String): String {
        var type = "*/*"
        // Only the name part counts, so a dot in a folder name, as in /a.b/readme, is not taken as
        // an extension.
        val fName = File(path).name
        val dotIndex = fName.lastIndexOf(".")
        if (dotIndex < 0) {
            return type
        }
        // The dot is kept. For /music/Song.MP3 the text is ".mp3", which gives audio/mpeg. For
        // a.tar.gz only ".gz" is looked up, and it is not in the table. Locale.ROOT makes the
        // lower-casing the same in every device language.
        val end = fName.substring(dotIndex).lowercase(Locale.ROOT)
        if (end == "") {
            return type
        }
        // The scan does not stop at a match. Every key is unique, so at most one pair matches.
        for (pair in MIME_MapTable) {
            if (end == pair[0]) {
                type = pair[1]
            }
        }
        return type
    }
}
