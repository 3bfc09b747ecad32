/*
 * Computes the digest in one call over the whole input and writes it out as text, two hex digits
 * per byte.
 */
package com.selvanor.audio.util

import java.security.MessageDigest

/**
 * MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits. Used for the request signs and the
 * login password.
 */
object Md5Util {
    @JvmStatic
    fun md5(string: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(string.toByteArray(Charsets.UTF_8))
        val builder = StringBuilder()
        for (b in bytes) {
            // The mask turns a negative byte into 0..255, so -1 becomes "ff" rather than a
            // sign-extended value.
            builder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }
}
