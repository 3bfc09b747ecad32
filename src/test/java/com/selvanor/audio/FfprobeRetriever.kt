package com.selvanor.audio

import android.media.MediaMetadataRetriever
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** A phone's MediaMetadataRetriever tells a file's duration: here ffprobe does (named in robolectric.properties). */
@Implements(MediaMetadataRetriever::class)
class FfprobeRetriever : ShadowMediaMetadataRetriever() {
    @Implementation
    override fun setDataSource(path: String) {
        if (File(path).isFile) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, Host.durationMs(File(path)).toString())
        }
        super.setDataSource(path)
    }
}
