/*
 * Writes the login state to SPStaticUtils' default preferences in two steps. saveUserType only
 * assembles the login-type map, and saveUserInfo writes it once the server's answer passes. Both
 * saveUserInfo forms go through saveData, so phone and third-party logins store their account
 * fields the same way.
 */
package com.selvanor.audio.util

import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.user.login.bean.LoginBean
import com.selvanor.audio.user.login.bean.ThirdLoginBean
import com.selvanor.audio.user.login.bean.ThirdLoginData

/**
 * Stores the logged-in user for the user, VIP, more and result screens:
 * "isLogin" (Boolean), "id" (String), "vip_level" (Int), "vip_time" (String), and for a login made
 * through saveUserType also "login_type" ("phone", "qq" or "wx"), "user_account", "user_pwd" and
 * "openId" (Strings). deleteUserInfo removes them all.
 */
object SpUtil {

    /**
     * Describes how the user logged in; type "2" is phone, "1" QQ and "0" WeChat. Nothing is
     * stored yet: the result is handed to saveUserInfo, which stores it together with the login
     * answer. pwd is kept as given; VipActivity hashes it with Md5Util before logging in again.
     */
    fun saveUserType(type: String, account: String, pwd: String, openId: String): Map<String, String> {
        // Any type other than "1" or "0", even an empty one, counts as phone; "2" gives "phone".
        val loginType = when (type) {
            "1" -> "qq"
            "0" -> "wx"
            else -> "phone"
        }
        val map = HashMap<String, String>()
        map["login_type"] = loginType
        map["user_account"] = account
        map["user_pwd"] = pwd
        map["openId"] = openId
        return map
    }

    /**
     * Stores a successful login (ret 200 with data) and the login type built by saveUserType. A
     * refused or missing answer stores nothing.
     */
    fun saveUserInfo(loginBean: LoginBean?, userType: Map<String, String>) {
        // ret is the server's own status inside the body, separate from the HTTP status.
        if (loginBean == null || loginBean.ret != 200) {
            return
        }
        // The type keys are written only after saveData has stored the account, so a type is never
        // kept without its account data.
        if (saveData(loginBean.data)) {
            for ((key, value) in userType) {
                SPStaticUtils.put(key, value)
            }
        }
    }

    /**
     * Stores a successful third-party login (ret 200 with data). The callers store "openId" and
     * "login_type" themselves.
     */
    fun saveUserInfo(thirdLoginBean: ThirdLoginBean?) {
        if (thirdLoginBean == null || thirdLoginBean.ret != 200) {
            return
        }
        saveData(thirdLoginBean.data)
    }

    fun deleteUserInfo() {
        SPStaticUtils.remove("isLogin")
        SPStaticUtils.remove("id")
        SPStaticUtils.remove("vip_level")
        SPStaticUtils.remove("vip_time")
        SPStaticUtils.remove("login_type")
        SPStaticUtils.remove("user_account")
        SPStaticUtils.remove("user_pwd")
        SPStaticUtils.remove("openId")
    }

    // Gson leaves data null when the answer has none, whatever the declared type.
    private fun saveData(data: ThirdLoginData?): Boolean {
        // No data means nothing is written, so the earlier isLogin value stays.
        if (data == null) {
            return false
        }
        // Each put replaces the previous login's value for that key.
        SPStaticUtils.put("isLogin", true)
        SPStaticUtils.put("id", data.id)
        SPStaticUtils.put("vip_level", data.vip)
        SPStaticUtils.put("vip_time", data.vipexpiretime)
        return true
    }
}
