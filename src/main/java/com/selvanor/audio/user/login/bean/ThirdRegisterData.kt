/*
 * Holds a single password string; equality and copy come from the data class.
 */
package com.selvanor.audio.user.login.bean

data class ThirdRegisterData(
    val password: String
)
