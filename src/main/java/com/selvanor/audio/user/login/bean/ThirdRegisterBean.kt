/*
 * Carries ret and msg with a data payload typed only as Any.
 */
package com.selvanor.audio.user.login.bean

data class ThirdRegisterBean(
    val data: Any,
    val msg: String,
    val ret: Int
)
