package com.selvanor.audio.user.login.bean

/**
 * Same shape as ThirdRegisterBean (the answer to registerByThird); data is typed Any, so readers
 * must check or cast it before use.
 */
data class ThirdlyRegisterBean(
    val ret: Int,
    val msg: String,
    val data: Any
)
