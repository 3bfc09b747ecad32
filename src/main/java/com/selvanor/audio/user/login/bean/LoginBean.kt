package com.selvanor.audio.user.login.bean

/**
 * Answer to the mobile and third-party logins. data is null when the server refuses the login
 * (ret other than 200), so readers check it first.
 */
data class LoginBean(
    val ret: Int,
    val msg: String,
    val data: ThirdLoginData?
)
