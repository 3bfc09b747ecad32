/*
 * Groups access_token and refresh_token strings with an integer expires_in, plus openid, scope and
 * unionid values.
 */
package com.selvanor.audio.user.login.bean

data class OpenIdBean(
    val access_token: String,
    val expires_in: Int,
    val openid: String,
    val refresh_token: String,
    val scope: String,
    val unionid: String
)
