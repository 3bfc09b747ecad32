/*
 * Has the same ret, msg and ThirdLoginData shape as ThirdLoginBean, but is a distinct type.
 */
package com.selvanor.audio.user.login.bean

data class ThirdVerifyBean(
    val ret: Int,
    val msg: String,
    val data: ThirdLoginData
)
