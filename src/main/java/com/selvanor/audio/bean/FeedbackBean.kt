/*
 * Holds one server response: a code, a payload of any type and a message.
 */
package com.selvanor.audio.bean

data class FeedbackBean(
    val code: String,
    val `data`: Any,
    val msg: String
)
