/*
 * Holds two Retrofit clients made by RetrofitManager.build, so they share its converter and HTTP
 * client setup. Both are created in the constructor. A property changed after the first
 * getInstance call has no effect on them.
 */
package com.selvanor.audio.util

import retrofit2.Retrofit

/**
 * The Retrofit instances of the feedback screen, built once on the first getInstance call. Their
 * base URLs are settings (Java system properties) read at that moment:
 * - audio.server.feedback: the feedback service, default http://feedback.example/
 * - audio.server.wechat: WeChat's OAuth service, default http://wechat.example/
 */
class FeedbackRetrofitManager private constructor() {

    /** The feedback service. */
    val retrofitUser: Retrofit = RetrofitManager.build(System.getProperty("audio.server.feedback", "http://feedback.example/"))

    /** WeChat's OAuth service. */
    val mRetrofitWeiXin: Retrofit = RetrofitManager.build(System.getProperty("audio.server.wechat", "http://wechat.example/"))

    companion object {
        private var sInstance: FeedbackRetrofitManager? = null

        @JvmStatic
        fun getInstance(): FeedbackRetrofitManager {
            // Created on first use. The same instance and clients are returned afterwards.
            if (sInstance == null) {
                sInstance = FeedbackRetrofitManager()
            }
            return sInstance!!
        }
    }
}
