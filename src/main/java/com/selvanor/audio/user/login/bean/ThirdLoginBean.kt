/*
 * Pairs an integer ret and a msg string with a ThirdLoginData payload.
 */
package com.selvanor.audio.user.login.bean

data class ThirdLoginBean(
    val ret: Int,
    val msg: String,
    val data: ThirdLoginData
)
