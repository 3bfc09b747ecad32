/*
 * Immutable data class holding an integer code, the exsit flag, mobile and passwd strings.
 */
package com.selvanor.audio.user.login.bean

data class Data(
    val code: Int,
    val exsit: Boolean,
    val mobile: String,
    val passwd: String
)
