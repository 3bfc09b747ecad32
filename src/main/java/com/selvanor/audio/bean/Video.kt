package com.selvanor.audio.bean

/**
 * One video file from the device's video store. duration is in milliseconds, date (when it was
 * added) in seconds.
 */
data class Video(
    val path: String,
    val name: String,
    val duration: Long,
    val date: Long
)
