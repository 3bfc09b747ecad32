package com.selvanor.audio.user.login.bean

/**
 * WeChat's answer to the accredit (OAuth access token) request: the token and the user's openid.
 */
data class WeiXinBean(
    val access_token: String,
    val openid: String
)
