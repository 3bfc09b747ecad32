package com.selvanor.audio.user.login.bean

/**
 * The logged-in user: id is the account id the app stores under "id" and sends to cancel the
 * account; vip is the VIP level (0 = none) and vipexpiretime its end date as text.
 */
data class ThirdLoginData(
    val id: String,
    val vip: Int,
    val vipexpiretime: String
)
