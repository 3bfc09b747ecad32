package com.selvanor.audio.user.login.bean

/**
 * Answer to regcode, registerByMobile, checkThird, unregister and setPassByFind. ret 200 means
 * success; for checkThird, data "0" means the openId has no account yet.
 */
data class RegisterBean(
    val ret: Int,
    val msg: String,
    val data: String
)
