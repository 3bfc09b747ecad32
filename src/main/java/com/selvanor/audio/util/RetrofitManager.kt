/*
 * Owns the account area's Retrofit clients and the one build recipe they share with
 * FeedbackRetrofitManager: Gson parses each answer and InterceptUtil supplies the HTTP client.
 * mRetrofitWeiXin and wxRetrofitUser are separate Retrofit objects built from the same property,
 * so both point at the same service.
 */
package com.selvanor.audio.util

import com.selvanor.audio.ad.util.InterceptUtil
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit instances of the account area, built once on the first getInstance call. Their base
 * URLs are settings (Java system properties) read at that moment:
 * - audio.server.user: the user centre (passport.* methods), default http://passport.example/
 * - audio.server.wechat: WeChat's OAuth token service, default http://wechat.example/
 */
class RetrofitManager private constructor() {

    /** The user centre. */
    val retrofitUser: Retrofit = build(System.getProperty("audio.server.user", "http://passport.example/"))

    /** WeChat's OAuth service, for the accredit request. */
    val mRetrofitWeiXin: Retrofit = build(System.getProperty("audio.server.wechat", "http://wechat.example/"))

    /** WeChat's OAuth service, for the openid (access token) request. */
    val wxRetrofitUser: Retrofit = build(System.getProperty("audio.server.wechat", "http://wechat.example/"))

    companion object {
        private var sInstance: RetrofitManager? = null

        @JvmStatic
        fun getInstance(): RetrofitManager {
            if (sInstance == null) {
                sInstance = RetrofitManager()
            }
            return sInstance!!
        }

        // Internal so that FeedbackRetrofitManager in this module can reuse it. Retrofit refuses a
        // base URL with a path that does not end in a slash, so a property value must keep that
        // ending.
        internal fun build(baseUrl: String): Retrofit {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(InterceptUtil.interceptClient())
                .build()
        }
    }
}
