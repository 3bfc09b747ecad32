/*
 * Wraps a Data payload together with an integer ret and a msg string.
 */
package com.selvanor.audio.user.login.bean

data class OauthBean(
    val data: Data,
    val msg: String,
    val ret: Int
)
